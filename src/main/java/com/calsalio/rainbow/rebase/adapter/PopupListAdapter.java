/*
 * Shows a popup list in a RecyclerView, where each row has a device name and an indicator image
 * that is visible only for checked items. The base class calls HelperBindData, which casts the
 * item and passes it to bindItem.
 */
package com.calsalio.rainbow.rebase.adapter;

import android.content.Context;

import com.calsalio.rainbow.R;
import com.calsalio.rainbow.mode.PopupListModel;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;

public class PopupListAdapter extends HelperRecyclerViewAdapter{

    @Override
    protected void HelperBindData(HelperRecyclerViewHolder holder, int position, Object item) {
        // The list must hold PopupListModel items, or this cast throws ClassCastException.
        bindItem(holder, position, (PopupListModel) item);
    }

    public PopupListAdapter(Context context) {
        super(context, R.layout.item_popup_list);
    }

    protected void bindItem(HelperRecyclerViewHolder helper,int position,PopupListModel  item){
           helper.setText(R.id.tv, item.getDeviceName());
             // Visibility is set in both branches because reused row views would otherwise keep
             // the indicator from an earlier row.
             if(item.checked == true){
                 helper.setVisible(R.id.iv,true);
             }else{
                 helper.setVisible(R.id.iv,false);
             }

    }
}
