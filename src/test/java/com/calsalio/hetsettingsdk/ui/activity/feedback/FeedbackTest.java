/*
 * Exercises the feedback screens against StubCloudServer with a signed-in user whose locally saved
 * profile is named Ann. The first test walks FeedbackAddActivity through its checks in order:
 * empty text, a bad contact, a device problem with no device, and then a valid send. That send
 * opens FeedBackActivity and stores the entry. The second test sends quick feedback and adds a
 * server reply. It then follows the list to the thread, posts a reply there, and deletes the entry
 * from the list. Recycler rows are read only after the main looper idles, because view holders
 * exist only once laid out.
 */
package com.calsalio.hetsettingsdk.ui.activity.feedback;

import static com.calsalio.rainbow.AppTestSupport.click;
import static com.calsalio.rainbow.AppTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.hetloginbizsdk.web.UserManager;
import com.calsalio.hetsettingsdk.R;
import com.calsalio.stub.CloudStore;
import com.calsalio.stub.SocialRoutes;
import com.calsalio.stub.StubCloudServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {
    private CloudStore.User me;

    @Before
    public void signIn() {
        StubCloudServer.start();
        me = StubCloudServer.store().addUser("u" + System.nanoTime() + "@x.com", "pw");
        SocialRoutes.signIn(me);
        // Saved locally so that screens reading the current user from UserManager find this test's
        // user id.
        HetUserInfoBean info = new HetUserInfoBean();
        info.setUserId(me.id);
        info.setUserName("Ann");
        UserManager.getInstance().saveUserInfo(info);
    }

    /**
     * Idles the main looper first so pending adapter updates are laid out.
     * findViewHolderForAdapterPosition returns null for a position that has no bound holder.
     */
    private static View row(RecyclerView list, int position) {
        ShadowLooper.idleMainLooper();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Sets the text directly, without key events; text watchers on the field still see the change.
     */
    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    @Test
    public void addingFeedbackChecksTheFormAndSendsIt() {
        FeedbackAddActivity left = Robolectric.buildActivity(FeedbackAddActivity.class).setup().get();
        tap(left.findViewById(R.id.top_bar_back_ui));
        assertTrue(left.isFinishing());
        FeedbackAddActivity add = Robolectric.buildActivity(FeedbackAddActivity.class).setup().get();
        click(add, "Submit");
        // With nothing typed, the description check is the one that reports.
        assertEquals("Please describe your problem or suggestion", ShadowToast.getTextOfLatestToast());

        type(add, R.id.suggestion_et, "The app closes when I open the report");
        // 12345 is neither a mobile number nor an e-mail address, so the contact check now rejects
        // the form.
        type(add, R.id.suggestion_contact, "12345");
        click(add, "Submit");
        assertEquals("Please enter a valid mobile number or e-mail address", ShadowToast.getTextOfLatestToast());

        // A device problem needs a device.
        add.findViewById(R.id.questionType).performClick();
        // The type picker is a dialog. Checking type1 and confirming makes the page label the
        // question as a device problem and show the device row.
        View picker = ShadowDialog.getLatestDialog().findViewById(R.id.rg_type);
        ((RadioButton) picker.findViewById(R.id.type1)).setChecked(true);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        assertEquals("Device problem", ((TextView) add.findViewById(R.id.tv_question_type)).getText().toString());
        assertEquals(View.VISIBLE, add.findViewById(R.id.belongDevice).getVisibility());
        // A valid contact passes the contact check, so the missing device is now what stops the
        // send.
        type(add, R.id.suggestion_contact, "ann@mail.com");
        click(add, "Submit");
        assertEquals("Please choose a device", ShadowToast.getTextOfLatestToast());

        // Choosing type2 drops the device requirement, so the next submit goes through.
        add.findViewById(R.id.questionType).performClick();
        ((RadioButton) ShadowDialog.getLatestDialog().findViewById(R.id.type2)).setChecked(true);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        click(add, "Submit");
        SocialRoutes.await(add::isFinishing);
        assertEquals(FeedBackActivity.class.getName(), shadowOf(add).getNextStartedActivity().getComponent().getClassName());
        Map<String, Object> sent = SocialRoutes.feedback(me).get(0);
        assertEquals("The app closes when I open the report", sent.get("content"));
        assertEquals("ann@mail.com", sent.get("contact"));
        // The stored entry records feedbackType 3 for the type2 choice.
        assertEquals(3, sent.get("feedbackType"));
    }

    @Test
    public void feedbackListOpensTheThreadWhereAReplyIsSentAndDeletes() {
        // HetFeedBackActivity is a single-page form that finishes and shows a thank-you toast once
        // the server accepts the text.
        HetFeedBackActivity quick = Robolectric.buildActivity(HetFeedBackActivity.class).setup().get();
        type(quick, R.id.edt_suggestion, "Please add a dark theme");
        type(quick, R.id.edt_contact, "ann@mail.com");
        quick.findViewById(R.id.btn_submit).performClick();
        SocialRoutes.await(quick::isFinishing);
        assertEquals("Thank you for your feedback", ShadowToast.getTextOfLatestToast());
        Map<String, Object> feedback = SocialRoutes.feedback(me).get(0);
        // The reply is added on the server side, so the thread shows it when the detail page
        // loads.
        SocialRoutes.addReply(feedback, "Thanks, it is planned");

        FeedBackActivity list = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.feedback_list);
        // Rows sit between the refresh header and the divider and loading footers.
        SocialRoutes.await(() -> rows.getAdapter().getItemCount() > 3);
        // Position 1 is the first feedback row; position 0 is the refresh header.
        View first = row(rows, 1);
        assertEquals("Please add a dark theme", ((TextView) first.findViewById(R.id.tv_feedback_content)).getText().toString());
        first.performClick();
        Intent open = shadowOf(list).getNextStartedActivity();

        FeedbackDetailActivity detail = Robolectric.buildActivity(FeedbackDetailActivity.class, open).setup().get();
        RecyclerView thread = detail.findViewById(R.id.feedback_detail_list);
        // Waits until the thread holds more than four items, so that the rows at positions 1 and 2
        // read below are present.
        SocialRoutes.await(() -> thread.getAdapter().getItemCount() > 4);
        assertEquals("Please add a dark theme", ((TextView) row(thread, 1).findViewById(R.id.desc)).getText().toString());
        // The server's reply is labelled Service, while the user's own posts are labelled
        // Suggestion.
        assertEquals("Service", ((TextView) row(thread, 2).findViewById(R.id.name)).getText().toString());
        assertEquals("Thanks, it is planned", ((TextView) row(thread, 2).findViewById(R.id.desc)).getText().toString());

        detail.findViewById(R.id.tv_send).performClick();
        // An empty reply is refused with a toast before anything is sent.
        assertEquals("Please enter a reply", ShadowToast.getTextOfLatestToast());
        type(detail, R.id.et_content, "Great");
        detail.findViewById(R.id.tv_send).performClick();
        // The new reply lands at position 3 after the server answers. Its row may not be bound
        // yet, so a missing text view keeps the wait going.
        SocialRoutes.await(() -> {
            TextView text = row(thread, 3).findViewById(R.id.desc);
            return text != null && "Great".equals(text.getText().toString());
        });
        assertEquals("Suggestion", ((TextView) row(thread, 3).findViewById(R.id.name)).getText().toString());

        // Deleting the only feedback from its list row makes the list show its empty view and
        // leaves the server with no entries.
        row(rows, 1).findViewById(R.id.btDelete).performClick();
        SocialRoutes.await(() -> list.findViewById(R.id.ll_no_record).getVisibility() == View.VISIBLE);
        assertTrue(SocialRoutes.feedback(me).isEmpty());
    }
}
