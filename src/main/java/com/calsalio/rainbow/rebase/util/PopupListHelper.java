/*
 * Shows a fixed-width list of devices in a CustomPopWindow that drops below an anchor view. Taps
 * are handled by PopupItemClickListener, which reads this object's listener and popWindow fields.
 */
package com.calsalio.rainbow.rebase.util;

import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calsalio.rainbow.R;
import com.calsalio.rainbow.base2.PopupItemCallback;
import com.calsalio.rainbow.mode.PopupListModel;
import com.calsalio.rainbow.rebase.adapter.PopupListAdapter;
import com.calsalio.rainbow.rebase.popup.CustomPopWindow;
import com.calsalio.recyclerview.XRecyclerView;
import com.calsalio.ui.sdk.avloading.util.DensityUtil;

import java.util.List;

public class PopupListHelper {
    /**
     * Package-private so PopupItemClickListener can notify the callback and close the popup; both
     * are replaced on each show().
     */
    CustomPopWindow popWindow;
    PopupItemCallback listener;
    private int popupHeight;
    private int popupWidth;

    public void show(ViewGroup coordinatorLayout, View view, List<PopupListModel> data, final int selectedPos, PopupItemCallback listener) {
        this.listener = listener;
        popupWidth = DensityUtil.dp2px(view.getContext(), 250.0F);
        final View popView = LayoutInflater.from(view.getContext()).inflate(R.layout.layout_pop_list, null);

        // Centers the popup horizontally on the anchor; for example, an anchor of 1080 px and a
        // popup of 750 px give xOff 165. yOff moves it down by half of the parent height left over
        // after the anchor.
        int xOff = (view.getWidth() - popupWidth) / 2;
        int yOff = (coordinatorLayout.getHeight() - view.getHeight()) / 2;

        // 50dp per item, capped at 200dp from four items on
        int dataSize = data.size();
        // An empty list gives a height of 0, which CustomPopWindow treats as wrap content and then
        // measures.
        if (dataSize < 4) {
            popupHeight = DensityUtil.dp2px(view.getContext(), 50.0F) * dataSize;
        } else {
            popupHeight = DensityUtil.dp2px(view.getContext(), 200.0F);
        }

        setupList(popView, data, selectedPos);

        popWindow = new CustomPopWindow.Builder(view.getContext())
                .setContentView(popView)
                .setSize(popupWidth, popupHeight)
                .build()
                .showAsDropDownOffset(view, xOff, yOff);
    }

    private void setupList(final View popView, List<PopupListModel> data, final int selectedPos) {
        XRecyclerView recyclerView = (XRecyclerView) popView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(popView.getContext()));
        // The list is static, so pull-to-refresh and load-more are turned off.
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingMoreEnabled(false);

        final PopupListAdapter adapter = new PopupListAdapter(popView.getContext());
        recyclerView.setAdapter(adapter);

        adapter.setListAll(data);

        // The click listener gets the popup's content view for its context and the position that
        // was selected when the list opened.
        adapter.setOnItemClickListener(PopupItemClickListener.create(this, popView, adapter, selectedPos));
    }
}
