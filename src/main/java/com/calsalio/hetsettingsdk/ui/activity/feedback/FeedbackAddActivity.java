/*
 * Collects a new feedback entry: a question type chosen from a five-option radio dialog, a device
 * when the type is index 1, the text and an optional phone or email contact, and submits it.
 * initView wires the commit button to submit and the type row to showQuestionTypePicker. Radio
 * changes in the dialog only update selectedType; the confirm button copies that into
 * questionType. submit validates the inputs and sends through FeedbackApi; success returns to the
 * FeedBackActivity list and closes this screen, failure shows a toast.
 */
package com.calsalio.hetsettingsdk.ui.activity.feedback;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.hetsettingsdk.R;
import com.calsalio.hetsettingsdk.api.FeedbackApi;
import com.calsalio.hetsettingsdk.ui.activity.HetSettingBaseActivity;
import com.calsalio.ui.sdk.CommonDialog;
import com.calsalio.ui.sdk.ToastUtil2;

/**
 * @desc 添加反馈
 */
public class FeedbackAddActivity extends HetSettingBaseActivity {
    /**
     * **********************************************************
     * ******************** 代码段解释 类成员变量信息
     * **********************************************************
     */
    private int productId = -1;
    /**
     * Sent as the product id whenever the chosen type is not the device type.
     */
    private static final int NO_SELECTION = -1;

    private LinearLayout container;
    private LinearLayout deviceLayout;
    private TextView deviceNameText;
    private TextView questionTypeText;
    private EditText contentEdit;
    private EditText contactEdit;

    /**
     * Committed picker index 0..4 into the label array; starts at 0, and the server receives
     * questionType + 1.
     */
    private int questionType;

    /**
     * Initialized from questionType while it is still 0; holds the radio choice until confirm
     * commits it.
     */
    private int selectedType = questionType;

    /**
     * **********************************************************
     * ******************* 代码段解释 类的生命周期方法
     * **********************************************************
     */

    @Override
    public int getLayoutId() {
        return R.layout.activity_feedback_add;
    }

    /**
     * **********************************************************
     * ******************* 代码段解释 类的业务方法
     * **********************************************************
     */
    @Override
    public void initView() {
        super.initView();
        setTitleText(getString(R.string.suggestion_feedback));
        resetTopBar();
        setTopBarText(getString(R.string.common_setting_commit), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        questionTypeText = (TextView) findViewById(R.id.tv_question_type);
        ((LinearLayout) findViewById(R.id.questionType)).setOnClickListener(this);

        deviceNameText = (TextView) findViewById(R.id.tv_device_name);
        deviceLayout = (LinearLayout) findViewById(R.id.belongDevice);
        deviceLayout.setOnClickListener(this);
        contentEdit = (EditText) findViewById(R.id.suggestion_et);
        contactEdit = (EditText) findViewById(R.id.suggestion_contact);
        container = (LinearLayout) findViewById(R.id.ll_container);
    }


    /**
     * Checks run in order: content required, contact format if given, device if type 1; the first
     * failure shows a toast and returns.
     */
    private void submit() {
        String content = contentEdit.getText().toString();
        String contact = contactEdit.getText().toString();
        if (TextUtils.isEmpty(content)) {
            ToastUtil2.showToast(FeedbackAddActivity.this, getResources().getString(R.string.suggestion_question_input));
            return;
        }
        if (!TextUtils.isEmpty(contact)) {
            // Accepts 11-digit mobile numbers: one of the listed three-digit prefixes followed by
            // 8 digits, so "13812345678" matches.
            boolean isPhone = contact.matches("^((17[0-9])|(13[0-9])|(15[0-3,5-9])|(18[0-9])|(199)|(198)|(166)|(145)|(147))\\d{8}$");
            // Email form: an alphanumeric-led local part of up to 44 characters, one to four
            // domain labels, then a 2-4 letter ending.
            boolean isValidMail = contact.matches("^[0-9a-zA-Z][_.0-9a-zA-Z-]{0,43}@([0-9a-zA-Z][0-9a-zA-Z-]{0,30}[0-9a-zA-Z].){1,4}[a-zA-Z]{2,4}$");
            // A non-empty contact must pass at least one of the two patterns; an empty contact
            // skips both.
            if (!isPhone && !isValidMail) {
                ToastUtil2.showToast(FeedbackAddActivity.this, getResources().getString(R.string.common_account_format_wrong));
                return;
            }
        }

                /*选择设备问题类型*/
        if (questionType == 1) {
            // -1 means no device came back through onActivityResult yet.
            if (productId == -1) {
                ToastUtil2.showShortToast(FeedbackAddActivity.this, getString(R.string.common_setting_please_choose));
                return;
            }
        }

        showLoading(getString(R.string.common_setting_submit_now));
        // The product id is sent only for type 1, and the type is made 1-based, e.g. picker index
        // 3 is sent as 4.
        FeedbackApi.getInstance().submitFeedback(contact, content, questionType == 1 ? productId : NO_SELECTION, questionType + 1)
                .subscribe(this::onSubmitSuccess, this::onSubmitError);
    }

    /**
     * Brings the list screen forward with startActivitySingleTop and closes this one.
     */
    void onSubmitSuccess(ApiResult apiResult) {
        hideLoading();
        startActivitySingleTop(FeedBackActivity.class);
        finish();
    }


    /**
     * The typed content stays in place, so the user can tap commit again.
     */
    void onSubmitError(Throwable throwable) {
        ToastUtil2.showToast(FeedbackAddActivity.this, getString(R.string.common_setting_submit_fail));
        hideLoading();

    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.questionType) {
            showQuestionTypePicker();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Any returning intent overwrites the device, whatever the request code; a missing
        // "productId" extra sets productId back to -1.
        if (intent != null) {
            productId = intent.getIntExtra("productId", -1);
            String deviceName = intent.getStringExtra("deviceName");
            deviceNameText.setText(deviceName);
        }
    }

    /**
     * Maps indices 0..4 to the five radio ids; any other value leaves the group as it is.
     */
    private void checkRadio(int questionType1, RadioGroup radioGroup) {

        switch (questionType1) {
            case 0:
                radioGroup.check(R.id.type0);
                break;
            case 1:
                radioGroup.check(R.id.type1);
                break;
            case 2:
                radioGroup.check(R.id.type2);
                break;
            case 3:
                radioGroup.check(R.id.type3);
                break;
            case 4:
                radioGroup.check(R.id.type4);
                break;
        }
    }

    private void showQuestionTypePicker() {
        final CommonDialog picker = new CommonDialog(FeedbackAddActivity.this);
        // Label order must match the indices used by checkRadio, onTypeChecked and the submitted
        // type.
        final String[] typeArray = new String[]{getString(R.string.common_setting_suggestion_desc),
                getString(R.string.common_setting_hardware_device),
                getString(R.string.common_setting_network_rel),
                getString(R.string.common_setting_suggestion_),
                getString(R.string.common_setting_others) + "     "
        };
        View view = View.inflate(FeedbackAddActivity.this, R.layout.pop_feedback_question_type, null);


        ((TextView) view.findViewById(R.id.tv_cancel)).setOnClickListener(v -> dismissPicker(picker, v));

        ((TextView) view.findViewById(R.id.tv_confirm))
                .setOnClickListener(v -> onQuestionTypeConfirmed(typeArray, picker, v));

        RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.rg_type);
        // Pre-selects the committed type; the listener is attached afterwards, so this
        // pre-selection does not run onTypeChecked.
        checkRadio(questionType, radioGroup);
        radioGroup.setOnCheckedChangeListener(this::onTypeChecked);

        picker.setContentView(view);
        picker.show();
    }

    static void dismissPicker(CommonDialog picker, View v) {
        picker.dismiss();
    }

    /**
     * Only confirm commits the pending choice; cancel just dismisses, leaving questionType
     * unchanged.
     */
    final void onQuestionTypeConfirmed(String[] typeArray, CommonDialog picker, View v) {
        questionType = selectedType;
        questionTypeText.setText("");
        questionTypeText.setText(typeArray[selectedType]);
        picker.dismiss();
    }

    /**
     * Index 1 is the only choice that shows the device row, and the row's visibility changes as
     * soon as a radio is checked, before confirm.
     */
    void onTypeChecked(RadioGroup group, int checkedId) {
        if (checkedId == R.id.type0) {
            selectedType = 0;
            deviceLayout.setVisibility(View.GONE);
        } else if (checkedId == R.id.type1) {
            selectedType = 1;
            deviceLayout.setVisibility(View.VISIBLE);
        } else if (checkedId == R.id.type2) {
            selectedType = 2;
            deviceLayout.setVisibility(View.GONE);
        } else if (checkedId == R.id.type3) {
            selectedType = 3;
            deviceLayout.setVisibility(View.GONE);
        } else if (checkedId == R.id.type4) {
            selectedType = 4;
            deviceLayout.setVisibility(View.GONE);
        }
    }
}
