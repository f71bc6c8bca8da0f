/*
 * Base adapter that leaves only data binding to subclasses: getView obtains a ViewHolder and
 * passes it to convert with the item and position. The holder is either newly created around a
 * freshly inflated layoutId view or taken from a recycled view's tag. It caches child views by id
 * in a SparseArray so repeated binds avoid findViewById, and its setters return the holder for
 * chaining. The data list is held by reference, and setData swaps it without notifying.
 */
package com.calsalio.selftest.chat;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * 提供一种抽象的adapter
 *
 * @param <T>
 */
public abstract class ViewHolderAdapter<T> extends BaseAdapter {

    protected Context context;
    protected LayoutInflater inflater;
    protected List<T> data;
    protected final int layoutId;

    public ViewHolderAdapter(Context context, List<T> data, int layoutId) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.data = data;
        this.layoutId = layoutId;
    }

    /**
     * 重新设置数据
     *
     * @param data
     */
    public void setData(List<T> data) {
        // Only the reference changes; call notifyDataSetChanged afterwards for the list to redraw.
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The holder is obtained first so that convert always receives a view of layoutId, new or
        // recycled.
        ViewHolder holder = obtainHolder(position, convertView, parent);
        convert(holder, getItem(position), position);
        return holder.getConvertView();
    }

    private ViewHolder obtainHolder(int position, View convertView, ViewGroup parent) {
        return getViewHolder(context, convertView, parent, layoutId, position);
    }

    /**
     * 具体的绑定数据操作
     *
     * @param holder
     * @param t
     * @param position
     */
    public abstract void convert(ViewHolder holder, T t, int position);


    /**
     * Reuse relies on the tag set in the ViewHolder constructor; a convertView tagged with
     * anything else fails the cast with ClassCastException.
     */
    public static ViewHolder getViewHolder(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder(context, parent, layoutId, position);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        return holder;

    }


    public static class ViewHolder {

        private final SparseArray<View> views;
        private View convertView;
        /**
         * Set only when the holder is created, so a recycled holder keeps its first position and
         * getPosition can differ from the row being bound.
         */
        private int position;


        private ViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
            this.position = position;
            this.views = new SparseArray<View>();
            convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
            // Tagging the view with its holder is what lets getViewHolder recover it on reuse.
            convertView.setTag(this);
        }

        public View getConvertView() {
            return convertView;
        }

        /**
         * 根据id获取view
         *
         * @param viewId
         * @param <T>
         * @return
         */
        public <T extends View> T findView(int viewId) {

            // Each id is looked up once and cached; a null result is also stored but looked up
            // again on the next call, because get cannot tell it apart from a miss.
            View view = views.get(viewId);

            if (view == null) {
                view = convertView.findViewById(viewId);

                views.put(viewId, view);
            }

            // Unchecked cast: the caller's expected type decides it, so asking for the wrong view
            // class fails with ClassCastException at the call site.
            return (T) view;
        }


        /**
         * Returns this so calls chain, as in holder.setText(a, s).setImageResource(b, r).
         */
        public ViewHolder setText(int viewId, String text) {

            TextView textView = findView(viewId);

            textView.setText(text);

            return this;
        }


        public ViewHolder setImageResource(int viewId, int resourceId) {
            ImageView imageView = findView(viewId);
            imageView.setImageResource(resourceId);
            return this;
        }

        public ViewHolder setImageBitmap(int viewId, Bitmap bitmap) {
            ImageView imageView = findView(viewId);
            imageView.setImageBitmap(bitmap);
            return this;
        }


        public int getPosition() {
            return position;
        }
    }


}
