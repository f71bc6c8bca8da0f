/*
 * Generic list adapter that owns its item list and inflates the shared tag item layout for every
 * row, filling in text only when the item is a String. Items arrive through addItems or
 * replaceItems, and both refresh attached views.
 */
package com.calsalio.selftest.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calsalio.selftest.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 简单通用的adapter
 */
public class SimpleListAdapter<T> extends BaseAdapter {

    /**
     * addItems copies the caller's elements into this list, so later changes to the caller's list
     * do not show here.
     */
    protected final List<T> items;
    protected final Context context;

    public SimpleListAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call, and convertView is ignored.
        convertView = LayoutInflater.from(context). inflate(R.layout.chatting_tag_item, null);

        TextView textView = (TextView) convertView.findViewById(R.id.tv_tag);

        T item = items.get(position);

        // Non-String items leave the text view as the layout defines it.
        if (item instanceof String) {
            textView.setText((String) item);
        }

        return convertView;
    }


    public void addItems(List<T> items) {
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Clears first and then delegates to addItems, so one notifyDataSetChanged covers the whole
     * replacement.
     */
    public void replaceItems(List<T> items) {
        this.items.clear();
        addItems(items);
    }
}
