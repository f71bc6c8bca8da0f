/*
 * Builds the friend feature's server requests on the Retrofit api supplied by BaseRetrofit and
 * returns each one as an Observable. Every method fixes a path and passes it twice: as the call's
 * url and through setPath into a HetParamsMerge parameter set. That set also switches on HTTPS,
 * access token and timestamp. Each Observable is composed with RxSchedulers' apply_io_main
 * transformer. All calls except the list first register a progress message for their path through
 * setProgressMessage on activity.
 */
package com.calsalio.hetfriendlibrary.ui.friend;

import com.calsalio.basic.base.BaseRetrofit;
import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.hetfriendlibrary.R;
import com.calsalio.hetfriendlibrary.api.FriendApi;
import com.calsalio.hetfriendlibrary.bean.FriendBean;
import com.calsalio.hetfriendlibrary.bean.UserBean;

import java.util.List;

import rx.Observable;

public class FriendModel extends BaseRetrofit<FriendApi> implements FriendContract.Model2 {


    public FriendModel() {
    }

    @Override
    public Observable<ApiResult<List<FriendBean>>> getFriendList() {
        // The list request asks for listType "2" and is the only one of the five built with
        // sign(false).
        String url="/v1/friend/list";

       return api.getFriendList(url, new HetParamsMerge().add("listType","2").setPath(url)
                .isHttps(true).sign(false).accessToken
                        (true).timeStamp(true).getParams())
               .compose(RxSchedulers.<ApiResult<List<FriendBean>>>apply_io_main());
    }

    @Override
    public Observable<ApiResult> addFriend(String friendId) {
        String url="/v1/friend/add";
        // Registers a progress message with empty text, keyed by this request's path, before the
        // request is built.
        setProgressMessage(activity,"",url);
        return api.addFriend(url,new HetParamsMerge().add("friendId",friendId).setPath(url)
                .isHttps(true).sign(true).accessToken(true).timeStamp(true).getParams())
                .compose(RxSchedulers.<ApiResult>apply_io_main());
    }

    @Override
    public Observable<ApiResult> deleteFriend(String friendId) {
        String url="/v1/friend/delete";
        // Unlike add, search and invite, deletion shows a localized text, so activity must be
        // non-null here because its resources supply the string.
        setProgressMessage(activity, activity.getResources().getString(R.string.common_friend_deleting),url);
        return api.deleteFriend(url,new HetParamsMerge().add("friendId",friendId).setPath(url)
                .isHttps(true).sign(true).accessToken(true).timeStamp(true).getParams())
                .compose(RxSchedulers.<ApiResult>apply_io_main());

    }

    @Override
    public Observable<ApiResult<UserBean>> searchUser(String account) {
        String url="/v1/user/getUserByAccount";
        setProgressMessage(activity,"",url);
        // The searched account is sent under the "account" key, the same key inviteFriend uses.
        return api.getUserByAccount(url,new HetParamsMerge().add("account",account).setPath(url)
                .isHttps(true).sign(true).accessToken(true).timeStamp(true).getParams())
                .compose(RxSchedulers.<ApiResult<UserBean>>apply_io_main());
    }

    @Override
    public Observable<ApiResult> inviteFriend(String id) {
        String url="/v1/friend/invite";
        setProgressMessage(activity,"",url);
        // The id given to inviteFriend travels under "account", not "friendId" as in add and
        // delete.
        return api.inviteFriend(url,new HetParamsMerge().add("account",id).setPath(url)
                .isHttps(true).sign(true).accessToken(true).timeStamp(true).getParams())
                .compose(RxSchedulers.<ApiResult>apply_io_main());

    }


}
