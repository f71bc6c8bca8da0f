/*
 * Opens a single message from its id and fetches the list of message types, in both cases by
 * subscribing to Observables from MessageMainModelImpl. openMessageDetail turns the reply into a
 * two-screen back stack: the caller's main activity underneath and MsgWebViewActivity on top
 * showing the message page. fetchMessageTypes hands its result or error to a ResultCallback.
 * Callers reach it through the getInstance singleton, and it keeps no state between calls.
 */
package com.calsalio.message.sdk.helper;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.calsalio.basic.data.http.retrofit2.exception.ApiException;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.log.Logc;
import com.calsalio.message.sdk.bean.MessageBean;
import com.calsalio.message.sdk.bean.MessageTypeBean;
import com.calsalio.message.sdk.constants.MessageConstants.WebExtraKeys;
import com.calsalio.message.sdk.ui.base.MsgWebViewActivity;
import com.calsalio.message.sdk.ui.messageMain.MessageMainModelImpl;

import java.util.List;

import rx.functions.Action1;

public class MessageNavigator {
    private static MessageNavigator instance = null;

    /**
     * Double-checked locking creates the single instance lazily; the inner null check stops two
     * threads that both passed the outer check from each building one.
     */
    public static MessageNavigator getInstance() {
        if (instance == null) {
            synchronized (MessageNavigator.class) {
                if (instance == null) {
                    instance = new MessageNavigator();
                }
            }
        }
        return instance;

    }

    public void reset() {

    }

    /**
     * An empty or null messageId throws IllegalArgumentException before any request is made. Each
     * call makes a new MessageMainModelImpl, and the Intents are built inside the callbacks, so
     * context and clazz must still be able to start activities when the reply arrives.
     */
    public void openMessageDetail(final Context context, String messageId, final Class<?> clazz) {
        if (TextUtils.isEmpty(messageId)) {
            throw new IllegalArgumentException("messageId is null");
        }
        MessageMainModelImpl mMessageMainModel = new MessageMainModelImpl();
        mMessageMainModel.fetchMessage(messageId)
                .subscribe(new Action1<ApiResult<MessageBean>>() {
                    @Override
                    public void call(ApiResult<MessageBean> apiResult) {
                        handleMessageResult(apiResult);
                    }

                    public void handleMessageResult(ApiResult<MessageBean> result) {
                        // Only code 0 opens screens; a non-zero code or a null result does
                        // nothing, and the user sees nothing.
                        if (result != null && result.getCode() == 0) {
                            MessageBean mMessageBean = result.getData();
                            String businessParam = mMessageBean.getBusinessParam();
                            // The page address comes from businessParam, falling back to
                            // description when businessParam is empty: a message with an empty
                            // businessParam and a URL in its description opens that description.
                            String url = TextUtils.isEmpty(businessParam) ? mMessageBean.getDescription() : businessParam;
                            Intent mainIntent = new Intent(context, clazz);
                            mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            Intent msgIntent = new Intent(context, MsgWebViewActivity.class);
                            msgIntent.putExtra(WebExtraKeys.TITLE_KEY, mMessageBean.getTitle());
                            msgIntent.putExtra(WebExtraKeys.URL_KEY, url);
                            // startActivities puts the last Intent on top, so the user sees the
                            // message page and pressing back lands on clazz; CLEAR_TOP on the
                            // first Intent removes screens above an existing clazz instance, and
                            // NEW_TASK lets a non-Activity context start them.
                            context.startActivities(new Intent[]{mainIntent, msgIntent});

                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        handleMessageError(throwable);
                    }

                    public void handleMessageError(Throwable e) {
                        // Only an ApiException opens a page, with the exception message used as
                        // the URL and a fixed title; any other failure is just logged.
                        if (e instanceof ApiException) {
                            String url = e.getMessage();
                            Logc.debug(url);
                            Intent mainIntent = new Intent(context, clazz);
                            mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            Intent msgIntent = new Intent(context, MsgWebViewActivity.class);
                            msgIntent.putExtra(WebExtraKeys.TITLE_KEY, "服务异常");
                            msgIntent.putExtra(WebExtraKeys.URL_KEY, url);
                            context.startActivities(new Intent[]{mainIntent, msgIntent});
                        } else
                            Logc.debug("failed");
                    }
                });
    }

    public void fetchMessageTypes(final ResultCallback<List<MessageTypeBean>> callback) {
        MessageMainModelImpl mMessageMainModel = new MessageMainModelImpl();
        mMessageMainModel.fetchMessageTypes().subscribe(new Action1<ApiResult<List<MessageTypeBean>>>() {
            @Override
            public void call(ApiResult<List<MessageTypeBean>> apiResult) {
                handleTypesResult(apiResult);
            }

            public void handleTypesResult(ApiResult<List<MessageTypeBean>> result) {
                // Passes the data and the code through unchanged, so onSuccess also runs for
                // non-zero codes and the callback must check state itself.
                callback.onSuccess(result.getData(), result.getCode());
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                handleMessageError(throwable);
            }

            public void handleMessageError(Throwable e) {
                // Errors report -1 for both the code and the state, with the throwable's message
                // in between.
                callback.onError(-1, e.getMessage(), -1);
            }
        });
    }

    public interface ResultCallback<T> {
        void onSuccess(T t, int state);

        void onError(int e, String errorMessage, int state);
    }
}
