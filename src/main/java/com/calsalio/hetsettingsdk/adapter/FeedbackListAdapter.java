/*
 * Binds each FeedbackBean to the row layout through the helper's chained setters. The delete
 * button's listener captures that row's bean and position, and passes them on when a
 * DeleteListener is set.
 */
package com.calsalio.hetsettingsdk.adapter;

import android.content.Context;
import android.view.View;

import com.calsalio.hetsettingsdk.R;
import com.calsalio.hetsettingsdk.bean.FeedbackBean;
import com.calsalio.hetsettingsdk.utils.DateUtil;
import com.calsalio.recyclerview.recycler.HelperViewHolder;
import com.calsalio.recyclerview.recycler.SwipeHelperRecyclerAdapter;

import java.util.Date;

/**
 * The user's feedback, one swipeable row each: content, time and a delete button that reports to
 * the DeleteListener.
 */
public class FeedbackListAdapter extends SwipeHelperRecyclerAdapter<FeedbackBean> {

    private DeleteListener deleteListener;

    public FeedbackListAdapter(Context context) {
        super(context, R.layout.het_setting_item_feedback);
    }

    @Override
    protected void HelperBindData(HelperViewHolder helper, final int position, final FeedbackBean bean) {
        helper.setText(R.id.tv_feedback_content, bean.getContent())
                .setText(R.id.tv_feedback_time, DateUtil.formatDate(new Date(bean.getFeedbackTime()), "yyyy-MM-dd HH:mm"))
                .setOnClickListener(R.id.btDelete, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener is read at click time, so one set after binding still
                        // receives the click.
                        if (deleteListener != null) {
                            deleteListener.onDelete(bean, position);
                        }
                    }
                });
    }

    /**
     * Only one listener is kept; a second call replaces the first, and null stops deletes from
     * being reported.
     */
    public void setOnDeleteListener(DeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    public interface DeleteListener {
        void onDelete(FeedbackBean feedback, int position);
    }
}
