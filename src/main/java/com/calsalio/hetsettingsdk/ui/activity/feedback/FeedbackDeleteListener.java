/*
 * Handles a swipe-delete from the feedback list adapter for FeedBackActivity. It deletes the entry
 * on the server; on success it removes the item from the adapter, shows a toast and reloads page 1
 * through the activity's shared page counter, and on failure it only shows a toast.
 */
package com.calsalio.hetsettingsdk.ui.activity.feedback;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.hetsettingsdk.R;
import com.calsalio.hetsettingsdk.adapter.FeedbackListAdapter;
import com.calsalio.hetsettingsdk.api.FeedbackApi;
import com.calsalio.hetsettingsdk.bean.FeedbackBean;
import com.calsalio.ui.sdk.ToastUtil2;

class FeedbackDeleteListener implements FeedbackListAdapter.DeleteListener
{

    @Override
    public void onDelete(FeedbackBean slipModel, int position)
    {
        FeedbackApi.getInstance().deleteFeedback(slipModel.getFeedbackId()).subscribe(result -> onDeleteResult(slipModel, result), this::onDeleteError);
    }

    void onDeleteResult(FeedbackBean data, ApiResult apiResult)
    {
        if (activity.adapter2 != null) {

            activity.adapter2.remove(data);
            activity.adapter2.notifyDataSetChanged();
        }
        ToastUtil2.showShortToast(activity, activity.getString(R.string.common_setting_delete_success));
        activity.page = 1;
        // The literal 1 is FeedBackActivity's refresh type, so the refetched first page replaces
        // the list instead of being appended.
        activity.loadFeedbacks(1);
    }

    final void onDeleteError(Throwable throwable) {
        ToastUtil2.showShortToast(FeedbackDeleteListener.this.activity, FeedbackDeleteListener.this.activity.getString(R.string.common_setting_delete_fail));
    }

    final FeedBackActivity activity;

    FeedbackDeleteListener(FeedBackActivity activity)
    {
        this.activity = activity;
    }
}
