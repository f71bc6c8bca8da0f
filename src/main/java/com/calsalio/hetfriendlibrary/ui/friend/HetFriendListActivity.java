/*
 * Friend list screen that loads friends through the presenter on every resume and on pull to
 * refresh, and shows them in a swipe menu list. When the list has no items it switches to an empty
 * view. Tapping a row opens the shared device list for that friend, and a delete tap asks for
 * confirmation before calling deleteFriend. Results come back through onResult, with code 1004 for
 * the list and 1006 for a deletion, and both callbacks end the refresh state.
 */
package com.calsalio.hetfriendlibrary.ui.friend;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.calsalio.hetfriendlibrary.R;
import com.calsalio.hetfriendlibrary.base.HetFriendBaseActivity;
import com.calsalio.hetfriendlibrary.bean.FriendBean;
import com.calsalio.hetfriendlibrary.ui.adapter.FriendListAdapter;
import com.calsalio.hetfriendlibrary.ui.share.HetShareDeviceListActivity;
import com.calsalio.recyclerview.XRecyclerView;
import com.calsalio.recyclerview.config.RecyclerViewConfigManager;
import com.calsalio.recyclerview.LoadingMoreFooter;
import com.calsalio.recyclerview.RefreshHeader;
import com.calsalio.recyclerview.swipemenu.SwipeMenuRecyclerView;
import com.calsalio.ui.sdk.CommonDialog;
import com.calsalio.ui.sdk.DialogCallbacks;

import java.util.List;

/**
 * 描    述：好友列表
 */
public class HetFriendListActivity extends HetFriendBaseActivity<FriendPresenter, FriendModel> implements
        FriendListAdapter.OnFriendDeleteListener, FriendContract.View2, XRecyclerView.LoadingListener, com.calsalio.recyclerview.recycler.callback.OnRecyclerItemClickListener {

    private SwipeMenuRecyclerView recyclerView;
    private FriendListAdapter adapter;

    /**
     * Separate from the base class's public dialog. dismissDialog sets it to null, so the next
     * confirmation builds a new one.
     */
    private CommonDialog dialog;
    private LinearLayout emptyView;

    @Override
    public void onItemClick(View view, Object entity, int position) {
        openShareDeviceList(view, (FriendBean)entity, position);
    }

    /**
     * CLEAR_TOP closes the screens above an existing instance in the task instead of stacking
     * another list on top.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, HetFriendListActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }


    @Override
    public int getLayoutId() {
        return R.layout.het_friend_activity_friendlist_main;
    }

    @Override
    public void initView()
    {
        super.initView();
        // mContext is set to this screen before the adapter and the dialog use it.
        mContext = this;
        emptyView = (LinearLayout) findViewById(R.id.ll_nomsg);
        recyclerView = (SwipeMenuRecyclerView) findViewById(R.id.swipeMenuRecyclerView);

        //设置下拉刷新头部和加载更多底部
        if (RecyclerViewConfigManager.getInstance().getRefreshHeader(this) != null)
            recyclerView.setRefreshHeader((RefreshHeader) RecyclerViewConfigManager.getInstance().getRefreshHeader(this));// 设置头部
        // The footer, like the header just above it, is set only when the shared config supplies
        // one.
        if (RecyclerViewConfigManager.getInstance().getLoadingMoreFooter(this) != null)
            recyclerView.setLoadingMoreFooter((LoadingMoreFooter) RecyclerViewConfigManager.getInstance().getLoadingMoreFooter(this));//设置底部

        //设置布局管理器
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setPullRefreshEnabled(true);
        // Paging is off, which is why onLoadMore does nothing.
        recyclerView.setLoadingMoreEnabled(false);
        recyclerView.setLoadingListener(this);
        recyclerView.setSwipeDirection(1);//开启侧滑功能

        adapter = new FriendListAdapter(mContext);
        recyclerView.setAdapter(adapter);
        // This activity is both the row tap listener and the delete listener, feeding onItemClick
        // and onDelete.
        adapter.setOnItemClickListener(this);
        adapter.setDeleteListener(this);

        setTopBarTitle(getString(R.string.common_friend_list));
        resetTopBar();
        setTopBarRightIcon(R.drawable.icon_add_clife, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // jumpToTarget without close keeps this screen underneath, so coming back resumes
                // it and reloads the list.
                jumpToTarget(HetFriendAddActivity.class);
            }
        });
    }

    @Override
    public void loadData()
    {
    }


    @Override
    protected void onResume() {
        // super.onResume calls the empty loadData; the list request below then runs on every
        // return, for example after adding a friend, and the refresh state stays set until a
        // callback calls refreshComplete.
        super.onResume();
        //加载数据
        mPresenter.loadFriendList();
        if(recyclerView != null){
            recyclerView.setRefreshing(true);

        }
    }

    @Override
    public void onRefresh() {
        mPresenter.loadFriendList();
    }

    @Override
    public void onLoadMore() {

    }

    //确认删除好友信息
    @Override
    public void onDelete(final FriendBean friend, final int position)
    {

        showConfirmDialog(getString(R.string.common_friend_delete_friend), getString(R.string.common_friend_delete_share_info), new DialogCallbacks.DialogClickListener()
        {
            @Override
            public void onCancelClick()
            {
                dismissDialog();
            }

            @Override
            public void onConfirmClick(String... text)
            {
                // The row position captured at bind time is sent to the presenter along with the
                // friend id.
                mPresenter.deleteFriend(friend.getFriendId(), position);
                dismissDialog();
            }
        });
    }

    /**
     * 跳转到好友和用户共享的设备列表
     */
    public void openShareDeviceList(View v, final FriendBean bean, final int position) {
        // Passes the friend id and the device count string to the shared device screen.
        HetShareDeviceListActivity.start(this, bean.getFriendId(),bean.getAuthDeviceCount());
    }

    /**
     * refreshComplete runs first, so the spinner stops for every result code, including codes that
     * neither branch handles.
     */
    @Override
    public void onResult(int what, Object obj, int id)
    {
        //请求成功则停止刷新
        recyclerView.refreshComplete();
        if (1004 == what)
        {
            // An unchecked cast: the presenter must deliver a list of FriendBean with code 1004.
            List<FriendBean> list = (List) obj;
            adapter.setListAll(list);
            updateEmptyView();
        }
        if (what == 1006) {

            // Guards the remove so that a delete result on an already empty list changes nothing.
            if (adapter.getItemCount() != 0)
            {
                adapter.remove(adapter.getData(id));
                Toast.makeText(mContext, getString(R.string.common_friend_delete_success), Toast.LENGTH_SHORT).show();
            }
            //好友数量为0时重新加载列表
            if (adapter.getItemCount() == 0)
            {
                // With 3 friends, a deletion leaves 2 and no reload happens; deleting the last
                // friend leaves 0 and the list is requested again.
                mPresenter.loadFriendList();
            }
            updateEmptyView();
        }

    }

    @Override
    public void onError(int what, String error)
    {
        //请求失败也停止刷新
        recyclerView.refreshComplete();
        // Also closes a confirmation dialog that may still be open, then shows the empty view if
        // nothing is loaded.
        dismissDialog();
        updateEmptyView();
    }


    /**
     * After each call, exactly one of the list and the empty view is visible.
     */
    private void updateEmptyView() {
        if (adapter.getItemCount() == 0) {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * 显示带标题和内容的确认对话框
     */
    public void showConfirmDialog(String title, String message, DialogCallbacks.DialogClickListener callbacks) {
        // Reuses the dialog while it exists and rewrites its title, message, button type and
        // callbacks on each show.
        if (dialog == null) {
            dialog = new CommonDialog(mContext);
        }
        dialog.setDialogType(CommonDialog.DialogType.TitleWithMes);
        dialog.setTitleText(title);
        dialog.setMessageText(message);
        dialog.setButtonType(1);
        dialog.setDialogClickListener(callbacks);
        dialog.show();
    }

    /**
     * 隐藏对话框
     */
    public void dismissDialog()
    {
        // Does nothing while the activity is finishing; otherwise it dismisses the dialog and
        // drops the reference.
        if (dialog != null && !isFinishing())
        {
            dialog.dismiss();
            dialog = null;
        }
    }



}
