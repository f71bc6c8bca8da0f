/*
 * Lets the user pick devices not yet authorized for a friend and send that friend an invite for
 * them. The friend id arrives as an intent extra, and loadData asks the presenter for the
 * not-authorized list. Results come back through onResult or onError, keyed by the presenter's
 * request codes: 1018 for the list and 1020 for the invite. The inviteEnabled flag is cleared when
 * an invite is sent and set again by either callback for 1020, so further taps cannot start a
 * second request while one is pending.
 */
package com.calsalio.hetfriendlibrary.ui.share;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.calsalio.hetfriendlibrary.R;
import com.calsalio.hetfriendlibrary.base.HetFriendBaseActivity;
import com.calsalio.hetfriendlibrary.ui.adapter.SelectableDeviceAdapter;
import com.calsalio.ui.sdk.CommonTopBar;

import java.util.List;

public class HetShareDeviceInviteActivity extends HetFriendBaseActivity<ShareDevicePresenter, ShareDeviceModel>
        implements ShareDeviceContract.ShareView {
    CommonTopBar topBar;
    private RecyclerView recyclerView;
    private LinearLayout emptyLayout;
    private RelativeLayout inviteLayout;
    private Button inviteButton;
    private SelectableDeviceAdapter adapter;
    private String friendId;
    /**
     * Gates the invite button; starts true so the first tap is accepted, and stays false while a
     * 1020 request is outstanding.
     */
    private boolean inviteEnabled = true;

    public static void start(Context context, String id) {
        Intent intent = new Intent(context, HetShareDeviceInviteActivity.class);
        intent.putExtra("HetFriendId", id);
        // With FLAG_ACTIVITY_CLEAR_TOP, if this activity is already in the task, the activities
        // above it are cleared instead of stacking another copy on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.het_friend_activity_share_device_invite;
    }

    @Override
    public void initView() {
        super.initView();
        mContext = this;
        emptyLayout = (LinearLayout) findViewById(R.id.ll_nomsg);
        inviteLayout = (RelativeLayout) findViewById(R.id.rl_invite);
        inviteButton = (Button) findViewById(R.id.btn_device_invite);
        inviteButton.setOnClickListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.rv_device_invite);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        adapter = new SelectableDeviceAdapter(mContext);
        recyclerView.setAdapter(adapter);
        setTopBarTitle(getString(R.string.common_friend_add_device));
        resetTopBar();
    }

    @Override
    public void loadData() {
        // A missing extra becomes an empty string so the presenter never receives null as the
        // friend id.
        friendId = getIntent().getStringExtra("HetFriendId") == null ? "" : getIntent().getStringExtra("HetFriendId");
        mPresenter.loadNotAuthDevices(friendId);
    }

    @Override
    public void onResult(int requestId, Object object, int position) {
        switch (requestId) {
            case 1018:
                List list = (List) object;
                adapter.setListAll(list);
                // Runs after the list is replaced so the invite bar is shown only when at least
                // one device can be chosen, and the empty layout otherwise.
                updateEmptyState();
                break;
            case 1020:
                inviteEnabled = true;
                HetShareDeviceInviteActivity.this.tips(getString(R.string.common_message_send_success));
                closeActivity();
                break;
            default:
                break;
        }
    }

    @Override
    public void onError(int requestId, String desc) {
        // Runs for every error code, so a failed list load with an empty adapter shows the empty
        // layout instead of the invite bar.
        updateEmptyState();
        // Only an invite failure re-enables the button; list-load errors leave the flag unchanged.
        if (requestId == 1020) {
            inviteEnabled = true;
        }
        HetShareDeviceInviteActivity.this.tips(desc);
    }

    private void updateEmptyState() {
        if (adapter.getItemCount() == 0) {
            inviteLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            inviteLayout.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        }
    }

    private void inviteDevices() {
        if (adapter != null) {
            // A null or empty selection shows a prompt instead of calling the presenter, and the
            // flag stays true.
            if (adapter.getSelectedIds() != null && adapter.getSelectedIds().size() > 0) {
                // Cleared before the request so taps arriving before the 1020 callback are ignored
                // by onClick.
                inviteEnabled = false;
                List<String> idList = adapter.getSelectedIds();
                // The presenter and model take an array, so the selected id list is copied into
                // one of exactly its size; e.g. two selected ids give a String[2].
                String[] ids = idList.toArray(new String[idList.size()]);
                mPresenter.inviteDevices(ids, friendId);
            } else {
                tips(getString(R.string.common_friend_check_share_device));
            }
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_device_invite) {
            if (inviteEnabled) {
                inviteDevices();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        adapter.clearSelection();
    }
}
