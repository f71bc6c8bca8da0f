/*
 * Binds a list of device categories into a RecyclerView, one row per category with its name and
 * icon, and reports taps to an optional listener. onCreateViewHolder and onBindViewHolder delegate
 * to createCategoryHolder and bindCategoryHolder, which callers can also use directly.
 * setCategories swaps the list and triggers a full rebind.
 */
package com.calsalio.rainbow.component.adapter;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.rainbow.R;
import com.calsalio.rainbow.mode.DeviceCategoryModel;

import java.util.ArrayList;
import java.util.List;

public class DeviceCategoryAdapter extends RecyclerView.Adapter {
    private List<DeviceCategoryModel> categories = new ArrayList<>();
    /**
     * Optional; when it is null, taps on a row do nothing.
     */
    private OnCategoryClickListener listener;

    public void setListener(OnCategoryClickListener listener) {
        this.listener = listener;
    }

    public DeviceCategoryAdapter(List<DeviceCategoryModel> categories) {
        this.categories = categories;
    }

    /**
     * Keeps the caller's list reference, not a copy, and rebinds every row.
     */
    public void setCategories(List<DeviceCategoryModel> categories){
        this.categories = categories;
        notifyDataSetChanged();
    }

    public CategoryViewHolder createCategoryHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category_search_layout, parent, false);
        return new CategoryViewHolder(view);
    }

    public void bindCategoryHolder(CategoryViewHolder holder, final int position) {
        // The empty-string prefix makes a null type name appear as the text null.
        holder.name.setText("" + categories.get(position).getDeviceTypeName());
        // The icon string is parsed as a URI and handed to the Fresco view to load.
        holder.icon.setImageURI(Uri.parse(categories.get(position).getDeviceTypeIcon()));
        // The listener captures the position this row was bound at; after setCategories, the full
        // rebind installs new listeners with current positions.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener != null){
                    // The model is looked up again at click time from whatever list the adapter
                    // holds then.
                    listener.onItemClick(position, categories.get(position));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCategoryHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates CategoryViewHolder instances.
        bindCategoryHolder((CategoryViewHolder) holder, position);
    }

    public static class CategoryViewHolder extends RecyclerView.ViewHolder {
        public TextView name;
        public SimpleDraweeView icon;

        public CategoryViewHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.category_name_tv);
            icon = (SimpleDraweeView) view.findViewById(R.id.device_icon);
        }
    }

    /**
     * Callback that receives the tapped row's position and its category.
     */
    public interface OnCategoryClickListener {
        void onItemClick(int position, DeviceCategoryModel model);
    }
}
