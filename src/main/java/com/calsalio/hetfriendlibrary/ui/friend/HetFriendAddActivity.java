/*
 * Search screen that checks the input is an email or a mobile number, asks the presenter to find
 * the user, and opens HetUserDetailActivity in add or invite mode. canSearch blocks a new search
 * from the button while one is pending, and either callback resets it. The button label text
 * travels in the button extra, and the detail screen compares it with the same string resources to
 * choose its mode.
 */
package com.calsalio.hetfriendlibrary.ui.friend;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.calsalio.basic.utils.StringUtils;
import com.calsalio.basic.utils.Validator;
import com.calsalio.hetfriendlibrary.R;
import com.calsalio.hetfriendlibrary.base.HetFriendBaseActivity;
import com.calsalio.hetfriendlibrary.bean.UserBean;
import com.calsalio.ui.sdk.CommonEditText;

public class HetFriendAddActivity extends HetFriendBaseActivity<FriendPresenter, FriendModel> implements FriendContract.View2
{

    CommonEditText searchInput;
    Button searchButton;

    /**
     * Set to false only when a search is actually sent, so blank or invalid input leaves the
     * button usable.
     */
    private boolean canSearch = true;

    @Override
    public int getLayoutId()
    {
        return R.layout.het_friend_activity_add_friend;
    }

    @Override
    public void initView()
    {
        super.initView();
        setTopBarTitle(getString(R.string.common_friend_add_friend));
        resetTopBar();

        searchButton = (Button) findViewById(R.id.btn_add_friend_search);
        searchInput = (CommonEditText) findViewById(R.id.edt_add_friend);

        searchInput.setmShowClearIcon(true);
        searchButton.setOnClickListener(this);
    }

    @Override
    public void loadData()
    {

    }

    private void submitSearch(String username)
    {
        if (StringUtils.isBlank(username))
        {
            tips(getString(R.string.common_friend_please_enter_info));
        }
        else
        {
            // The input must pass either the email check or the mobile check; anything else gets
            // an error tip and no request.
            if (Validator.isEmail(username) || Validator.isMobile(username))
            {//邮箱或者手机号码
                mPresenter.searchUser(username);
                canSearch = false;
            }
            else
            {//用户输入信息有误
                tips(getString(R.string.common_friend_enter_error_info));
            }

        }
    }

    @Override
    public void onClick(View v)
    {
        // Chains to the base click handler, which records the click time.
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.btn_add_friend_search)
        {
            if (canSearch)
            {
                submitSearch(searchInput.getText().toString());
            }

        }

    }

    @Override
    public void onResult(int what, Object obj, int id)
    {
        canSearch = true;
        // 1010 is the search result code; a null user means no match was found.
        if (what == 1010)
        {
            UserBean userBean = (UserBean) obj;
            if (null == userBean)
            {
                tips(getString(R.string.common_friend_user_not_exist));
            }
            else
            {//需要跳转到用户详情
                Intent intent = new Intent(this, HetUserDetailActivity.class);
                intent.putExtra("user", userBean);
                intent.putExtra("button", getString(R.string.common_friend_add));
                startActivity(intent);
            }
        }
    }

    @Override
    public void onError(int what, String error)
    {//搜索失败时转到邀请好友
        canSearch = true;
        // A failed search opens the detail screen in invite mode, passing the typed text as the
        // name instead of a user object.
        if (what == 1010)
        {
            Intent intent = new Intent(this, HetUserDetailActivity.class);
            intent.putExtra("userName", searchInput.getText().toString());
            intent.putExtra("button", getString(R.string.common_friend_user_invite));
            startActivity(intent);
        }
    }
}
