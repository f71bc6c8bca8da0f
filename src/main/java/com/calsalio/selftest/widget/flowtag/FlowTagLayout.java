/*
 * Rebuilds one child per adapter item whenever the adapter is set or reports a change, and gives
 * each child a click handler bound to its position. onMeasure and onLayout walk the children in
 * the same order with the same wrap rule, so measured lines match laid-out lines. flag and
 * checkedMode are read only when a tag is tapped, so changing them takes effect on the next tap.
 */
package com.calsalio.selftest.widget.flowtag;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays its adapter's views out as tags that flow left to right and wrap to new lines. In a checked
 * mode (any mode but 0) a tap selects that tag alone and reports the selected position. Once
 * flagged (answered), taps select nothing more.
 */
public class FlowTagLayout extends ViewGroup {
    public static final int FLOW_TAG_CHECKED_NONE = 0;

    private ListAdapter adapter;
    private int checkedMode = FLOW_TAG_CHECKED_NONE;
    private boolean flag;
    private FlowTagSelectListener selectListener;
    /**
     * Holds at most one position; it is emptied on every reload because old positions may no
     * longer match the new children.
     */
    private final List<Integer> selected = new ArrayList<>();
    /**
     * Any data change reported by the adapter rebuilds every tag.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            reload();
        }
    };

    public FlowTagLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTagCheckedMode(int mode) {
        checkedMode = mode;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public void setOnTagSelectListener(FlowTagSelectListener listener) {
        selectListener = listener;
    }

    public ListAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(ListAdapter adapter) {
        // The old adapter is unregistered first so its changes stop rebuilding this view; a null
        // adapter throws at registerDataSetObserver.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        adapter.registerDataSetObserver(observer);
        reload();
    }

    private void reload() {
        removeAllViews();
        selected.clear();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            // convertView is always null, so the adapter makes a fresh view for every tag on each
            // reload.
            final View child = adapter.getView(i, null, this);
            // MarginLayoutParams are required here because onMeasure and onLayout cast every
            // child's params to them.
            addView(child, new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTagClick(position);
                }
            });
        }
    }

    private void onTagClick(int position) {
        // Taps are ignored once flagged or in mode 0, leaving the current selection untouched.
        if (flag || checkedMode == FLOW_TAG_CHECKED_NONE) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            // Marks the tapped child selected and clears all others, so at most one tag looks
            // selected.
            getChildAt(i).setSelected(i == position);
        }
        selected.clear();
        selected.add(position);
        if (selectListener != null) {
            // The listener gets a copy, so changing it does not touch the internal list.
            selectListener.onTagsSelected(this, new ArrayList<>(selected));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        // Wrapping applies only when the parent gives a width; with UNSPECIFIED all tags go on one
        // line.
        boolean bounded = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED;
        int lineWidth = 0, lineHeight = 0, width = 0, height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // A tag that would overflow starts a new line, unless the current line is empty, so a
            // tag wider than maxWidth still gets a line of its own. With maxWidth 300 and tags
            // 120, 120 and 100 wide, the third starts line two and the content width is 240.
            if (bounded && lineWidth + w > maxWidth && lineWidth > 0) {
                width = Math.max(width, lineWidth);
                height += lineHeight;
                lineWidth = 0;
                lineHeight = 0;
            }
            lineWidth += w;
            lineHeight = Math.max(lineHeight, h);
        }
        // The last line is never closed inside the loop, so its width and height are added here,
        // along with the padding.
        width = Math.max(width, lineWidth) + getPaddingLeft() + getPaddingRight();
        height += lineHeight + getPaddingTop() + getPaddingBottom();
        // resolveSize caps the size at an EXACTLY or AT_MOST limit from the parent.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft(), y = getPaddingTop(), lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // Same wrap rule as onMeasure, but tested against this view's final width.
            if (x + w > maxRight && x > getPaddingLeft()) {
                x = getPaddingLeft();
                y += lineHeight;
                lineHeight = 0;
            }
            // Each child sits inside its margins, and x then advances by its width plus both
            // margins.
            child.layout(x + lp.leftMargin, y + lp.topMargin, x + lp.leftMargin + child.getMeasuredWidth(), y + lp.topMargin + child.getMeasuredHeight());
            x += w;
            lineHeight = Math.max(lineHeight, h);
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Inflated tags get MarginLayoutParams, so margins set in XML are read.
        return new MarginLayoutParams(getContext(), attrs);
    }
}
