/*
 * Declares three generic Retrofit endpoints whose path is supplied at call time, plus a Client
 * that picks the path constant, builds the parameters with HetParamsMerge and applies
 * RxSchedulers.io_main. Callers use getInstance() and then one of the Client methods, and
 * subscribe to the Observable it returns.
 */
package com.calsalio.hetsettingsdk.api;

import com.calsalio.basic.base.BaseRetrofit;
import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.hetsettingsdk.bean.FeedbackListBean;
import com.calsalio.hetsettingsdk.bean.FeedbackReplyListBean;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;
import rx.Observable;

/**
 * Retrofit service of the feedback screens: the user's feedback, its replies, adding and deleting.
 * getInstance gives the client that builds each request's parameters.
 */
public interface FeedbackApi {

    /**
     * Each path constant is passed twice: once into the URL and once to params, so both use the
     * same path.
     */
    String LIST = "/v1/feedback/list";
    String ADD = "/v1/feedback/add";
    String DELETE = "/v1/feedback/delete";
    String REPLY_LIST = "/v1/feedback/reply/list";
    String REPLY_ADD = "/v1/feedback/reply/add";

    /**
     * encoded = true stops Retrofit from percent-escaping the '/' characters in the path
     * constants.
     */
    @GET("{path}")
    Observable<ApiResult<FeedbackListBean>> getFeedbackList(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, String> map);

    @GET("{path}")
    Observable<ApiResult<FeedbackReplyListBean>> getReplyList(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, String> map);

    /**
     * Form-encoded, so the FieldMap entries go in the POST body; the raw ApiResult type means
     * these calls return no typed payload.
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult> post(@Path(value = "path", encoded = true) String path, @FieldMap Map<String, String> map);

    /**
     * Builds a new Client on every call rather than sharing one.
     */
    static Client getInstance() {
        return new Client();
    }

    /**
     * Signed-in requests: each carries the access token and a timestamp, and results arrive on the
     * main thread.
     */
    class Client extends BaseRetrofit<FeedbackApi> {

        private static HetParamsMerge params(String path) {
            // HTTPS, no signature, with the access token and a timestamp added; every request of
            // this client uses these same settings.
            return new HetParamsMerge().setPath(path).isHttps(true).sign(false).accessToken(true).timeStamp(true);
        }

        /**
         * page counts from 1.
         */
        public Observable<ApiResult<FeedbackListBean>> getFeedbackList(int page, int rows) {
            // Paging goes under pageIndex and pageRows: page 1 with rows 20 asks for the first
            // twenty items.
            return api.getFeedbackList(LIST, params(LIST).add("pageIndex", String.valueOf(page))
                    .add("pageRows", String.valueOf(rows)).getParams())
                    .compose(RxSchedulers.<ApiResult<FeedbackListBean>>io_main());
        }

        public Observable<ApiResult> deleteFeedback(int feedbackId) {
            return api.post(DELETE, params(DELETE).add("feedbackId", String.valueOf(feedbackId)).getParams())
                    .compose(RxSchedulers.<ApiResult>io_main());
        }

        public Observable<ApiResult<FeedbackReplyListBean>> getReplyList(int feedbackId, int page, int rows) {
            return api.getReplyList(REPLY_LIST, params(REPLY_LIST).add("feedbackId", String.valueOf(feedbackId))
                    .add("pageIndex", String.valueOf(page)).add("pageRows", String.valueOf(rows)).getParams())
                    .compose(RxSchedulers.<ApiResult<FeedbackReplyListBean>>io_main());
        }

        public Observable<ApiResult> sendReply(int feedbackId, String content) {
            return api.post(REPLY_ADD, params(REPLY_ADD).add("feedbackId", String.valueOf(feedbackId))
                    .add("content", content).getParams())
                    .compose(RxSchedulers.<ApiResult>io_main());
        }

        /**
         * productId -1 means no device; feedbackType is the picker index plus 1.
         */
        public Observable<ApiResult> submitFeedback(String contact, String content, int productId, int feedbackType) {
            // contact and content are passed as given; productId and feedbackType become decimal
            // strings, so a productId of -1 is sent as "-1".
            return api.post(ADD, params(ADD).add("contact", contact).add("content", content)
                    .add("productId", String.valueOf(productId)).add("feedbackType", String.valueOf(feedbackType)).getParams())
                    .compose(RxSchedulers.<ApiResult>io_main());
        }
    }
}
