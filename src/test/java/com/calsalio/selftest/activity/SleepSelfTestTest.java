/*
 * Runs the sleep self-test chat screen and its report screen against the CloudStore and
 * SleepRoutes backend, using the AppTestSupport helpers to sign in, start activities and wait for
 * conditions. Each question's answers are shown as tags in a FlowTagLayout inside R.id.lv_test,
 * and clicking a tag sends that answer, which SleepRoutes records for the signed-in user. Clearing
 * TokenManager's auth is how the tests make loading or sending fail.
 */
package com.calsalio.selftest.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.selftest.R;
import com.calsalio.selftest.model.SleepQuestion;
import com.calsalio.selftest.widget.flowtag.FlowTagLayout;
import com.calsalio.stub.CloudStore;
import com.calsalio.stub.SleepRoutes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static com.calsalio.rainbow.AppTestSupport.signIn;
import static com.calsalio.rainbow.AppTestSupport.start;
import static com.calsalio.rainbow.AppTestSupport.texts;
import static com.calsalio.rainbow.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SleepSelfTestTest {

    /**
     * Searches the view tree depth first and returns the first FlowTagLayout it finds, or null.
     * The second test waits for this to become non-null, which happens once the answer tags are on
     * screen.
     */
    private static FlowTagLayout tags(View view) {
        if (view instanceof FlowTagLayout) {
            return (FlowTagLayout) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                FlowTagLayout found = tags(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void theChatSendsEachAnswerAndAsksTheNextQuestion() {
        CloudStore.User user = signIn();
        SleepTestActivity chat = start(SleepTestActivity.class, new Intent(RuntimeEnvironment.getApplication(), SleepTestActivity.class));
        waitUntil(() -> texts(chat).contains("How long does it take you to fall asleep?"));

        // Taps the second answer. The backend is expected to record it as "15 to 30 minutes" for
        // question id "1", and the chat then moves on to the next question.
        tags(chat.findViewById(R.id.lv_test)).getChildAt(1).performClick();
        waitUntil(() -> texts(chat).contains("When were you born?"));
        assertEquals("15 to 30 minutes", SleepRoutes.answers(user).get(0).get("answerContent"));
        assertEquals("1", SleepRoutes.answers(user).get(0).get("questionId"));
    }

    @Test
    public void theReportShowsTheLatestResult() {
        CloudStore.User user = signIn();
        SleepTestActivity chat = start(SleepTestActivity.class, new Intent(RuntimeEnvironment.getApplication(), SleepTestActivity.class));
        waitUntil(() -> tags(chat.findViewById(R.id.lv_test)) != null);
        // Taps the third answer. The report opened afterwards is expected to show "Good sleeper"
        // as the level.
        tags(chat.findViewById(R.id.lv_test)).getChildAt(2).performClick();
        waitUntil(() -> SleepRoutes.answers(user).size() == 1);

        SleepTestReportActivity report = start(SleepTestReportActivity.class, new Intent(RuntimeEnvironment.getApplication(), SleepTestReportActivity.class));
        waitUntil(() -> "Good sleeper".equals(((TextView) report.findViewById(R.id.txt_level)).getText().toString()));
    }

    @Test
    public void aGuestWhoseAnswersFailToSendStaysOnTheLastQuestion() {
        signIn();
        SleepTestActivity chat = start(SleepTestActivity.class, new Intent(RuntimeEnvironment.getApplication(), SleepTestActivity.class));
        waitUntil(() -> texts(chat).contains("How long does it take you to fall asleep?"));
        // Auth is cleared only after the first question has loaded, so loading succeeds but every
        // later send fails.
        TokenManager.getInstance().clearAuth();

        // Passes three empty answers straight to onAnswerSelected to reach the end of the
        // questions without tapping tags.
        for (int i = 0; i < 3; i++) {
            chat.onAnswerSelected(new SleepQuestion.Answer());
        }
        waitUntil(() -> "提交数据失败了，请重试！".equals(ShadowToast.getTextOfLatestToast()));
        // Lets two seconds of posted main-thread work run, so a delayed close or screen change
        // would already have happened before the checks below.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertFalse(chat.isFinishing());
        assertNull(shadowOf(chat).getNextStartedActivity());
    }

    @Test
    public void questionsThatFailToLoadOfferARetry() {
        // Auth is cleared before the screen starts, so loading the questions fails. The error view
        // must show and the chat area stay hidden.
        TokenManager.getInstance().clearAuth();
        SleepTestActivity chat = start(SleepTestActivity.class, new Intent(RuntimeEnvironment.getApplication(), SleepTestActivity.class));
        waitUntil(() -> chat.findViewById(R.id.sv_err_get_questions).isShown());
        assertEquals(View.GONE, chat.findViewById(R.id.rl_chat).getVisibility());
    }
}
