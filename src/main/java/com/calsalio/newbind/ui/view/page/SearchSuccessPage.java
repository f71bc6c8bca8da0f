/*
 * Result page that lists found devices vertically in an XRecyclerView with pull-to-refresh turned
 * off, plus a re-search link. The constructor binds the views and the adapter through initViews.
 * Callers then attach item and re-search listeners and push results with setDevices, which sorts
 * them before handing them to the adapter.
 */
package com.calsalio.newbind.ui.view.page;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.calsalio.bind.logic.bean.device.DeviceProductBean;
import com.calsalio.newbind.ui.R;
import com.calsalio.newbind.ui.adapter.DeviceListAdapter;
import com.calsalio.recyclerview.XRecyclerView;
import com.calsalio.recyclerview.recycler.callback.OnRecyclerItemClickListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SearchSuccessPage extends BasePage
{

    private List<DeviceProductBean> deviceList = new ArrayList<DeviceProductBean>();
    private DeviceListAdapter       adapter;
    private TextView                reSearchView;
    private XRecyclerView           recyclerView;

    public SearchSuccessPage(Activity activity)
    {
        super(activity);

    }

    @Override
    public int getLayoutId()
    {
        return R.layout.ap_search_sucess;
    }

    @Override
    public void initViews(Context context)
    {
        reSearchView = ((TextView)view.findViewById(R.id.ap_re_search));

        recyclerView = ((XRecyclerView)view.findViewById(R.id.ap_scan_listview));
        recyclerView.setPullRefreshEnabled(false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        // Each row uses the ap_scan_list_item layout; the adapter is created once here and reused
        // by setDevices.
        adapter = new DeviceListAdapter(context, R.layout.ap_scan_list_item);
        recyclerView.setAdapter(adapter);
    }

    public void setItemClickListener(OnRecyclerItemClickListener onItemClickListener)
    {
        adapter.setOnItemClickListener(onItemClickListener);
    }

    public void setReSearchClickListener(View.OnClickListener onClickListener)
    {
        reSearchView.setOnClickListener(onClickListener);
    }

    public void setDevices(List<DeviceProductBean> deviceProductBeanList)
    {
        // An empty list is ignored, so the adapter keeps whatever it showed before instead of
        // being cleared.
        if (!deviceProductBeanList.isEmpty())
        {
            // Sorts the caller's list in place by DeviceProductBean's natural order, so the caller
            // sees the reordering too.
            Collections.sort(deviceProductBeanList);
            adapter.setListAll(deviceProductBeanList);
        }
    }

    public List getDevices()
    {
        // Reads back the list held by the adapter.
        return adapter != null ? adapter.getList() : null;
    }

}
