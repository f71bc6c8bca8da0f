/*
 * Shows which sign-in methods (mobile, email, WeChat, Weibo, QQ) are bound to the current account,
 * and lets the user bind or unbind them. A caller may pass an already-known bound list through
 * launch. initData renders that list at once, then asks AccountRepository for a fresh list and
 * renders again when it arrives. Tapping a bound WeChat or Weibo row opens an unbind dialog whose
 * confirm runs unbindThird and then reloads the list. Tapping an unbound one starts third-party
 * authorization, and onAuthSuccess links the new identity and reloads. The has* flags and
 * accountsBindedBeen hold the bound state that the click and dialog logic read.
 */
package com.calsalio.hetloginuisdk.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.hetloginbizsdk.account.AccountRepository;
import com.calsalio.hetloginbizsdk.bean.AccountsBindedBean;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.hetloginbizsdk.web.UserManager;
import com.calsalio.hetloginuisdk.R;
import com.calsalio.hetloginuisdk.base.GeneralBaseActivity;
import com.calsalio.share.model.ShareConfig;
import com.calsalio.thirdlogin.HetThirdLoginManager;
import com.calsalio.thirdlogin.WeiboLoginImpl;
import com.calsalio.thirdlogin.callback.LoginListener;
import com.calsalio.thirdlogin.model.HetThirdLoginInfo;
import com.calsalio.ui.sdk.CustomViewDialog;
import com.calsalio.ui.sdk.ItemView;
import com.calsalio.ui.sdk.PhotoSelectDialog;
import com.calsalio.ui.sdk.ToastUtil2;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 账号绑定页 Activity
 */
public class AccountBindListActivity extends GeneralBaseActivity
        implements LoginListener {

    /**
     * Intent extra key: launch writes the bound list under it and initData reads it back.
     */
    private static final String EXTRA_ACCOUNT_LIST =
            AccountBindListActivity.class.getSimpleName();
    private ItemView mobileItem;
    private ItemView emailItem;
    private ItemView weixinItem;
    private ItemView qqItem;
    private ItemView weiboItem;

    /**
     * Right-hand label for each row: the bound account name, or the unbind label when that type is
     * absent or its name is empty.
     */
    private String mobileText;
    private String emailText;
    private String weiboText;
    private String weixinText;
    private String qqText;

    /**
     * parseBindedAccounts sets a flag to true for each type it finds in the list, and
     * handleUnbindResult clears the WeChat and Weibo flags. onClick reads the flags to choose
     * between managing an existing binding and starting a new one.
     */
    private boolean hasMobile = false;
    private boolean hasEmail = false;
    private boolean hasWeibo = false;
    private boolean hasWeixin = false;
    private boolean hasQq = false;

    private TextView mobileRightText;
    private TextView emailRightText;
    private TextView weixinRightText;
    private TextView weiboRightText;
    private TextView qqRightText;



    /**
     * Type codes matched against AccountsBindedBean.getType() in parseBindedAccounts and also
     * passed, as a string, to repository.unbindThird: 1 WeChat, 2 Weibo, 3 QQ, 6 mobile, 7 email.
     */
    private final int TYPE_WEIXIN = 1;
    private final int TYPE_WEIBO = 2;
    private final int TYPE_QQ = 3;

    private final int TYPE_MOBILE = 6;
    private final int TYPE_EMAIL = 7;
    private String loginType;

    private AccountRepository repository;

    /**
     * third login
     */
    private HetThirdLoginManager thirdLogin;

    /**
     * weibo
     */
    private static final String WEIBO_SCOPE = "email,direct_messages_read,direct_messages_write,"
            + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
            + "follow_app_official_microblog,invitation_write";
    private AuthInfo mWeiboAuthInfo;
    private SsoHandler mSsoHandler;
    private WeiboLoginImpl weiboLogin;

    private ShareConfig shareConfig;
    private PhotoSelectDialog mDlg;
    /**
     * Label shown on rows with no binding. initData loads it before the first applyBindList call,
     * which uses it as the default text.
     */
    private String unbindText;
    /**
     * Latest bound list. updateUnbindButton uses its size to decide whether unbinding is offered.
     */
    private ArrayList<AccountsBindedBean> accountsBindedBeen;
    private Intent mIntent;
    private CustomViewDialog unbindDialog;
    /**
     * WeChat or Weibo code of the row whose unbind dialog is open; unbindAccount and
     * handleUnbindResult both read it.
     */
    private int currentBindType;
    private View unbindView;
    private Button unbindBtn;
    private Button close_unbind_btn;
    private TextView unbind_info_tv;


    private boolean isRefreshing= false;


    /**
     *
     * @param context 上下文
     * @param list 已经绑定的列表
     */
    public static void launch(Context context,
                              List<AccountsBindedBean> list) {
        // The list must be Serializable at runtime (an ArrayList is), since initData casts the
        // extra back to ArrayList.
        Intent intent = new Intent(context, AccountBindListActivity.class);
        intent.putExtra(EXTRA_ACCOUNT_LIST, (Serializable) list);
        context.startActivity(intent);
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_bind_list;
    }

    @Override
    public void initTopBar() {
        super.initTopBar();
        // Rows are looked up first because setupItemVisibility registers click listeners on them
        // and applyRightTexts writes to them later.
        mobileItem = (ItemView) findViewById(R.id.account_bind_mobile);
        emailItem = (ItemView) findViewById(R.id.account_bind_email);
        weixinItem = (ItemView) findViewById(R.id.account_bind_weixin);
        weiboItem = (ItemView) findViewById(R.id.account_bind_weibo);
        qqItem = (ItemView) findViewById(R.id.account_bind_qq);
        // onClick reads the mobile and email TextViews to pass the currently shown value to
        // ChangePhoneEmailActivity.
        mobileRightText = (TextView) mobileItem.findViewById(R.id.item_view_right_text);
        emailRightText = (TextView) emailItem.findViewById(R.id.item_view_right_text);
        weixinRightText = (TextView) weixinItem.findViewById(R.id.item_view_right_text);
        weiboRightText = (TextView) weiboItem.findViewById(R.id.item_view_right_text);
        qqRightText = (TextView) qqItem.findViewById(R.id.item_view_right_text);

        setupTitle();
        setupUnbindDialog();
        setupItemVisibility();
    }

    @Override
    public void initData() {
        // The SDKs are created first, so the Weibo SsoHandler exists before any click or
        // onActivityResult.
        initLoginSdks();

        // Must be loaded before applyBindList, which resets every row to this label.
        unbindText = getResources().getString(R.string.login_func_unbind);

        mIntent = getIntent();
        if (mIntent != null) {
            // The extra may be absent. applyBindList then shows every row as unbound until
            // loadBindList returns.
            accountsBindedBeen = (ArrayList<AccountsBindedBean>) mIntent.getSerializableExtra(EXTRA_ACCOUNT_LIST);
            applyBindList(accountsBindedBeen);
        }

        // The render above is replaced when this request completes with code 0.
        repository = new AccountRepository(this);
        loadBindList();

        // openSetPassword compares this value against "3" and "4".
        loginType = SharePreferencesUtil.getString(context, "loginType");
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!isRefreshing){
            if (progressDialog != null && progressDialog.isShowing()) {
                return;
            }
        }

    }

    private void initLoginSdks() {
        shareConfig = ShareConfig.getInstance();

        // 微博登陆
        mWeiboAuthInfo = new AuthInfo(context, shareConfig.getSinaAppKey(),
                shareConfig.getSinaRedirectUrl(), WEIBO_SCOPE);
        // The same SsoHandler is given to weiboLogin and receives onActivityResult callbacks, so a
        // Weibo authorization can complete back in this activity.
        mSsoHandler = new SsoHandler(this, mWeiboAuthInfo);
        // 微信登陆
        thirdLogin = HetThirdLoginManager.getInstance();
        // Weibo binding goes through this object, while WeChat binding uses the shared
        // HetThirdLoginManager.
        weiboLogin = new WeiboLoginImpl(this, "");
        weiboLogin.setSsoHandler(mSsoHandler);
    }

    private void setupTitle() {
        setTopBarTitle(getString(R.string.login_func_tobind));
        resetTopBar();
    }

    private void setupUnbindDialog() {
        // Tapping any item in this list dialog runs unbindAccount, whichever index is tapped.
        mDlg = new PhotoSelectDialog(this);
        mDlg.setCancelText(getString(R.string.btn_cancel));
        mDlg.setItems(getString(R.string.login_static_unbind_info),
                getString(R.string.login_static_unbind_account));
        mDlg.setOnItemClickListener(new PhotoSelectDialog.OnItemClickListener() {

            @Override
            public void onItemClick(int which2) {
                unbindAccount();
            }

            @Override
            public void onCancel() {

            }
        });

        // The custom dialog's buttons route to this activity's onClick, which handles the unbind
        // and unbind_cancel ids.
        unbindView = LayoutInflater.from(this).inflate(R.layout.widget_dialog_unbind, null);
        unbindBtn = (Button) unbindView.findViewById(R.id.unbind);
        close_unbind_btn = (Button) unbindView.findViewById(R.id.unbind_cancel);
        unbind_info_tv = (TextView) unbindView.findViewById(R.id.unbindInfo);
        unbindBtn.setOnClickListener(this);
        close_unbind_btn.setOnClickListener(this);

        unbindDialog = new CustomViewDialog(this);
        unbindDialog.setCustomView(unbindView);
    }

    private void setupItemVisibility() {
        setClickListeners(mobileItem, emailItem, weiboItem, weixinItem, qqItem);

        // Email row visibility follows the "userEmail" preference. The WeChat, Weibo and QQ rows
        // follow "useThirdAccount".
        boolean useEmail = SharePreferencesUtil.getBoolean(this, "userEmail");
        if (!useEmail) {
            emailItem.setVisibility(View.GONE);
        } else {
            emailItem.setVisibility(View.VISIBLE);
        }


        boolean userThird = SharePreferencesUtil.getBoolean(this, "useThirdAccount");
        if (userThird) {
            weiboItem.setVisibility(View.VISIBLE);
            weixinItem.setVisibility(View.VISIBLE);
            qqItem.setVisibility(View.VISIBLE);
        } else {
            weixinItem.setVisibility(View.GONE);
            weiboItem.setVisibility(View.GONE);
            qqItem.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.account_bind_mobile) {  // 手机绑定
            // A bound mobile or email opens the change screen with the value currently shown; an
            // unbound one goes to password setup.
            if (hasMobile) {
                ChangePhoneEmailActivity.start(this, mobileRightText.getText().toString());
            } else {
                openSetPassword(TYPE_EMAIL);
            }
        } else if (id == R.id.account_bind_email) {  // 邮箱绑定
            if (hasEmail) {
                ChangePhoneEmailActivity.start(this, emailRightText.getText().toString());
            } else {
                // Forwards 8 (TYPE_EMAIL + 1) as the type for SetPwdActivity.
                openSetPassword(TYPE_EMAIL+1);
            }
        } else if (id == R.id.account_bind_weixin) { // 微信绑定
            if (hasWeixin){
                currentBindType=TYPE_WEIXIN;
                updateUnbindButton(currentBindType);

            }else {
                // Bind mode is set before login and reset in onLoginFailure and onAuthSuccess.
                thirdLogin.setBindMode(true);
                thirdLogin.login(this, this);
            }
        } else if (id == R.id.account_bind_weibo) {  // 微博绑定
            if (hasWeibo){
                    currentBindType=TYPE_WEIBO;
                    updateUnbindButton(currentBindType);
            }else {
                // Authorization finishes through mSsoHandler, which onActivityResult feeds.
                weiboLogin.login(this, true);
            }
        } else if (id == R.id.account_bind_qq) {
            // QQ binding is not started; only a waiting notice is shown.
            ToastUtil2.show(this, getString(R.string.login_common_waitting));
        } else if (id == R.id.unbind_cancel) {
            hideUnbindDialog();
        } else if (id == R.id.unbind) {
            unbindAccount();
        }
    }

    /**
     * When exactly one account is bound, the unbind button is hidden and the info text is shown,
     * so the last remaining sign-in method offers no unbind action. Otherwise the "#" placeholder
     * in the unbind string is replaced by the account label. Any type other than WeChat gets the
     * Weibo label, and only those two types reach here.
     */
    private void updateUnbindButton(int type){
        showUnbindDialog();
        if(accountsBindedBeen!=null && accountsBindedBeen.size()==1){
            unbindBtn.setVisibility(View.GONE);
            unbind_info_tv.setVisibility(View.VISIBLE);
        }else{
            unbind_info_tv.setVisibility(View.GONE);
            unbindBtn.setVisibility(View.VISIBLE);
            String accountType;
            if(type==TYPE_WEIXIN){
                accountType=getResources().getString(R.string.login_func_wx_login);
            }else {
                accountType=getResources().getString(R.string.login_func_sina_login);
            }
            String dialogText=getResources().getString(R.string.login_static_unbind_account).replace("#",accountType);
            unbindBtn.setText(dialogText);
        }
    }

    private void showUnbindDialog() {
        // These checks keep the dialog from being shown twice or dismissed while hidden.
        if (unbindDialog != null && !unbindDialog.isShowing()) {
            unbindDialog.show();
        }
    }
    private void hideUnbindDialog() {
        if (unbindDialog != null && unbindDialog.isShowing()) {
            unbindDialog.dismiss();
        }
    }


    //region unbindAccount

    private void unbindAccount(){
        // The bind type is sent as a string, so 1 becomes "1". handleUnbindResult drops failed
        // responses, so the list is fetched again only after a successful unbind. onBindListLoaded
        // then redraws the rows and closes the dialog.
        repository.unbindThird(currentBindType+"","")
                .filter(this::handleUnbindResult)
                .flatMap(this::fetchBindedAccounts)
                .subscribe(
                    this::onBindListLoaded,
                    this::onUnbindFailed);
    }


    /**
     * Returns true only for code 0, after a success toast and after clearing the matching has flag
     * so the next tap on that row starts a bind. A nonzero code passes an empty cause to
     * showErrorMessage and returns false, which ends the chain.
     */
    final Boolean handleUnbindResult(ApiResult result){
        Boolean succcess=false;
        if (result.getCode()!=0){
            showErrorMessage(-1,"");
        }else {
            if (result!=null){
                ToastUtil2.show(this, getResources().getString(R.string.login_unbind_success));
                if (currentBindType==TYPE_WEIXIN){
                    hasWeixin=false;
                }else if (currentBindType==TYPE_WEIBO){
                    hasWeibo=false;
                }
                succcess=true;

            }
        }
        return succcess;
    }


    /**
     * The unbind response is ignored. The raw Observable cast lets the listBindings result
     * continue down the chain as ApiResult.
     */
    final Observable<ApiResult> fetchBindedAccounts (ApiResult result){
        return (Observable) repository.listBindings("");
    }

    /**
     * Nonzero codes are ignored here, which leaves the dialog open.
     */
    final void onBindListLoaded (ApiResult result){
        if (result.getCode() == 0) {
            List<AccountsBindedBean> list = (List<AccountsBindedBean>) result.getData();
            setBoundAccounts(list);
            hideUnbindDialog();
         }
    }
    void onUnbindFailed(Throwable throwable){
        showErrorMessage(-1,throwable.getMessage());
    }




    //endregion



    private void openSetPassword(int type){
        // Password setup is offered only when the stored loginType is "3" or "4"; for any other
        // value the tap does nothing.
        if (loginType.equals("3") || loginType.equals("4")) {
            SetPwdActivity.start(this, null, null, type);
        }
    }






    private void loadBindList(){
        // Runs the request on the io scheduler and delivers results on the main thread, because
        // the callbacks update views.
        repository.listBindings("")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        this::onBindListRefreshed,
                        this::onBindListFailed);
    }

    final void onBindListRefreshed(ApiResult result){
        if (result.getCode()==0){
            List<AccountsBindedBean> list= (List<AccountsBindedBean>) result.getData();
            setBoundAccounts(list);
        }
    }
    void onBindListFailed(Throwable e){
        showErrorMessage(-1,e.getMessage());
    }



    /**
     * Every row text is reset to the unbind label first, so a type missing from the list shows as
     * unbound; a null or empty list leaves all four rows that way. For example, a list holding
     * only a type-2 entry fills weiboText with its name and leaves the other three rows on the
     * unbind label.
     */
    private void applyBindList(List<AccountsBindedBean> list) {
        weiboText = unbindText;
        weixinText = unbindText;
        emailText = unbindText;
        mobileText = unbindText;

        if (list != null && list.size() > 0) {
            parseBindedAccounts(list);
        }
        applyRightTexts();
    }

    /**
     * Types other than 1, 2, 6 and 7 (including QQ's 3) are skipped. If a type repeats, the later
     * entry's name wins.
     */
    private void parseBindedAccounts(List<AccountsBindedBean> list) {
        for (AccountsBindedBean bean : list) {
            int type = bean.getType();
            String text = bean.getName();

            if (type == TYPE_MOBILE) {
                hasMobile = true;
                mobileText = textOrUnbind(text);

            } else if (type == TYPE_EMAIL) {
                hasEmail = true;
                emailText = textOrUnbind(text);

            } else if (type == TYPE_WEIXIN) {
                hasWeixin = true;
                weixinText = textOrUnbind(text);

            } else if (type == TYPE_WEIBO) {
                hasWeibo = true;
                weiboText = textOrUnbind(text);

            }
        }
    }

    /**
     * Falls back to the unbind label when a bound entry's name is null or empty.
     */
    private String textOrUnbind(String text){
        if (TextUtils.isEmpty(text)) {
            text = getResources().getString(R.string.login_func_unbind);

        }
        return  text;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards results to the Weibo SSO handler so a Weibo authorization started in onClick
        // can finish.
        if (mSsoHandler != null) {
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    private void applyRightTexts() {
        mobileItem.setRightText(mobileText);
        emailItem.setRightText(emailText);
        weixinItem.setRightText(weixinText);
        weiboItem.setRightText(weiboText);

    }

    /**
     * Keeps accountsBindedBeen in step with the rows, because updateUnbindButton counts it. The
     * list is cast to ArrayList.
     */
    private void setBoundAccounts(List<AccountsBindedBean> bound) {
        accountsBindedBeen = (ArrayList<AccountsBindedBean>) bound;
        applyBindList(bound);
    }

    /**
     * Every failure path in this class goes through here, and it also closes the unbind dialog.
     */
    private void showErrorMessage(int code, String cause) {
        hideUnbindDialog();
        showToast(cause);

    }

    //region 第三方登陆回调

    @Override
    public void onLoginSuccess(HetThirdLoginInfo thirdLoginInfo) {

    }

    @Override
    public void onUserInfo(HetThirdLoginInfo thirdLoginInfo) {

    }

    @Override
    public void onLoginFailure(int code, String msg) {
        // Resets the singleton manager's bind mode that onClick switched on.
        thirdLogin.setBindMode(false);
        showToast(msg);
    }

    @Override
    public void onAuthSuccess(String id, String type) {
        thirdLogin.setBindMode(false);
        // Does nothing when no cached user exists. Otherwise the new third-party id and type are
        // written onto the cached user and sent with relateAccount. On success the user is fetched
        // again, and then loadBindList redraws the rows.
        HetUserInfoBean userInfoBean = UserManager.getInstance().getUserInfo();
        if (userInfoBean != null) {
            userInfoBean.setThirdId(id);
            userInfoBean.setType(type);
            repository.relateAccount(userInfoBean, "")
                    .filter(AccountBindListActivity::isApiSuccess)
                    .flatMap(this::reloadBindState)
                    .subscribe(
                            this::onBindRequestDone,
                            this::onBindFailed);
        }
    }

    /**
     * 判断接口返回是否成功
     */
    static Boolean isApiSuccess(ApiResult result){
        // Success means code 0. Any other code stops the chain at the filter.
        if (result.getCode()==0){
            return true;
        }
        return false;
    }


    Observable<ApiResult> reloadBindState(ApiResult result){
        // Ignores the relate response and fetches the user again; the raw cast matches the type
        // flatMap expects.
        return (Observable) repository.getUser("");
    }
    void onBindRequestDone(ApiResult result){
        // Reloads the bound list only when the user fetch returns code 0.
        if (result.getCode()==0){
            loadBindList();
        }
    }

    void onBindFailed(Throwable throwable){
        showErrorMessage(-1,throwable.getMessage());
    }

    @Override
    public void onBindSuccess(String id, String type) {

    }



//endregion




}
