/*
 * Drives the friend screen by subscribing each public action to the matching model Observable,
 * keeping the subscription in mRxManage and routing the outcome to private handlers. Handlers
 * answer mView through onResult or onError and tag each reply with a per-request number: 1004
 * list, 1006 delete, 1008 add, 1010 search, 1012 invite. One view can therefore tell the replies
 * apart. A reply whose code is not 0 is treated as a failure. After a successful add or invite,
 * the presenter also posts a named event with a null payload through mRxManage.
 */
package com.calsalio.hetfriendlibrary.ui.friend;

import com.calsalio.basic.data.http.retrofit2.exception.ApiException;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.hetfriendlibrary.R;
import com.calsalio.hetfriendlibrary.bean.FriendBean;
import com.calsalio.log.Logc;

import java.util.List;

public class FriendPresenter extends FriendContract.Presenter {
    @Override
    public void onStart() {

    }

    @Override
    public void loadFriendList() {
        mRxManage.add(mModel.getFriendList().subscribe(o -> onFriendListLoaded(o), e -> onFriendListError(e)));
    }

    private void onFriendListLoaded(ApiResult<List<FriendBean>> o) {
        // When the code is non-zero, the list handler only logs the message and does not call the
        // view. The view receives the list, with position 0, only when the code is 0.
        if (o.getCode() != 0) {
            Logc.debug("getFriendList e =" + o.getMsg());
        } else {
            List<FriendBean> datas = o.getData();
            mView.onResult(1004, datas,0);
        }
    }

    /**
     * Errors emitted by the list Observable land here, and the view receives the throwable's
     * message under tag 1004.
     */
    final void onFriendListError(Throwable e) {
        Logc.debug("getFriendList e =" + e.getMessage());
        mView.onError(1004, e.getMessage());
    }

    @Override
    public void addFriend(String friendId) {
        mRxManage.add(mModel.addFriend(friendId)
                .subscribe(le -> onAddFriendSuccess(le), e -> onAddFriendError(e)));
    }

    private void onAddFriendSuccess(ApiResult le) {
        if (le.getCode() != 0) {
            Logc.debug("addFriend e =" + le.getMsg());
            mView.onError(1008, le.getMsg());
        } else {
            // A successful add carries no data back, so onResult gets null data and position 0.
            mView.onResult(1008, null,0);
            // The event is posted after the view has been told, with a null payload.
            mRxManage.post("het_friend_add_friend_success",null);
        }
    }

    private void onAddFriendError(Throwable e) {
        Logc.debug("addFriend e =" + e.getMessage());
        ApiException exception = (ApiException) e;
        int errorCode=exception.getCode();
        // Two server codes get their msg overwritten with localized text before the view is
        // called. For example, 100022100 selects the not-add-yourself string and 100021007 selects
        // the already-invited string. Any other code keeps its original message.
        if (errorCode==100022100) {
            ((ApiException) e).msg=getActivity().getResources().getString(R.string.common_message_not_add_yourself);
        } else if(errorCode==100021007){
            ((ApiException) e).msg=getActivity().getResources().getString(R.string.common_message_has_been_invited);
        }
        // The view receives e.getMessage() after the msg rewrite above.
        mView.onError(1008, e.getMessage());
    }

    @Override
    public void deleteFriend(String id,final int position) {
        // The lambda captures position, so the success handler can echo it back to the view.
        mRxManage.add(mModel.deleteFriend(id)
                .subscribe(le -> onDeleteFriendSuccess(position,le), e -> onDeleteFriendError(e)));
    }

    private void onDeleteFriendSuccess(int position,ApiResult le) {
        if (le.getCode() != 0) {
            Logc.debug("deleteFriend e =" + le.getMsg());
            mView.onError(1006, le.getMsg());
        } else {
            // Only the delete handler passes a caller-supplied position to onResult; every other
            // success passes 0.
            mView.onResult(1006,null,position);
        }
    }

    private void onDeleteFriendError(Throwable e) {
        Logc.debug("deleteFriend e =" + e.getMessage());
        mView.onError(1006, e.getMessage());
    }

    @Override
    public void searchUser(String account) {
        mRxManage.add(mModel.searchUser(account)
                .subscribe(le -> onUserLoaded(le), e -> onUserError(e)));
    }

    private void onUserLoaded(ApiResult le) {
        if (le.getCode() != 0) {
            Logc.debug("getUserByAccount e =" + le.getMsg());
            mView.onError(1010, le.getMsg());
        } else {
            // Search is the only success that forwards a payload other than a list, passing
            // getData() straight to the view.
            mView.onResult(1010, le.getData(),0);
        }
    }

    private void onUserError(Throwable e) {
        Logc.debug("getUserByAccount e =" + e.getMessage());
        mView.onError(1010, e.getMessage());
    }

    @Override
    public void inviteUser(String id) {
        mRxManage.add(mModel.inviteFriend(id)
                .subscribe(le -> onInviteSuccess(le), e -> onInviteError(e)));
    }

    private void onInviteSuccess(ApiResult le) {
        if (le.getCode() != 0) {
            Logc.debug("inviteFriend e =" + le.getMsg());
            mView.onError(1012, le.getMsg());
        } else {
            mView.onResult(1012, null,0);
            // Invite success mirrors add: the view is told first, then a named event is posted
            // with a null payload.
            mRxManage.post("het_friend_invite_friend_success",null);
        }
    }

    private void onInviteError(Throwable e) {
        Logc.debug("inviteFriend e =" + e.getMessage());
        ApiException exception = (ApiException) e;
        int errorCode=exception.getCode();
        // Only the already-invited code is rewritten here. The add handler also maps the self-add
        // code.
        if (errorCode==100021007){
            ((ApiException)e).msg=getActivity().getResources().getString(R.string.common_message_has_been_invited);
        }
        mView.onError(1012, e.getMessage());
    }


}
