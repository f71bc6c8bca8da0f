/*
 * Lets a logged-in user edit their nickname. initTopBar finds the edit field, limits its input
 * with ChineseLengthFilter(20) and a length watcher, and adds a save text button. initData fills
 * the field from the cached user info, but only when TokenManager reports a login. A click on the
 * save button checks the text, writes it into the cached bean and sends it through UserManager,
 * closing the screen on success.
 */
package com.calsalio.hetloginuisdk.ui.activity.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.hetloginbizsdk.callback.ResultCallback;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.hetloginbizsdk.login.LoginModelImpl;
import com.calsalio.hetloginbizsdk.web.UserManager;
import com.calsalio.hetloginuisdk.R;
import com.calsalio.hetloginuisdk.base.GeneralBaseActivity;
import com.calsalio.hetloginuisdk.input.ChineseLengthFilter;
import com.calsalio.hetloginuisdk.ui.activity.HetLoginActivity;
import com.calsalio.ui.sdk.CommonEditText;
import com.calsalio.ui.sdk.ToastUtil2;

/**
 * @desc 用户昵称信息修改
 */
public class UserNicknameActivity extends GeneralBaseActivity implements View.OnClickListener
{
    /**
     * Takes HetUserInfoActivity's simple name, not this class's.
     */
    public static final String TAG = HetUserInfoActivity.class.getSimpleName();

    private CommonEditText nicknameEdit;
    private HetUserInfoBean userInfo;

    @Override
    public int getLayoutId()
    {
        return R.layout.activity_usercenter_set_nickname;
    }

    public static void start(Activity activity)
    {
        if (LoginModelImpl.isLoggedIn())
        {
            activity.startActivity(new Intent(activity, UserNicknameActivity.class));
        } else
        {
            HetLoginActivity.launchWithAccount((Context) activity, (String) null);
        }
    }

    @Override
    public void initTopBar()
    {
        super.initTopBar();
        nicknameEdit = (CommonEditText) findViewById(R.id.et_set_nickname);
        nicknameEdit.setFilters(new InputFilter[]{new ChineseLengthFilter(20)});
        setTopBarTitle(getString(R.string.set_person_nfo_nickname));
        addTopBarTextButton(getString(R.string.btn_save), this);
        resetTopBar();
        // Needs nicknameEdit to be set first, which is done just above.
        addLengthWatcher();
    }

    @Override
    public void initData()
    {
        super.initData();

        fillNickname();
    }

    /**
     * 填充昵称
     */
    public void fillNickname()
    {
        // When TokenManager reports no login, userInfo stays null and saveNickname sends nothing.
        if (TokenManager.getInstance().isLogin())
        {
            userInfo = UserManager.getInstance().getUserInfo();
            if (userInfo != null)
            {
                String nick = userInfo.getUserName();
                nicknameEdit.setText(nick);
                // Puts the caret after the filled text.
                nicknameEdit.setSelection(nicknameEdit.length());
            }
        }
    }

    @Override
    public void onClick(View v)
    {
        int vId = v.getId();
        // Only the view with id right_text triggers a save.
        if (vId == R.id.right_text)
        {
            saveNickname();
        }
    }

    private void addLengthWatcher()
    {
        nicknameEdit.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // If the trimmed text exceeds 20 characters, the last character of the full text
                // is removed. Because that edit changes the Editable, this callback runs again
                // until the trimmed length is at most 20, e.g. 22 characters are cut to 20.
                if (s.toString().trim().length() > 20)
                {
                    int index = s.length() - 1;
                    s.delete(index, index + 1);
                    tips(getString(R.string.user_info_nickname_error));
                }
            }
        });
    }

    /**
     * 保存昵称
     */
    private void saveNickname()
    {
        String nick = nicknameEdit.getText().toString();
        // Text that is empty or only whitespace is rejected, but the untrimmed text is what gets
        // saved.
        if (TextUtils.isEmpty(nick.trim()))
        {
            ToastUtil2.show(UserNicknameActivity.this, getString(R.string.user_info_nackname_empty));
        } else if (null != userInfo)
        {
            // The cached bean is changed before the request, so after a failure it still holds the
            // new nickname.
            userInfo.setUserName(nick);
            UserManager.getInstance().updateUserInfo(this, new ResultCallback()
            {
                @Override
                public void onSuccess(Object data, int requestId)
                {
                    finish();
                }

                @Override
                public void onFailure(int code, String msg, int requestId)
                {
                    tips(msg);
                }
            }, userInfo, -1);
        }
    }

}
