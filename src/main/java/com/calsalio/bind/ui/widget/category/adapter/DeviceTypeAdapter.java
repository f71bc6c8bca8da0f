/*
 * Category grid that flattens device types into one list. A type shown by brand becomes a
 * full-width title row followed by one cell per brand; any other type becomes a single cell. The
 * items and titles lists run in parallel: the same index gives the object and whether it is a
 * title. The span lookup and the view types both read the titles list. After clear and addItem
 * calls, call notifyDataChanged to redraw.
 */
package com.calsalio.bind.ui.widget.category.adapter;

import android.app.Activity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calsalio.bind.logic.bean.device.DeviceBrandBean;
import com.calsalio.bind.logic.bean.device.DeviceTypeIdBean;
import com.calsalio.bind.ui.R;
import com.calsalio.bind.ui.language.LanguageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The category grid: a type shown by brand is a full-width title followed by its brands; a type
 * without the brand level is one cell. A click on a cell goes to the listener.
 */
public class DeviceTypeAdapter extends RecyclerView.Adapter<DeviceTypeAdapter.Holder> {
    private static final int TYPE_TITLE = 0;
    private static final int TYPE_CELL = 1;
    private final Activity activity;
    private final OnDeviceTypeClickListener listener;
    /**
     * Each entry is a DeviceTypeIdBean or a DeviceBrandBean; onBindViewHolder tells them apart
     * with instanceof.
     */
    private final List<Object> items = new ArrayList<>();
    /**
     * Always the same length as items. True marks a title row, which takes the full width and has
     * no click.
     */
    private final List<Boolean> titles = new ArrayList<>();

    public DeviceTypeAdapter(Activity activity, RecyclerView recyclerView, OnDeviceTypeClickListener listener, int spanCount) {
        this.activity = activity;
        this.listener = listener;
        // The adapter installs its own grid layout manager, so a caller must not set another one
        // afterwards.
        GridLayoutManager layout = new GridLayoutManager(activity, spanCount);
        recyclerView.setLayoutManager(layout);
        recyclerView.setAdapter(this);
        // set after the adapter: a wrapping list (XRecyclerView) puts its refresh header first
        final int offset = recyclerView.getAdapter() == this ? 0 : 1;
        final int span = spanCount;
        layout.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int p = position - offset;
                // Cells take one column. Titles, and positions outside the items such as a
                // wrapper's header or footer, take the whole row. Example with span 3 and items
                // [A(title), x, y, B]: spans are 3, 1, 1, 1.
                return p >= 0 && p < items.size() && !titles.get(p) ? 1 : span;
            }
        });
    }

    /**
     * Does not redraw on its own; call notifyDataChanged once refilling is done.
     */
    public void clear() {
        items.clear();
        titles.clear();
    }

    /** Adds a type: with brands as a title and its brand cells, else as one cell. */
    public void addItem(DeviceTypeIdBean type, List<DeviceBrandBean> brands) {
        // A type flagged to show brands but given a null brand list falls back to a single
        // clickable cell. An empty brand list gives a title with nothing under it.
        if (type.isShowBrand() && brands != null) {
            items.add(type);
            titles.add(true);
            for (DeviceBrandBean brand : brands) {
                items.add(brand);
                titles.add(false);
            }
        } else {
            items.add(type);
            titles.add(false);
        }
    }

    public void notifyDataChanged() {
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Must stay in step with the layout chosen in onCreateViewHolder: titles use the title
        // layout, everything else the cell layout.
        return titles.get(position) ? TYPE_TITLE : TYPE_CELL;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_TITLE ? R.layout.bind_category_title_item : R.layout.bind_category_cell_item;
        return new Holder(LayoutInflater.from(activity).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final Object item = items.get(position);
        String name;
        // A title is always a type, so only cells can be brands.
        if (item instanceof DeviceTypeIdBean) {
            name = ((DeviceTypeIdBean) item).getDeviceTypeName();
        } else {
            name = ((DeviceBrandBean) item).getBrandName();
        }
        String translated = LanguageManager.getInstance().translateName(name);
        // Falls back to the server's name when no translation exists, or the translation is empty.
        holder.name.setText(translated == null || translated.isEmpty() ? name : translated);
        // Title rows get a null listener. Because rows are recycled, this also clears any cell
        // listener a reused view still had.
        holder.itemView.setOnClickListener(titles.get(position) ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item instanceof DeviceTypeIdBean) {
                    // A type cell reports the type; a brand cell reports the brand.
                    listener.onDeviceTypeClick((DeviceTypeIdBean) item);
                } else {
                    listener.onBrandClick((DeviceBrandBean) item);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;

        Holder(View itemView) {
            super(itemView);
            // Both the title layout and the cell layout must contain a bind_category_name text
            // view.
            name = (TextView) itemView.findViewById(R.id.bind_category_name);
        }
    }
}
