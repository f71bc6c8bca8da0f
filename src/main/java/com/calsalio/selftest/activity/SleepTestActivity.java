/*
 * Runs a chat-style sleep self-test. It fetches a question list, posts each question and its
 * answer options as chat messages, and turns the user's choice into a report request.
 * loadQuestions fills questions and calls showNextQuestion, which moves questionIndex forward. A
 * choice arrives through onAnswerSelected or handler message 100 and goes to submitAnswer, whose
 * success path calls showReplyAndNextQuestion and so loops back to showNextQuestion. Logged-in
 * users submit each answer on its own, while guests collect answers in reportParams and sync them
 * together after the last question. Once the index passes the end, the screen switches to its
 * reporting and result states and opens SleepTestReportActivity with report.
 */
package com.calsalio.selftest.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrivia.library.basecore.base.BaseActivity;
import com.zalrivia.library.basecore.http.subscriber.BaseSubscriber;
import com.zalrivia.library.basecore.utils.HandlerUtil;
import com.zalrivia.library.basecore.utils.StringUtil;
import com.zalrivia.ui.pulltorefreshlib.PullToRefreshBase;
import com.zalrivia.ui.pulltorefreshlib.PullToRefreshScrollView;
import com.zalrivia.ui.view.ListenerScrollView;
import com.calsalio.basic.utils.ToastUtil;
import com.calsalio.hetloginbizsdk.login.LoginModelImpl;
import com.calsalio.selftest.R;
import com.calsalio.selftest.api.SleepTestApi;
import com.calsalio.selftest.chat.ChatAdapter;
import com.calsalio.selftest.chat.ViewHolderAdapter;
import com.calsalio.selftest.model.ChatMsgEntity;
import com.calsalio.selftest.model.GetReportParameterModel;
import com.calsalio.selftest.model.LocalParameterModel;
import com.calsalio.selftest.model.LocalSleepTestReport;
import com.calsalio.selftest.model.SleepQuestion;
import com.calsalio.selftest.model.SleepTestReportModel;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 睡眠检测答题界面
 */
public class SleepTestActivity extends BaseActivity implements ChatAdapter.OnAnswerSelectedListener {

    private ListView chatList; //聊天列表
    private GridView answerGrid; //答案选项区
    private PullToRefreshScrollView errorScroll;
    private RelativeLayout bottomLayout; //底部答案输入布局
    private RelativeLayout chatLayout; //聊天列表外层布局

    private TextView retryText;
    private TextView goHomeText;
    private Button reportButton;

    private ChatAdapter chatAdapter; //消息列表适配器
    private ViewHolderAdapter<SleepQuestion.Answer> answerAdapter; //答案适配器

    /**
     * These values are only labels for the switch in switchState, so their numeric order means
     * nothing.
     */
    static final int STATE_ANSWERING = 1; //答题中
    static final int STATE_REPORTING = 3; //生成报告中
    static final int STATE_LOAD_FAILED = 2; //题目加载失败
    static final int STATE_RESULT = 4; //完成答题报告

    private List<ChatMsgEntity> messages = new ArrayList<>(); //聊天消息列表
    private List<SleepQuestion> questions = new ArrayList<>(); //题目列表
    private List<SleepQuestion.Answer> pendingAnswers = new ArrayList<>(); //答案列表
    private SleepTestReportModel report;//测试结果报告

    /**
     * -1 means no question has been shown yet, and the first showNextQuestion call turns it into
     * 0. When it reaches questions.size(), every question has been answered and submitAnswer's
     * range guard rejects further answers.
     */
    private int questionIndex = -1; //题目索引

    /**
     * Only the guest path fills this list, with one model per answered question. It is sent as a
     * whole on the last question and cleared only after that sync succeeds.
     */
    private List<GetReportParameterModel> reportParams = new ArrayList<>(); //答案提交请求模型列表
    /**
     * Only a failed guest sync sets this to false. The next guest submit then resets it to true
     * instead of advancing.
     */
    private boolean replyEnabled = true; //回复是否显示

    static int sLaunchCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sleep_test;
    }

    @Override
    protected void attachWidget() {
        chatList = (ListView) findViewById(R.id.lv_test);
        answerGrid = (GridView) findViewById(R.id.gv_answers);
        errorScroll = (PullToRefreshScrollView) findViewById(R.id.sv_err_get_questions);
        bottomLayout = (RelativeLayout) findViewById(R.id.rl_bottom);
        chatLayout = (RelativeLayout) findViewById(R.id.rl_chat);

        retryText = (TextView) findViewById(R.id.txt_retry_get_questions);
        goHomeText = (TextView) findViewById(R.id.txt_go_home);
        reportButton = (Button) findViewById(R.id.btn_report);

        retryText.setOnClickListener(this);
        goHomeText.setOnClickListener(this);
        reportButton.setOnClickListener(this);

        // Pulling down on the error view retries with showLoading true, so the pull header acts as
        // the progress indicator instead of a dialog.
        errorScroll.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        errorScroll.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListenerScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListenerScrollView> refreshView) {
                loadQuestions(true);
            }
        });
    }

    @Override
    public void initParams() {
        mCustomTitle.setBackgroundColor(getResources().getColor(R.color.home_title));
        mCustomTitle.getTitleTv().setTextColor(getResources().getColor(R.color.color_333333));
        mCustomTitle.setBack(R.drawable.icon_title_zi_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mCustomTitle.setTilte(getString(R.string.act_title_sleep_test), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the title only records an analytics event; it does not navigate.
                MobclickAgent.onEvent(mContext, "selfTestReportReturnPrevious");
            }
        });

        //显示起始消息
        ChatMsgEntity entity = new ChatMsgEntity();
        // This tip is always the first entry in messages, so the list is never empty when
        // scrollToBottom or the failure handlers read the last entry.
        entity.setMessage("您不需要输入什么，点击下面的泡泡即可");
        entity.setIsTip(true);
        entity.setMsgType(false);
        messages.add(entity);

        // The adapter receives handler, whose listener turns message 100 into submitAnswer, and
        // this activity as its answer listener; both routes end in submitAnswer.
        chatAdapter = new ChatAdapter(this, messages, handler);
        chatAdapter.setListener(this); //测试题目回答
        chatList.setAdapter(chatAdapter);
        scrollToBottom();

        // false shows the blocking dialog, because there is no pull gesture in progress on first
        // load.
        loadQuestions(false); //加载测试题目列表

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.txt_retry_get_questions) { //重试获取题目
            // The error view is hidden before the reload; it reappears only if that load fails.
            errorScroll.setVisibility(View.GONE);
            loadQuestions(false);

        } else if (v.getId() == R.id.txt_go_home) { //返回主界面
            MobclickAgent.onEvent(mContext, "selfTestReturnHomePage");
            finish();

        } else if (v.getId() == R.id.btn_report) { //跳转到报告

            // report is passed as it stands, which is null if no report response has arrived yet.
            MobclickAgent.onEvent(mContext, "selfTestShowReport");
            Intent intent = new Intent(mContext, SleepTestReportActivity.class);
            intent.putExtra("reqReportParam", report);
            mContext.startActivity(intent);
            finish();
        }
    }

    /**
     * showLoading is true only on the pull-to-refresh path, where the pull header is already
     * animating. Otherwise the error view is hidden and a dialog is shown, and the matching
     * indicator is closed on both success and failure.
     */
    private void loadQuestions(final boolean showLoading) {

        if (!showLoading) {
            errorScroll.setVisibility(View.GONE);
            showDialog();
        }

        SleepTestApi.getQuestions(new BaseSubscriber(mContext) {
            @Override
            public void success(Object value) {
                // The subscriber delivers an untyped Object, so the result is cast to the question
                // list here.
                onQuestionsLoaded((List<SleepQuestion>) value);
            }

            public void onQuestionsLoaded(List<SleepQuestion> value) {
                // A null or empty list switches no state and shows no question; only the progress
                // indicator is closed.
                if (value != null && value.size() > 0) {
                    questions.clear();
                    questions.addAll(value);
                    // Resetting to -1 makes showNextQuestion start again at index 0, discarding
                    // progress from an earlier load.
                    questionIndex = -1;

                    showNextQuestion(); //显示下一题
                    switchState(STATE_ANSWERING);

                }

                if (!showLoading) hideDialog();
                else errorScroll.onRefreshComplete();
            }

            @Override
            public void failure(Throwable e) {
                //加载失败
                switchState(STATE_LOAD_FAILED);

                if (!showLoading) hideDialog();
                else errorScroll.onRefreshComplete();
            }


        });
    }

    /**
     * With three questions, successive calls take the index from -1 to 0, 1 and 2, each showing a
     * question. A fourth call makes it 3, which falls outside 0..2 and starts the report flow
     * instead.
     */
    private void showNextQuestion() {
        if (questions.size() > 0) {

            if (questionIndex <= -1) questionIndex = 0;
            else questionIndex++;

            if (questionIndex >= 0 && questionIndex <= questions.size() - 1) {
                SleepQuestion question = questions.get(questionIndex);

                // Each question adds two messages: its text, then an entity holding the type ids
                // and answers that the adapter renders as selectable options.
                ChatMsgEntity entity = new ChatMsgEntity();
                entity.setMessage(question.getQuestionContent());
                messages.add(entity);

                entity = new ChatMsgEntity();
                entity.setMsgType(false);
                entity.setQuestionsTypeId(question.getQuestionsTypeId());
                entity.setReplyTypeId(question.getReplyTypeId());
                entity.addAnsers(question.getAnswersList());
                messages.add(entity);
                chatAdapter.notifyDataSetChanged();

            } else {
                //生成报告
                scrollToBottom();
                // The report flow shows the reporting state now and the result state after 500 ms,
                // then opens the report screen after 1000 ms and finishes this activity.
                showReportLoading();

                // Posting through handler lets onDestroy cancel this launch if the activity is
                // destroyed before the second elapses.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(mContext, SleepTestReportActivity.class);
                        intent.putExtra("reqReportParam", report);
                        mContext.startActivity(intent);
                        finish();
                    }
                }, 1000L);
            }
        }
    }

    private void submitAnswer(final SleepQuestion.Answer answer) {
        // The guard requires questionIndex to be no higher than the last index, so answers that
        // arrive after the final question are ignored.
        if (questions.size() > 0 && questionIndex <= questions.size() - 1) {
            bottomLayout.setEnabled(false);
            final SleepQuestion question = questions.get(questionIndex);
            // The request model merges the current question's fields with the chosen answer's
            // fields into one record.
            final GetReportParameterModel model = new GetReportParameterModel();
            model.setSelfTestId(question.getSelfTestId());
            model.setQuestionId(question.getQuestionId());
            model.setQuestionContent(question.getQuestionContent());
            model.setTypeId(question.getTypeId());
            model.setTypeName(question.getTypeName());
            model.setSubTypeId(question.getSubTypeId());
            model.setSubTypeName(question.getSubTypeName());
            model.setAnswerId(answer.getAnswerId());
            model.setAnswerContent(answer.getAnswerContent());
            model.setReply(answer.getReply());
            model.setScore(answer.getScore());
            model.setSort(answer.getSort());
            model.setCreateTime(question.getCreateTime());
            model.setQuestionsTypeId(question.getQuestionsTypeId());
            model.setReplyTypeId(question.getReplyTypeId());

            //未登录状态
            if (!LoginModelImpl.isLoggedIn()) {
                // Guest models carry no last flag; only the logged-in path marks the final answer
                // with "1".
                model.setLastFlag(null);
                reportParams.add(model);
                // Only the final answer triggers the sync, which sends every guest answer
                // collected in reportParams at once.
                if (questionIndex == questions.size() - 1) {
                    //需要生成报告
                    List<LocalParameterModel> paramList = new ArrayList<>();
                    if (reportParams.size() > 0) {
                        for (GetReportParameterModel item : reportParams) {
                            paramList.add(LocalParameterModel.buildLocalModel(item));
                        }
                    }

                    SleepTestApi.syncReport(new BaseSubscriber(mContext) {
                        @Override
                        public void success(Object value) {
                            onReportLoaded((SleepTestReportModel) value);
                        }

                        public void onReportLoaded(SleepTestReportModel value) {
                            // Clearing after success means a later run starts with an empty batch.
                            reportParams.clear();

                            report = value;

                            if (report != null) {
                                // The report is stamped with the last question's selfTestId before
                                // being saved locally.
                                report.setSelfTestId(question.getSelfTestId());
                                SleepTestApi.saveLocalReport(LocalSleepTestReport.buildLocalReport(report));
                            }

                            // At this point questionIndex is the last index, so the
                            // showNextQuestion call inside runs past the end and starts the report
                            // flow.
                            showReplyAndNextQuestion(answer);
                        }

                        @Override
                        public void failure(Throwable e) {
                            ToastUtil.showShortToast(mContext, "提交数据失败了，请重试！");
                            // The last question only moves on after a successful sync, so the
                            // answer can be submitted again. The next submitAnswer call resets
                            // the flag.
                            replyEnabled = false;
                            // Removing this answer's model lets a retry add it again without
                            // leaving a duplicate in the batch.
                            reportParams.remove(model);

                            //重置状态
                            ChatMsgEntity entity = messages.get(messages.size() - 1);
                            if ("3".equals(entity.getQuestionsTypeId())) {
                                if ("1".equals(entity.getReplyTypeId())) {
                                    entity.setIsOperated(false);
                                    ((TextView) chatList.getChildAt(chatList.getChildCount() - 1).findViewById(R.id.tv_answer_time)).setText("");
                                } else if ("2".equals(entity.getReplyTypeId())) {
                                    entity.setIsOperated(false);
                                    ((TextView) chatList.getChildAt(chatList.getChildCount() - 1).findViewById(R.id.tv_answer_area)).setText("");
                                }
                            } else if ("4".equals(entity.getQuestionsTypeId())) {
                                entity.setIsOperated(false);
                                entity.clearSelected();
                            } else if ("1".equals(entity.getQuestionsTypeId())) {
                                entity.setIsOperated(false);
                                entity.clearSelected();
                            }

                            // A redraw is needed so the adapter shows the options as selectable
                            // again.
                            chatAdapter.notifyDataSetChanged();
                        }
                    }, reportParams);
                }

                // Guests advance straight away without waiting for the server, except on the last
                // question, which waits for the sync. Otherwise this call only restores
                // replyEnabled to true.
                if (replyEnabled && questionIndex < questions.size() - 1) {
                    showReplyAndNextQuestion(answer);

                } else {
                    replyEnabled = true;
                }
            } else {

                // Logged-in users post one model per answer, and the final question is marked with
                // last flag "1".
                if (questionIndex == questions.size() - 1) model.setLastFlag("1");
                SleepTestApi.getTestReport(new BaseSubscriber(mContext) {
                    @Override
                    public void success(Object value) {
                        onReportLoaded((SleepTestReportModel) value);
                    }

                    public void onReportLoaded(SleepTestReportModel value) {
                        // Each success replaces report, so it always holds the response to the
                        // most recent answer.
                        report = value;

                        showReplyAndNextQuestion(answer);
                    }

                    @Override
                    public void failure(Throwable e) {
                        ToastUtil.showShortToast(mContext, "提交答案失败，请重试！");

                        // questionIndex is not advanced on failure, so the user can pick an answer
                        // for the same question again after this reset, which matches the guest
                        // failure path.
                        ChatMsgEntity entity = messages.get(messages.size() - 1);
                        if ("3".equals(entity.getQuestionsTypeId())) {
                            if ("1".equals(entity.getReplyTypeId())) {
                                entity.setIsOperated(false);
                                ((TextView) chatList.getChildAt(chatList.getChildCount() - 1).findViewById(R.id.tv_answer_time)).setText("");
                            } else if ("2".equals(entity.getReplyTypeId())) {
                                entity.setIsOperated(false);
                                ((TextView) chatList.getChildAt(chatList.getChildCount() - 1).findViewById(R.id.tv_answer_area)).setText("");
                            }
                        } else if ("4".equals(entity.getQuestionsTypeId())) {
                            entity.setIsOperated(false);
                            entity.clearSelected();
                        } else if ("1".equals(entity.getQuestionsTypeId())) {
                            entity.setIsOperated(false);
                            entity.clearSelected();
                        }

                        chatAdapter.notifyDataSetChanged();
                    }
                }, model);
            }
        }
    }

    /** Shows the answer's reply (if any) and a divider, then moves on to the next question. */
    private void showReplyAndNextQuestion(SleepQuestion.Answer answer) {
        // A reply bubble, with msgType true, is added only when the answer has a non-empty reply.
        // The divider is always added, so every answered question ends with one.
        if (!StringUtil.isNull(answer.getReply())) {
            //显示答案
            ChatMsgEntity entity = new ChatMsgEntity();
            entity.setMsgType(true);
            entity.setMessage(answer.getReply());
            messages.add(entity);
        }

        ChatMsgEntity entity = new ChatMsgEntity();
        entity.setIsDivide(true);
        messages.add(entity);
        chatAdapter.notifyDataSetChanged();

        showNextQuestion(); //显示下一题
        scrollToBottom();
    }

    /**
     * This delay is posted on errorScroll rather than on handler, so onDestroy's cleanup does not
     * remove it.
     */
    private void showReportLoading() {
        switchState(STATE_REPORTING);

        errorScroll.postDelayed(new Runnable() {
            @Override
            public void run() {
                switchState(STATE_RESULT);

                scrollToBottom();
            }
        }, 500L);
    }

    /**
     * ANSWERING and LOAD_FAILED swap the error view against the chat and bottom layouts. REPORTING
     * hides the report and answer panels and shows the reporting panel. RESULT shows the result
     * panel and hides both of those.
     */
    private void switchState(int state) {
        switch (state) {
            case STATE_ANSWERING: //正常答题
                errorScroll.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.VISIBLE);
                chatLayout.setVisibility(View.VISIBLE);
                break;

            case STATE_LOAD_FAILED: //题目加载失败
                errorScroll.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.GONE);
                chatLayout.setVisibility(View.GONE);
                break;

            case STATE_REPORTING:
                findViewById(R.id.rl_report).setVisibility(View.GONE);
                findViewById(R.id.rl_answers).setVisibility(View.GONE);
                findViewById(R.id.rl_reporting).setVisibility(View.VISIBLE);
                break;

            case STATE_RESULT: //测试结果

                // Calendar.MONTH is zero-based, hence the +1. For example, the fifth of March is
                // written as "3/5".
                findViewById(R.id.rl_result).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.txt_go_home))
                        .setText((Calendar.getInstance().get(Calendar.MONTH) + 1) + "/" + Calendar.getInstance().get(Calendar.DAY_OF_MONTH));

                // The list jumps to the last row at once, then smooth-scrolls to it as well.
                chatList.setSelection(chatList.getCount() - 1);
                scrollToBottom();

                findViewById(R.id.rl_answers).setVisibility(View.GONE);
                findViewById(R.id.rl_reporting).setVisibility(View.GONE);
                break;

            default:
                break;
        }
    }

    /**
     * 聊天列表滚动到底部
     */
    private void scrollToBottom() {
        // The guard avoids scrolling to position -1 when the adapter is empty.
        if (chatList.getAdapter().getCount() > 0) {
            chatList.smoothScrollToPosition(chatList.getCount() - 1);
        }
    }

    /**
     * Builds three fixed questions locally, each with three answer entries, and sets no ids or
     * type codes.
     */
    private static List<SleepQuestion> createSampleQuestions() {
        List<SleepQuestion> questions = new ArrayList<>();
        SleepQuestion question = new SleepQuestion();
        question.setQuestionContent("你吃饭了没？");
        List<SleepQuestion.Answer> answers = new ArrayList<>();
        SleepQuestion.Answer answer = new SleepQuestion.Answer();
        answer.setAnswerContent("吃了");
        answer.setReply("吃了");
        answers.add(answer);
        answer.setAnswerContent("没吃");
        answer.setReply("没吃");
        answers.add(answer);
        answer.setAnswerContent("关你毛事");
        answer.setReply("关你毛事");
        answers.add(answer);

        question.setAnswersList(answers);
        questions.add(question);

        question = new SleepQuestion();
        question.setQuestionContent("你今晚吃啥了？");
        answers = new ArrayList<>();
        answer = new SleepQuestion.Answer();
        answer.setAnswerContent("牛肉");
        answer.setReply("吃牛肉");
        answers.add(answer);
        answer.setAnswerContent("鱼肉");
        answer.setReply("吃鱼肉");
        answers.add(answer);
        answer.setAnswerContent("鸡肉");
        answer.setReply("吃鸡肉");
        answers.add(answer);
        question.setAnswersList(answers);
        questions.add(question);

        question = new SleepQuestion();
        question.setQuestionContent("你幸福吗？");
        answers = new ArrayList<>();
        answer = new SleepQuestion.Answer();
        answer.setAnswerContent("幸福");
        answer.setReply("好幸福啊！");
        answers.add(answer);
        answer.setAnswerContent("姓李");
        answer.setReply("不姓福！");
        answers.add(answer);
        answer.setAnswerContent("神经");
        answer.setReply("关你毛事！");
        answers.add(answer);

        question.setAnswersList(answers);
        questions.add(question);

        return questions;
    }

    /**
     * Message 100 carries the chosen answer's text in obj. It becomes an Answer with only its
     * content set, and a null obj is ignored.
     */
    HandlerUtil.MessageListener messageListener = new HandlerUtil.MessageListener() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                //互动答题选择
                case 100:
                    SleepQuestion.Answer answer = new SleepQuestion.Answer();
                    if (msg.obj != null) {
                        answer.setAnswerContent(msg.obj.toString());
                        submitAnswer(answer);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Created per instance and shared with the chat adapter, so both the adapter's messages and
     * the delayed report launch pass through it.
     */
    HandlerUtil.StaticHandler handler = new HandlerUtil.StaticHandler(messageListener);

    @Override
    protected void onDestroy() {
        // Pending runnables and messages are removed before destruction, so the delayed report
        // launch cannot start after this activity is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onAnswerSelected(SleepQuestion.Answer answer) {
        // Both answer routes share submitAnswer, so validation and submission behave the same
        // whichever one the adapter uses.
        submitAnswer(answer);
    }
}
