/*
 * Shows the devices a friend is already authorized for, with pull-to-refresh, swipe-to-delete and
 * a top-bar button that opens HetShareDeviceInviteActivity for the same friend. Loading is driven
 * from onResume, so the list is fetched again each time the screen comes back, for instance after
 * an invite. Presenter results arrive as request code 1014 for the list and 1016 for a delete.
 * updateEmptyState switches between the list and the empty layout and changes the title to match.
 * The first empty state comes from a count passed in the intent, before any response arrives.
 */
package com.calsalio.hetfriendlibrary.ui.share;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.calsalio.hetfriendlibrary.R;
import com.calsalio.hetfriendlibrary.base.HetFriendBaseActivity;
import com.calsalio.hetfriendlibrary.bean.AuthDeviceBean;
import com.calsalio.hetfriendlibrary.ui.adapter.AuthDeviceAdapter;
import com.calsalio.recyclerview.RefreshHeader;
import com.calsalio.recyclerview.XRecyclerView;
import com.calsalio.recyclerview.config.RecyclerViewConfigManager;
import com.calsalio.recyclerview.swipemenu.SwipeMenuRecyclerView;

import java.util.List;

public class HetShareDeviceListActivity extends HetFriendBaseActivity<ShareDevicePresenter, ShareDeviceModel>
        implements AuthDeviceAdapter.OnDeviceDeleteListener, ShareDeviceContract.ShareView,
        XRecyclerView.LoadingListener{
    private SwipeMenuRecyclerView recyclerView;
    private LinearLayout emptyLayout;
    private AuthDeviceAdapter adapter;
    private String friendId;

    /**
     * authCount is passed as a string and parsed as an integer in loadData.
     */
    public static void start(Context context, String id,String authCount) {
        Intent intent = new Intent(context, HetShareDeviceListActivity.class);
        intent.putExtra("HetFriendId", id);
        intent.putExtra("AuthDeviceCount", authCount);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.het_friend_activity_share_device_list;
    }

    @Override
    public void initView() {
        super.initView();
        mContext = this;
        emptyLayout = (LinearLayout) findViewById(R.id.ll_nomsg);
        recyclerView = (SwipeMenuRecyclerView) findViewById(R.id.rv_share_device_main);
        // The refresh header is replaced only when the shared config manager supplies one;
        // otherwise the view keeps its own.
        if (RecyclerViewConfigManager.getInstance().getRefreshHeader(this) != null) {
            recyclerView.setRefreshHeader((RefreshHeader) RecyclerViewConfigManager.getInstance().getRefreshHeader(this));
        }
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setPullRefreshEnabled(true);
        recyclerView.setLoadingMoreEnabled(true);
        recyclerView.setLoadingListener(this);
        recyclerView.setSwipeDirection(1);
        adapter = new AuthDeviceAdapter(mContext);
        recyclerView.setAdapter(adapter);
        adapter.setDeleteListener(this);
    }

    @Override
    public void loadData() {
        // A missing extra becomes an empty string, which is also what the invite screen receives
        // from the top-bar button.
        friendId = getIntent().getStringExtra("HetFriendId") == null ? "" : getIntent().getStringExtra("HetFriendId");
        resetTopBar();
        setTopBarRightIcon(R.drawable.icon_add_clife, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HetShareDeviceInviteActivity.start(HetShareDeviceListActivity.this, friendId);
            }

        });
        // The caller's count decides the first view before network data arrives; e.g. "0" shows
        // the empty layout and the permission-management title, while "3" shows the list.
        int count=Integer.parseInt(getIntent().getStringExtra("AuthDeviceCount"));
        if (count== 0) {
            updateEmptyState(true);
        } else {
            updateEmptyState(false);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so devices invited from the invite screen appear when the user
        // comes back.
        mPresenter.loadAuthDevices(friendId);
        if (recyclerView != null) {
            // Shows the refresh indicator while the request runs; refreshComplete in onResult or
            // onError hides it.
            recyclerView.setRefreshing(true);
        }
    }

    @Override
    public void onResult(int requestId, Object object, int position) {
        // Called before the switch so the indicator stops for any request code, including a
        // delete.
        recyclerView.refreshComplete();
        switch (requestId) {
            case 1014:
                List<AuthDeviceBean> list = (List<AuthDeviceBean>) object;
                adapter.setListAll(list);
                if (adapter.getItemCount() == 0) {
                    updateEmptyState(true);
                } else {
                    updateEmptyState(false);
                }
                break;
            case 1016:
                // The position is the one passed to onDelete and carried through the presenter
                // unchanged; the row is removed locally rather than refetching the list.
                if (adapter.getItemCount() != 0) {
                    adapter.remove(adapter.getData(position));
                    Toast.makeText(mContext, getString(R.string.common_friend_delete_success), Toast.LENGTH_SHORT).show();
                }
                if (adapter.getItemCount() == 0) {
                    // When the last item is deleted, the list is fetched again from the server and
                    // the empty state is shown in the meantime.
                    mPresenter.loadAuthDevices(friendId);
                    updateEmptyState(true);
                } else {
                    updateEmptyState(false);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onError(int requestId, String desc) {
        recyclerView.refreshComplete();
        HetShareDeviceListActivity.this.tips(desc);
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh uses the same request as onResume, so its result also arrives as 1014.
        mPresenter.loadAuthDevices(friendId);
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onDelete(AuthDeviceBean bean, int position) {
        // An empty userId makes the model leave out the userId parameter, so only the device id is
        // sent.
        mPresenter.deleteAuthDevice(bean.getDeviceId(), "", position);
    }

    private void updateEmptyState(boolean isEmpty) {
        // The title changes along with the visibility: the permission-management title when empty,
        // the share-device title when devices are listed.
        if (isEmpty) {
            setTopBarTitle(getString(R.string.common_friend_device_premission_management));
            recyclerView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            setTopBarTitle(getString(R.string.common_friend_share_device));
            recyclerView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        }
    }

}
