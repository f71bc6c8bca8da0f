/*
 * Compound view made of a title bar, a swipeable list and a button that expands or collapses the
 * list. The constructor reads styled attributes and inflates view_expandable; initViews then finds
 * the children, applies colors and visibility flags, and configures the list. setAdapter connects
 * an ExpandAdapter and forwards its item clicks and deletes to the ExpandViewListener. The button
 * flips the adapter's showAll flag, and refresh then sets the button's visibility, text and icon
 * from that flag and the list size. setErrorView and removeErrorView swap a separate error frame
 * in and out of place of the content frame.
 */
package com.zalrivia.ui.base;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrivia.ui.listener.ExpandViewListener;
import com.zalrivia.ui.view.expandview.DpSwipeableRecyclerView;
import com.demo.hetcsleepuisdk.R;
import com.calsalio.recyclerview.recycler.RecyclerListeners;

/**
 * 通用类别扩展解决方案，标题+列表+展开ALL
 */
public class DpExpandableView extends FrameLayout implements View.OnClickListener,
        RecyclerListeners.RecyclerItemClickListener {

    public static final String TAG = DpExpandableView.class.getSimpleName();
    /*** 标题，预留主要作为显示标题文本 ****/
    private TextView title;
    /* 标签，用于预留右侧显示 即更多 等 **/
    private TextView more;
    /* 标题栏布局 */
    private RelativeLayout titleLayout;
    private FrameLayout contentLayout;
    private Button btnShowAll;

    /**
     * 可下滑删除的列表
     **/
    private DpSwipeableRecyclerView recyclerView;
    private FrameLayout errorLayout;
    private LinearLayout rootLayout;

    //标题名称
    private String titleName, moreName;
    /**
     * Flags read from styled attributes: enableShrink defaults to true and the others to false.
     */
    private boolean enableTitle, enableMore, enableShrink, enableShowAll;
    public Context context;

    private int limitItemCount = 3;
    private boolean expanded;

    /**
     * 装载item元素的容器
     **/
    private ExpandAdapter adapter;

    private Drawable upDrawable, downDrawable;

    private ExpandViewListener expandListener;
    private int exBackground, titleTextColor, moreTextColor, showAllTextColor;
    private String showAllDownName, showAllUpName;

    public TextView getTitle() {
        return title;
    }

    public TextView getMore() {
        return more;
    }

    public Button getBtnShowAll() {
        return btnShowAll;
    }

    /**
     * Returns the recycler's empty view, which initViews sets to the error frame.
     */
    public View getErrorView() {
        return recyclerView != null ? recyclerView.getEmptyView() : null;
    }

    public View getRootLayout() {
        return rootLayout == null ? null : rootLayout;
    }

    public RelativeLayout getTitleLayout() {
        return titleLayout == null ? null : titleLayout;
    }

    /**
     * Hides the content frame and makes view the only child of the error frame; a null view
     * changes nothing.
     */
    public void setErrorView(View view) {
        if (contentLayout != null && view != null && errorLayout != null) {
            contentLayout.setVisibility(GONE);
            errorLayout.setVisibility(VISIBLE);
            errorLayout.removeAllViews();
            errorLayout.addView(view);
        }
    }

    /**
     * Reverses setErrorView for that view. The content frame becomes visible again even if view
     * was not in the error frame.
     */
    public void removeErrorView(View view) {
        if (contentLayout != null && view != null && errorLayout != null) {
            contentLayout.setVisibility(VISIBLE);
            errorLayout.setVisibility(GONE);
            errorLayout.removeView(view);
        }
    }


    /**
     * Replaces every current child of the content frame with view.
     */
    public void setContentView(@NonNull View view) {
        if (contentLayout != null) {
            contentLayout.setVisibility(VISIBLE);
            contentLayout.removeAllViews();
            contentLayout.addView(view);
        }
    }

    public ViewGroup getContentView() {
        return contentLayout;
    }

    public DpSwipeableRecyclerView getRecyclerView() {
        return recyclerView;
    }

    public DpExpandableView(Context context) {
        this(context, null);
    }

    public DpExpandableView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public DpExpandableView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;

        // Every attribute is read before initViews runs, because initViews uses the colors and
        // flags. The -1 color default is the ARGB int for opaque white.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DpExpandableView);
        limitItemCount = typedArray.getInt(R.styleable.DpExpandableView_limit_itemCount, 3);
        showAllDownName = typedArray.getString(R.styleable.DpExpandableView_showAll_down_name);
        showAllUpName = typedArray.getString(R.styleable.DpExpandableView_showAll_up_name);

        if (TextUtils.isEmpty(showAllDownName)) {
            showAllDownName = context.getString(R.string.ex_show_all_down);
        }

        if (TextUtils.isEmpty(showAllUpName)) {
            showAllUpName = context.getString(R.string.ex_show_all_up);
        }

        titleName = typedArray.getString(R.styleable.DpExpandableView_title_name);
        moreName = typedArray.getString(R.styleable.DpExpandableView_more_name);
        enableMore = typedArray.getBoolean(R.styleable.DpExpandableView_enable_more, false);
        enableTitle = typedArray.getBoolean(R.styleable.DpExpandableView_enable_title, false);
        enableShrink = typedArray.getBoolean(R.styleable.DpExpandableView_enable_shrink, true);
        enableShowAll = typedArray.getBoolean(R.styleable.DpExpandableView_enable_showAll, false);
        exBackground = typedArray.getColor(R.styleable.DpExpandableView_ex_background, -1);
        titleTextColor = typedArray.getColor(R.styleable.DpExpandableView_title_textColor, -1);
        moreTextColor = typedArray.getColor(R.styleable.DpExpandableView_more_textColor, -1);
        showAllTextColor = typedArray.getColor(R.styleable.DpExpandableView_showAll_textColor, -1);

        // Inflated with no parent, so the layout params of the XML root are dropped and addView
        // gives it default FrameLayout params. removeAllViews first makes it the only child.
        View rootView = LayoutInflater.from(context).inflate(R.layout.view_expandable, null);
        initViews(rootView);

        removeAllViews();
        addView(rootView);
        typedArray.recycle();
    }

    /**
     * Shows the content over the error frame, rebinds, then sets the button. Expanded with more
     * items than getShowItemCount, it shows the up icon and text only if enableShrink; collapsed
     * with more than getDefaultShowCount, it shows the down text. For example, with a default of
     * 3, five collapsed items leave the button visible with the down text, and two items hide it.
     */
    public void refresh() {
        if (contentLayout != null && errorLayout != null) {
            contentLayout.setVisibility(VISIBLE);
            errorLayout.setVisibility(GONE);

            if (adapter != null) {
                adapter.notifyDataSetChanged();
                if (adapter.isShowAll()) {
                    if (adapter.getList().size() <= adapter.getShowItemCount()) {
                        btnShowAll.setVisibility(GONE);
                    } else {
                        btnShowAll.setVisibility(enableShrink ? VISIBLE : GONE);
                        setCompundDrawable(upDrawable);
                        btnShowAll.setText(showAllUpName);
                    }
                } else {
                    if (adapter.getList().size() > adapter.getDefaultShowCount()) {
                        btnShowAll.setVisibility(VISIBLE);
                        setCompundDrawable(downDrawable);
                        btnShowAll.setText(showAllDownName);
                    } else {
                        btnShowAll.setVisibility(GONE);
                    }
                }

            }
        }
    }

    /**
     * Returns the limit_itemCount attribute, default 3; refresh uses the adapter's own counts
     * instead.
     */
    public int getShowItemCount() {
        return limitItemCount;
    }

    /**
     * The name is stored even when empty, but the TextView only changes for a non-empty title, so
     * an empty string keeps the old text.
     */
    public void setTitle(String title) {
        titleName = title;
        if (this.title != null && !TextUtils.isEmpty(title)) {
            this.title.setText(title);
        }
    }

    /**
     * 修改标题背景色
     */
    public void setTitleBgColor(int color) {
        if (titleLayout != null) {
            titleLayout.setBackgroundColor(color);
        }
    }

    public void setExpandViewClick(ExpandViewListener expandListener) {
        this.expandListener = expandListener;
    }

    /**
     * adapter must be non-null, since it is dereferenced after the null check on recyclerView. The
     * delete callback reads expandListener only when a delete happens, so the listener may be set
     * later.
     */
    public void setAdapter(ExpandAdapter adapter) {
        this.adapter = adapter;
        if (recyclerView != null) {
            recyclerView.setAdapter(adapter);
        }
        adapter.setOnItemClickListener(this);
        adapter.setOnDeleteListener(new ExpandAdapter.OnDeleteListener() {
            @Override
            public void onDelete(Object data, int position) {
                if (expandListener != null) {
                    expandListener.onItemDelete(DpExpandableView.this, data, position);
                }
            }
        });
    }

    /**
     * 根据资源文件初始化控制
     */
    private void initViews(View rootView) {
        rootLayout = (LinearLayout) rootView.findViewById(R.id.ex_root);
        title = (TextView) rootView.findViewById(R.id.ex_view_title);
        more = (TextView) rootView.findViewById(R.id.ex_view_more);
        contentLayout = (FrameLayout) rootView.findViewById(R.id.ex_frame_content);
        recyclerView = (DpSwipeableRecyclerView) rootView.findViewById(R.id.ex_view_content);
        errorLayout = (FrameLayout) rootView.findViewById(R.id.ex_error_view);
        // The error frame doubles as the recycler's empty view, which getErrorView returns.
        recyclerView.setEmptyView(errorLayout);
        titleLayout = (RelativeLayout) rootView.findViewById(R.id.ex_title_layout);
        btnShowAll = (Button) rootView.findViewById(R.id.ex_btn_all);
        // Must follow the btnShowAll lookup, since it sets the button's icon.
        initDrawables();
        btnShowAll.setTextColor(showAllTextColor);
        more.setOnClickListener(this);
        btnShowAll.setOnClickListener(this);

        title.setText(titleName);

        title.setTextColor(titleTextColor);

        if (!TextUtils.isEmpty(moreName)) {
            more.setText(moreName);
        }

        more.setTextColor(moreTextColor);

        if (!enableTitle) {
            title.setVisibility(GONE);
        }

        if (!enableMore) {
            more.setVisibility(GONE);
        }

        // The title bar stays visible when either the title or the more label is enabled.
        if (!enableTitle && !enableMore) {
            titleLayout.setVisibility(GONE);
        } else {
            titleLayout.setVisibility(VISIBLE);
        }

        // This applies at start only; refresh later sets the button's visibility by its own rules.
        if (!enableShowAll) {
            btnShowAll.setVisibility(GONE);
        }

        rootLayout.setBackgroundColor(exBackground);
        recyclerView.setBackgroundColor(exBackground);
        // 初始化内容
        initRecyclerView();
    }

    /**
     * DrawableCompat.wrap lets setTint work on older API levels. The button starts with the down
     * icon.
     */
    private void initDrawables() {
        Drawable downDrawable_ = getContext().getResources().getDrawable(R.drawable.ex_down_drawable);
        upDrawable = DrawableCompat.wrap(getContext().getResources().getDrawable(R.drawable.ex_up_drawable));
        downDrawable = DrawableCompat.wrap(downDrawable_);
        setCompundDrawable(downDrawable);
    }

    /**
     * setCompoundDrawables draws nothing without bounds, so the bounds are set to the drawable's
     * minimum size. The tint follows the button text color, and the icon goes on the right.
     */
    private void setCompundDrawable(@NonNull Drawable drawable) {
        DrawableCompat.setTint(drawable, showAllTextColor);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        btnShowAll.setCompoundDrawables(null, null, drawable, null);
    }

    /**
     * A plain vertical list with pull-to-refresh and load-more turned off; swipe direction 1 is
     * passed to the swipeable recycler.
     */
    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingMoreEnabled(false);
        recyclerView.setLoadingListener(null);
        recyclerView.setSwipeDirection(1);
    }

    /**
     * Both clicks are ignored until setExpandViewClick sets a listener.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (expandListener != null) {
            if (id == R.id.ex_view_more) {
                expandListener.onMoreClick(DpExpandableView.this);
            } else if (id == R.id.ex_btn_all) {
                // The adapter's flag decides the direction, and without an adapter every click
                // takes the expand path. onShowAllClick fires only when expanding.
                if (adapter != null && adapter.isShowAll()) {
                    expanded = false;
                    setCompundDrawable(downDrawable);
                    btnShowAll.setText(showAllDownName);
                    adapter.setShowAll(false);
                } else {
                    expanded = true;
                    setCompundDrawable(upDrawable);
                    btnShowAll.setText(showAllUpName);
                    expandListener.onShowAllClick(DpExpandableView.this);
                    if (adapter != null) {
                        adapter.setShowAll(true);
                    }
                }
                // refresh then works out the button state again and can hide it, for example after
                // expanding a list that fits within getShowItemCount.
                refresh();
            }
        }
    }

    /**
     * Registered with the adapter in setAdapter; forwards the click with this view as the source.
     */
    @Override
    public void onItemClick(View view, Object data, int position) {
        if (expandListener != null) {
            expandListener.onItemClick(this, data, position);
        }
    }
}
