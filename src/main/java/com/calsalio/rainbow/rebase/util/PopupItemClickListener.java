/*
 * Handles a tap in the device popup list. It records the tapped position, moves the checked flag,
 * saves the tapped device id and posts a device-change event on RxBus. It then refreshes the two
 * rows, notifies the owner's callback and closes the owner's popup.
 */
package com.calsalio.rainbow.rebase.util;

import android.view.View;

import com.calsalio.basic.base.RxBus;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.log.Logc;
import com.calsalio.rainbow.config.PreferenceKeys;
import com.calsalio.rainbow.mode.PopupListModel;
import com.calsalio.rainbow.rebase.adapter.PopupListAdapter;
import com.calsalio.recyclerview.recycler.listener.OnRecyclerItemClickListener;

final class PopupItemClickListener implements OnRecyclerItemClickListener {
    private final PopupListAdapter adapter;
    private final int position;
    private final View anchorView;
    private final PopupListHelper owner;

    private PopupItemClickListener(PopupListHelper owner, View anchorView, PopupListAdapter adapter, int position) {
        this.owner = owner;
        this.anchorView = anchorView;
        this.adapter = adapter;
        this.position = position;
    }

    public static OnRecyclerItemClickListener create(PopupListHelper owner, View anchorView, PopupListAdapter adapter, int position) {
        return new PopupItemClickListener(owner, anchorView, adapter, position);
    }

    @Override
    public void onItemClick(View view, Object o, int i) {
        // Stored every time, even when the id check below finds no change.
        SharePreferencesUtil.putInt(anchorView.getContext(), PreferenceKeys.getBeltPositionKey(), i);

        // position is the selection captured when the list was set up; tapping that same row
        // clears and then sets the same model, so it ends checked.
        PopupListModel before = (PopupListModel) adapter.getData(position);
        before.checked = false;
        PopupListModel after = (PopupListModel) adapter.getData(i);
        after.checked = true;

        // Only a changed id triggers the "change_belt_device" event, which is posted with an empty
        // payload.
        boolean changed = DevicePrefs.saveDeviceId(after.getDeviceId().trim(), anchorView.getContext());
        if (changed) {
            Logc.e("", "发送更换带子通知");
            RxBus.getInstance().post("change_belt_device", "");
        }

        adapter.alterObj(position, before);
        adapter.alterObj(i, after);

        if (owner.listener != null) {
            owner.listener.onItemSelected(after, i);
        }

        // Reads owner.popWindow, so show() must have built the popup before any tap.
        owner.popWindow.dismiss();
    }
}
