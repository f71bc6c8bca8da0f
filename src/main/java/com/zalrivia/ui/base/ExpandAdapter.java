/*
 * Base adapter for rows that hold a subclass's content inside a swipe menu with a delete button,
 * and that can show only the first few items. Every row uses base_expand_adapter_layout.
 * HelperBindData inflates the subclass content into the row's content frame, wires delete to
 * OnDeleteListener, then calls bindContent. getItemCount caps the list at showItemCount unless
 * showAll is set, which DpExpandableView toggles.
 */
package com.zalrivia.ui.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.demo.hetcsleepuisdk.R;
import com.calsalio.recyclerview.recycler.BaseRecyclerAdapter;
import com.calsalio.recyclerview.recycler.BaseViewHolder;
import com.calsalio.recyclerview.swipemenu.SwipeMenuLayout;

import java.util.List;

/**
 * 模址拓展条目，一般可删除
 */

public abstract class ExpandAdapter<T> extends BaseRecyclerAdapter<T> {
    private OnDeleteListener onDeleteListener;
    private boolean showAll = false;
    private int spanCount;
    /**
     * Calls the abstract getDefaultShowCount during field initialization, before any subclass
     * constructor or field initializer runs, so an override that reads its own fields sees their
     * default values.
     */
    private int showItemCount = getDefaultShowCount();
    private int position;
    private T selectedItem;

    public boolean isShowAll() {
        return showAll;
    }

    /**
     * Does not notify the adapter; DpExpandableView calls refresh afterwards, which does.
     */
    public void setShowAll(boolean showAll) {
        this.showAll = showAll;
    }

    public void setShowItemCount(int showItemCount) {
        this.showItemCount = showItemCount;
        notifyDataSetChanged();
    }

    public void setOnDeleteListener(OnDeleteListener onDeleteListener) {
        this.onDeleteListener = onDeleteListener;
    }

    public ExpandAdapter(Context context) {
        super(context, R.layout.base_expand_adapter_layout);

    }

    public ExpandAdapter(List<T> datas, Context context) {
        super(datas, context, R.layout.base_expand_adapter_layout);

    }

    public int getShowItemCount() {
        return showItemCount;
    }

    /**
     * The row root must be a SwipeMenuLayout for the cast to work. A new content view is inflated
     * on every bind and replaces the frame's children.
     */
    @Override
    protected void HelperBindData(BaseViewHolder viewHolder
            , final int position, final T item) {
        ((SwipeMenuLayout) viewHolder.itemView).setSwipeEnable(isSwipeEnabled());
        FrameLayout frameLayout = (FrameLayout) viewHolder.getView(R.id.smContentView);
        View view = LayoutInflater.from(mContext).inflate(getContentLayoutId(), null);
        if (frameLayout != null && view != null) {
            frameLayout.removeAllViews();
            frameLayout.addView(view);
        }

        View menuView = viewHolder.getView(R.id.smMenuView);
        if (menuView != null) {
            TextView btnDelete = (TextView) menuView.findViewById(R.id.btDelete);
            // The listener receives the item and the position captured at bind time.
            btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onDeleteListener != null) {
                        onDeleteListener.onDelete(item, position);
                    }
                }
            });
        }

        bindContent(viewHolder, frameLayout, position, item);
    }


    @Override
    public int getItemCount() {
        // With showItemCount 3, five collapsed items show 3 and two items show 2. showAll, or a
        // count of 0 or less, shows the full base count.
        if (showAll) {
            return super.getItemCount();
        } else if (showItemCount > 0 && getList().size() > showItemCount) {
            return showItemCount;
        } else {
            return super.getItemCount();
        }
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }


    /**
     * 绑定view和数据
     */
    protected abstract void bindContent(BaseViewHolder holder, FrameLayout contentLayout, int position, T data);

    protected abstract boolean isSwipeEnabled();

    protected abstract int getContentLayoutId();

    /**
     * 收缩显示项数
     */
    protected abstract int getDefaultShowCount();

    public interface OnDeleteListener {
        void onDelete(Object data, int position);
    }
}
