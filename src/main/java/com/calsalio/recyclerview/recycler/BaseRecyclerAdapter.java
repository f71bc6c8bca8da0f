/*
 * Keeps its own list of items and drives the RecyclerView from it. The view type is the layout
 * index from checkLayout, onCreateViewHolder inflates that layout, and onBindViewHolder closes
 * swipe menus, sets the tap listeners and then calls HelperBindData. The mutators change the list
 * and send the matching notify call, so the rows stay in step with the data.
 */
package com.calsalio.recyclerview.recycler;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calsalio.recyclerview.recycler.listener.OnRecyclerItemLongClickListener;
import com.calsalio.recyclerview.swipemenu.SwipeMenuLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over a list of items: each row is inflated from one of the layouts given (chosen by
 * {@link #checkLayout}) and filled by {@link #HelperBindData}. Row taps go to the item listeners
 * with the item and its position in the data.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {
    protected Context mContext;
    private final int[] layoutIds;
    /**
     * The constructor and setListAll never keep the caller's list, but getList hands out this list
     * itself, so changes made through it send no notify.
     */
    private List<T> mList = new ArrayList<>();
    private com.calsalio.recyclerview.recycler.listener.OnRecyclerItemClickListener itemClickListener;
    private OnRecyclerItemLongClickListener itemLongClickListener;

    public interface OnRecyclerItemClickListener extends com.calsalio.recyclerview.recycler.listener.OnRecyclerItemClickListener {
    }

    public BaseRecyclerAdapter(Context context, int... layoutIds) {
        this(null, context, layoutIds);
    }

    public BaseRecyclerAdapter(List<T> list, Context context, int... layoutIds) {
        mContext = context;
        this.layoutIds = layoutIds;
        if (list != null) mList.addAll(list);
    }

    protected abstract void HelperBindData(BaseViewHolder holder, int position, T item);

    /** Index into the layouts given to the constructor for this item's row. */
    public int checkLayout(T item, int position) {
        // The default 0 uses the first layout; an index outside the layouts given throws when the
        // row is inflated.
        return 0;
    }

    BaseViewHolder newHolder(View itemView) {
        return new BaseViewHolder(itemView);
    }

    @Override
    public int getItemViewType(int position) {
        return checkLayout(getData(position), position);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return newHolder(LayoutInflater.from(mContext).inflate(layoutIds[viewType], parent, false));
    }

    @Override
    public void onBindViewHolder(final BaseViewHolder holder, final int position) {
        final T item = getData(position);
        // Holders are reused, so a row that is a swipe layout is closed before it shows another
        // item.
        if (holder.itemView instanceof SwipeMenuLayout) ((SwipeMenuLayout) holder.itemView).closeMenu();
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener gets the item and position captured at bind time, not looked up at
                // tap time.
                if (itemClickListener != null) itemClickListener.onItemClick(v, item, position);
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (itemLongClickListener == null) return false;
                itemLongClickListener.onItemLongClick(v, item, position);
                // Returns true only when a listener exists, which consumes the long press so that
                // no click follows it.
                return true;
            }
        });
        HelperBindData(holder, position, item);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public void setOnItemClickListener(com.calsalio.recyclerview.recycler.listener.OnRecyclerItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnRecyclerItemLongClickListener listener) {
        itemLongClickListener = listener;
    }

    public List<T> getList() {
        return mList;
    }

    public T getData(int position) {
        return mList.get(position);
    }

    /** Replaces all rows with a copy of list (null clears). */
    public void setListAll(List<T> list) {
        mList = list == null ? new ArrayList<T>() : new ArrayList<>(list);
        notifyDataSetChanged();
    }

    public void addItemsToLast(List<T> items) {
        // A null or empty input changes nothing and sends no notify.
        if (items == null || items.isEmpty()) return;
        int start = mList.size();
        mList.addAll(items);
        // The insert notify starts at the old size: 10 rows plus 5 new items notifies positions 10
        // to 14.
        notifyItemRangeInserted(start, items.size());
    }

    public void alterObj(int position, T item) {
        // A position outside the list throws before any notify is sent.
        mList.set(position, item);
        notifyItemChanged(position);
    }

    public boolean remove(T item) {
        // indexOf compares with equals, so the first equal item is removed; a missing item returns
        // false and sends no notify.
        int index = mList.indexOf(item);
        if (index < 0) return false;
        mList.remove(index);
        notifyDataSetChanged();
        return true;
    }

    public void clear() {
        mList.clear();
        notifyDataSetChanged();
    }
}
