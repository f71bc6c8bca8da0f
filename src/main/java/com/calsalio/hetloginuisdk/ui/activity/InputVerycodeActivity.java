package com.calsalio.hetloginuisdk.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calsalio.basic.data.http.retrofit2.exception.ApiException;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.hetloginbizsdk.account.AccountRepository;
import com.calsalio.hetloginbizsdk.register.RegisterModelImpl;
import com.calsalio.hetloginuisdk.R;
import com.calsalio.hetloginuisdk.base.GeneralBaseActivity;
import com.calsalio.ui.sdk.CommonEditText;
import com.calsalio.ui.sdk.ToastUtil2;

import rx.Observable;

/**
 * Enter the verify code sent to the account. The type tells the flow: 1 and 2 register by phone
 * and e-mail, 3 and 4 find the password by phone and e-mail (both checked on the server, whose
 * answer is the token for setting the password), 7 and 8 bind a new phone or e-mail: an account
 * that has none bound yet goes on with the code, to set its password in SetPwdActivity; otherwise
 * the bind is sent with the password given before (SetPwdActivity.bindPassword). The code can be
 * sent again once a minute.
 */
public class InputVerycodeActivity extends GeneralBaseActivity {
    static final int RESEND_SECONDS = 60;

    private String account;
    private int type;
    private CommonEditText codeInput;
    private Button resendButton;
    private RegisterModelImpl model;
    private VerycodeTask task;

    public static void start(Context context, String account, int type) {
        Intent intent = new Intent(context, InputVerycodeActivity.class);
        intent.putExtra("account", account);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_input_verycode;
    }

    @Override
    public void initData() {
        setTopBarTitle(getString(R.string.login_title_verycode));
        account = getIntent().getStringExtra("account");
        type = getIntent().getIntExtra("type", 1);
        model = new RegisterModelImpl();
        model.setContext(this);
        ((TextView) findViewById(R.id.tv_verycode_account)).setText(getString(R.string.login_verycode_sent_to, account));
        codeInput = (CommonEditText) findViewById(R.id.et_verycode);
        resendButton = (Button) findViewById(R.id.btn_verycode_resend);
        setClickListeners(resendButton, findViewById(R.id.btn_verycode_next));
        task = new VerycodeTask();
        task.reset();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btn_verycode_next) {
            submitCode();
        } else if (v.getId() == R.id.btn_verycode_resend) {
            resendCode();
        }
    }

    private void submitCode() {
        String code = codeInput.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            ToastUtil2.show(this, getString(R.string.login_input_verycode));
            return;
        }
        Observable<ApiResult<String>> check;
        if (type == 1 || type == 2) {
            check = model.checkRegisterCode("", account, code);
        } else if (type == 3 || type == 4) {
            check = model.checkPasswordCode("", account, code);
        } else if (SharePreferencesUtil.getBoolean(this, "account_not_bind")) {
            SetPwdActivity.start(this, account, code, type);
            finish();
            return;
        } else {
            // A signed-in account gave its password (kept in memory) before the new contact.
            check = new AccountRepository(this).setAccount(account, SetPwdActivity.bindPassword, code, "");
        }
        check.subscribe(VerycodeResultAction.create(this, code), VerycodeErrorAction.create(this));
    }

    private void resendCode() {
        Observable<ApiResult<String>> request;
        if (type == 1 || type == 2) {
            request = model.requestRegisterCode("", account);
        } else if (type == 3 || type == 4) {
            request = model.requestPasswordCode("", account);
        } else {
            request = model.requestBindCode("", account);
        }
        task.reset();
        request.subscribe(result -> {
            if (result.getCode() != 0) {
                tips(result.getMsg());
            }
        }, VerycodeErrorAction.create(this));
    }

    /**
     * A checked code goes on with the server's token when it sent one, otherwise with the code; a
     * bound phone or e-mail ends at the account safety screen.
     */
    void onVerycodeResult(String code, ApiResult result) {
        if (result.getCode() == 0 && (type == 7 || type == 8)) {
            SetPwdActivity.contactBound(this, type, account);
        } else if (result.getCode() == 0) {
            String random = result.getData() instanceof String && !TextUtils.isEmpty((String) result.getData())
                    ? (String) result.getData() : code;
            SetPwdActivity.start(this, account, random, type);
            finish();
        } else {
            tips(result.getMsg());
        }
    }

    /**
     * A wrong or expired code gets the screen's own message; other failures show their message.
     */
    void onVerycodeError(Throwable e) {
        int code = e instanceof ApiException ? ((ApiException) e).getCode() : 0;
        if (code == 100021300) {
            tips(getString(R.string.login_error_code_100021300));
        } else if (code == 100021301) {
            tips(getString(R.string.login_error_code_100021301));
        } else {
            tips(e.getMessage());
        }
    }

    @Override
    protected void onDestroy() {
        task.stop();
        super.onDestroy();
    }

    /**
     * Counts the wait before the code may be sent again, on the resend button.
     */
    class VerycodeTask implements Runnable {
        private final Handler handler = new Handler(Looper.getMainLooper());
        private int left;

        /** Starts a new wait: the button is off and shows the seconds left. */
        void reset() {
            handler.removeCallbacks(this);
            left = RESEND_SECONDS;
            resendButton.setEnabled(false);
            run();
        }

        @Override
        public void run() {
            if (left <= 0) {
                handler.post(VerycodeFinishRunnable.create(this));
                return;
            }
            resendButton.setText(getString(R.string.login_verycode_wait, left));
            left--;
            handler.postDelayed(this, 1000);
        }

        /** The wait is over: the button sends again. */
        void finish() {
            resendButton.setEnabled(true);
            resendButton.setText(R.string.login_verycode_resend);
        }

        void stop() {
            handler.removeCallbacksAndMessages(null);
        }
    }
}
