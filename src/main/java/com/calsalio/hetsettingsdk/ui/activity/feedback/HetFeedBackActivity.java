/*
 * Feedback screen where the user types a suggestion and a contact; pressing submit validates both
 * before asking FeedbackPresenterImpl to send them. The presenter answers through showSuccess,
 * which shows a tip and closes the screen, or through showError, which only shows the message.
 * initView must run before any click, because it looks up the three views and registers this
 * activity as the button's listener.
 */
package com.calsalio.hetsettingsdk.ui.activity.feedback;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.calsalio.hetloginbizsdk.util.AccountTypeUtil;
import com.calsalio.hetsettingsdk.R;
import com.calsalio.hetsettingsdk.ui.activity.HetSettingBaseActivity;
import com.calsalio.ui.sdk.CommonEditText;

/**
 * <p>
 * 意见反馈Activity界面
 */

public class HetFeedBackActivity extends HetSettingBaseActivity<FeedbackPresenterImpl,FeedbackModelImpl>implements FeedbackContract.FeedbackView {

    EditText     suggestionEdit;
    CommonEditText contactEdit;
    Button submitButton;

    public static void launch(Context context){

        Intent intent =new Intent(context,HetFeedBackActivity.class);
        // If this screen already runs in the task, FLAG_ACTIVITY_CLEAR_TOP finishes the activities
        // above it instead of stacking another copy on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);

    }

    @Override
    public int getLayoutId() {
        return R.layout.het_setting_activity_feedback;
    }

    @Override
    public void initView(){
        super.initView();
        setTitleText(getString(R.string.suggestion_feedback));
        resetTopBar();
        suggestionEdit =(EditText) findViewById(R.id.edt_suggestion);
        contactEdit =(CommonEditText) findViewById(R.id.edt_contact);
        submitButton =(Button) findViewById(R.id.btn_submit);

        // The activity itself is the listener, and onClick filters the clicks by view id.
        submitButton.setOnClickListener(this);

    }

    /**
     * 提交反馈意见
     */
    private void submitFeedback() {
        String suggestion = suggestionEdit.getText().toString();
        String contact    = contactEdit.getText().toString();
        // Checks run in order: empty suggestion, then empty contact, then contact format, and only
        // the first failing check shows a tip. For example, a contact that AccountTypeUtil accepts
        // as neither a phone number nor an email stops at the format tip, and nothing is sent.
        if (TextUtils.isEmpty(suggestion)) {
            tips(getString(R.string.suggestion_question_input));
        } else if (TextUtils.isEmpty(contact)) {
            tips(getString(R.string.login_input_phone_email));
        } else {
            if(!TextUtils.isEmpty(contact))  {
                boolean isPhone = AccountTypeUtil.isPhoneNumber(contact);
                boolean isEmail = AccountTypeUtil.isEmail(contact);
                if(!isEmail&&!isPhone){
                    tips(getString(R.string.common_account_format_wrong));
                    return;
                }

            }
            mPresenter.submitFeedback(suggestion,contact);
        }

    }

    @Override
    public void onClick(View v) {
        // super runs first so that clicks handled by the base class still reach it before the
        // submit check.
        super.onClick(v);

        int i = v.getId();
        if (i == R.id.btn_submit) {
            submitFeedback();
        }
    }

    @Override
    public void showSuccess() {
        tips(getString(R.string.suggestion_success));
        closeActivity();
    }

    @Override
    public void showError(String msg) {
        tips(msg);
    }
}
