/*
 * Lists devices in a RecyclerView using the item_switch_blanket row layout. For each row it shows
 * the device name, an on or off label with a matching colour, and a checkbox state. The helper
 * base class calls HelperBindData for each position, and this adapter casts the item and passes it
 * to bindItem.
 */
package com.calsalio.rainbow.rebase.adapter;

import android.content.Context;

import com.calsalio.rainbow.R;
import com.calsalio.rainbow.mode.DeviceSwitchModel;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;

public class DeviceSwitchAdapter extends HelperRecyclerViewAdapter {

    /**
     * Kept so that bindItem can look up the state strings and colours from resources.
     */
    private Context context;

    @Override
    protected void HelperBindData(HelperRecyclerViewHolder holder, int position, Object item) {
        // Items must be DeviceSwitchModel instances, because any other type throws
        // ClassCastException at this cast.
        bindItem(holder, position, (DeviceSwitchModel) item);
    }

    public DeviceSwitchAdapter(Context context) {
        super(context, R.layout.item_switch_blanket);
        this.context = context;
    }

    protected void bindItem(HelperRecyclerViewHolder helper, int position, DeviceSwitchModel item) {

        helper.setText(R.id.tv_device_name, item.getDeviceName());

        // Both branches set the text, the colour and the checkbox. Row views are reused, so a
        // branch that skipped one would leave the previous device's state showing.
        if (item.isChecked()) {
            helper.setText(R.id.tv_device_state, context.getResources().getString(R.string.device_state_on))
                    .setTextColor(R.id.tv_device_state, context.getResources().getColor(R.color.device_state_on))
                    .setChecked(R.id.cb_switch, true);
        } else {
            helper.setText(R.id.tv_device_state, context.getResources().getString(R.string.device_state_off))
                    .setTextColor(R.id.tv_device_state, context.getResources().getColor(R.color.device_state_off))
                    .setChecked(R.id.cb_switch, false);
        }

    }

}
