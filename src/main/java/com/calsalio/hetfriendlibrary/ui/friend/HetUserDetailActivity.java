/*
 * Profile screen reached from the add screen. It works in one of two modes picked by the button
 * extra: add mode shows the found user's avatar, name, gender and city, and invite mode shows only
 * the typed name. The button's label doubles as the mode, so onClick reads it back to decide
 * between addFriend and inviteUser. On a success code the screen opens the friend list and
 * finishes itself, and errors are shown as toasts.
 */
package com.calsalio.hetfriendlibrary.ui.friend;

import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.basic.utils.StringUtils;
import com.calsalio.hetfriendlibrary.R;
import com.calsalio.hetfriendlibrary.base.HetFriendBaseActivity;
import com.calsalio.hetfriendlibrary.bean.UserBean;

/**
 * 描    述：用户详情,添加或邀请好友
 */
public class HetUserDetailActivity extends HetFriendBaseActivity<FriendPresenter, FriendModel> implements FriendContract.View2
{
    private SimpleDraweeView avatarView;
    private TextView nicknameView;
    private TextView addressView;
    private ImageView genderView;
    private Button actionButton;

    /**
     * Set only in add mode; it is null when the screen is opened for an invite.
     */
    private UserBean user;

    /**
     * The typed email or phone number, set only in invite mode.
     */
    private String userName;

    @Override
    public int getLayoutId() {
        return R.layout.het_friend_activity_user_detail;
    }

    @Override
    public void initView()
    {
        super.initView();
        setTopBarTitle(getString(R.string.common_friend_user_detail));
        resetTopBar();
        avatarView = (SimpleDraweeView)findViewById(R.id.user_center_avatar);
        nicknameView = (TextView) findViewById(R.id.friend_detail_nickname);
        genderView = (ImageView) findViewById(R.id.imageView_UserDetailSex);
        addressView = (TextView) findViewById(R.id.friend_detail_addr);
        actionButton = (Button) findViewById(R.id.friend_detail_add);
        actionButton.setOnClickListener(this);

        user = (UserBean)getIntent().getSerializableExtra("user");
        String buttonType = getIntent().getStringExtra("button");
        userName = getIntent().getStringExtra("userName");
        // Callers must supply the button extra, and both launches in HetFriendAddActivity do. An
        // add launch with a null user leaves the profile views empty.
        if (buttonType.equals(getString(R.string.common_friend_add)))
        {
            if (null != user)
            {
                actionButton.setText(R.string.common_friend_add);
                avatarView.setImageURI(Uri.parse(user.getAvatar()));
                nicknameView.setText(user.getUserName());
                // "1" shows the male icon and "2" the female icon; any other value hides the icon
                // while keeping its space in the layout.
                if (user.getSex().equals("1"))
                {//男
                    genderView.setImageResource(R.drawable.friend_add_male);
                }
                else if (user.getSex().equals("2"))
                {//女
                    genderView.setImageResource(R.drawable.friend_add_female);
                }
                else
                {
                    genderView.setVisibility(View.INVISIBLE);
                }
                // The location label and the city are joined with a single space.
                addressView.setText(getString(R.string.common_friend_location)+" "+user.getCity());
            }
        }
        else if (buttonType.equals(getString(R.string.common_friend_user_invite)))
        {
            nicknameView.setText(userName);
            actionButton.setText(R.string.common_friend_user_invite);
        }

    }

    @Override
    public void loadData()
    {

    }

    @Override
    public void onResult(int what, Object obj, int id)
    {
        if (what == 1012)
        {//邀请好友成功
            tips(getString(R.string.common_friend_invite_success));
            // close is true, so this profile screen is finished after the list starts.
            jumpToTarget(HetFriendListActivity.class,true);
        }
        else if (what == 1008)
        {//邀请已发送
            tips(getString(R.string.common_friend_invite_send));
            jumpToTarget(HetFriendListActivity.class,true);
        }
    }

    @Override
    public void onError(int what, String error)
    {
        tips(error);
    }

    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.friend_detail_add)
        {//邀请或添加好友
            // The mode comes from the label set in initView, so changing those string resources
            // changes both sides together.
            if (actionButton.getText().equals(getString(R.string.common_friend_user_invite)))
            {
                // A blank name sends nothing.
                if (!StringUtils.isBlank(userName))
                {
                    mPresenter.inviteUser(userName); //带上用户名
                }
            }
            else if (actionButton.getText().equals(getString(R.string.common_friend_add)))
            {
                if (null != user)
                {
                    // A missing user id is sent as an empty string instead of null.
                    mPresenter.addFriend(user.getUserId() == null ? "" : user.getUserId());
                }
            }
        }
    }
}
