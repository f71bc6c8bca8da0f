/*
 * Defines the contract between the friend screens, their presenter and their data model. The model
 * returns RxJava Observables of ApiResult for the list, add, invite, search and delete calls. The
 * presenter turns view requests into those calls, and the view receives either a result or an
 * error. Screens tell requests apart by the what code passed to onResult and onError.
 */
package com.calsalio.hetfriendlibrary.ui.friend;

import com.calsalio.basic.base.BaseModel;
import com.calsalio.basic.base.BasePresenter;
import com.calsalio.basic.base.BaseView;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.hetfriendlibrary.bean.FriendBean;
import com.calsalio.hetfriendlibrary.bean.UserBean;

import java.util.List;

import rx.Observable;

/**
 * 描    述：契约接口
 */
public interface FriendContract
{
    interface View2 extends BaseView
    {

        /**
         * id carries an extra integer with the result; HetFriendListActivity passes it to
         * adapter.getData to pick the item to remove.
         */
        void onResult(int what, Object obj, int id);

        void onError(int what, String error);
    }

    interface Model2 extends BaseModel
    {

        Observable<ApiResult<List<FriendBean>>> getFriendList();//加载好友List列表

        Observable<ApiResult> addFriend(String userId);   //添加好友

        Observable<ApiResult> inviteFriend(String phone);  //邀请好友

        Observable<ApiResult<UserBean>> searchUser(String name); //搜索好友

        Observable<ApiResult> deleteFriend(String friendshipId);  //删除好友
    }


    abstract class Presenter extends BasePresenter<Model2, View2> {

        /**
         * 加载好友列表
         */
        public abstract void loadFriendList();

        /**
         * 添加好友
         */
        public abstract void addFriend(String id);

        /**
         * 删除好友
         */
        public abstract void deleteFriend(String id, int position);

        /*
        通过手机号或者邮箱搜索用户
         */
        public abstract void searchUser(String mail_phone);

        /*
        邀请好友
         */
        public abstract void inviteUser(String phone);
    }
}
