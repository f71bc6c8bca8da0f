/*
 * Runs the launch screen: it requests runtime permissions, then either moves straight on or, on
 * the first display of the day, shows a server-chosen promotional image for a few seconds.
 * attachWidget starts checkPermissions, which leads to onPermissionsReady; that either calls
 * navigateNext at once or starts SplashCountDownTimer and loadOperateData. The timer's end, the
 * cancel button, a failed request and a list with nothing to show all end in navigateNext, which
 * opens the guide on first launch and the main screen otherwise; tapping the image opens its link
 * instead. navigateNext returns early once the activity is finishing, so only the first route to
 * arrive takes effect.
 */
package com.calsalio.rainbow.component.activity;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.zalrivia.library.basecore.http.Api;
import com.zalrivia.library.basecore.http.subscriber.BaseSubscriber;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.reflect.TypeToken;
import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.basic.utils.permissions.RxPermissions;
import com.calsalio.rainbow.R;
import com.calsalio.rainbow.base.ZalriViaBaseActivity;
import com.calsalio.rainbow.mode.OperateDataModel;
import com.calsalio.rainbow.rebase.activity.NewMainActivity;
import com.calsalio.rainbow.utils.DateUtils;
import com.calsalio.rainbow.utils.SleepParamManager;

import java.util.List;

import rx.functions.Action1;

/**
 * 描述：启动页
 * <p>
 */

public class SplashActivity extends ZalriViaBaseActivity {
    /**
     * Requested together on Android M and later; a false result finishes the activity and the
     * launch goes no further.
     */
    private static final String[] requiredPermissions = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    private SplashCountDownTimer countDownTimer;
    private ImageView huaweiLogo;
    private SimpleDraweeView businessImage;
    private ImageView cancelButton;
    private OperateDataModel operateData;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        int flag = intent.getFlags();
        // When the launch only brings an existing task to the front, this splash finishes at once.
        if ((flag & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
        }
    }

    /**
     * 请求运行时权限
     */
    private void checkPermissions() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            RxPermissions.getInstance(AppDelegate.getAppContext())
                    .request(requiredPermissions)
                    .subscribe(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean granted) {
                            if (granted) {
                                onPermissionsReady();
                            } else {
                                // permission denied
                                finish();
                            }
                        }
                    });

        } else {
            onPermissionsReady();
        }


    }

    void onPermissionsReady() {
        SleepParamManager.getInstance().refresh();//添加App基本参数

        // The check also stores today's date as a side effect. The first display of the day
        // shows the splash list's entry (the timer moves on if the list is slow); later ones go
        // on at once.
        boolean isFirstToday = checkFirstDisplayToday();//当前日期首次显示标记
        if (isFirstToday) {
            // 3000 ms with a 1000 ms tick; onFinish calls navigateNext, and applyOperateList
            // restarts it for a full 3 s once an image is shown.
            countDownTimer = new SplashCountDownTimer(3000, 1000);
            countDownTimer.start();
            // The string is sent as the "channel" parameter of the list request.
            loadOperateData("huawei");
        } else {
            navigateNext();
        }
    }

    /**
     * Back is ignored, so the splash is left only through navigateNext or the image tap.
     */
    @Override
    public void onBackPressed() {
        //禁止启动页返回
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (countDownTimer != null) {
            // CountDownTimer.start begins again from the full 3000 ms, so coming back to the
            // screen restarts the wait rather than resuming it; onStop cancels, so navigateNext
            // does not fire while the screen is hidden.
            countDownTimer.start();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    protected int getLayoutId() {
        // removeTitle runs as a side effect of this call, before the layout id is handed back.
        removeTitle();
        return R.layout.activity_splash;
    }

    @Override
    protected void attachWidget() {
        huaweiLogo = (ImageView) findViewById(R.id.iv_huawei);
        businessImage = (SimpleDraweeView) findViewById(R.id.iv_business);
        cancelButton = (ImageView) findViewById(R.id.iv_cancle);

        // setOnClickListener makes a view clickable, so setClickable(false) must come after it;
        // the image becomes tappable only once a link starting with "http" has been loaded.
        businessImage.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        businessImage.setClickable(false);
        checkPermissions();
    }

    @Override
    protected void initParams() {
    }

    @Override
    protected String[] getRunPermissions() {
        // An empty array leaves the base class nothing to request; checkPermissions asks for this
        // screen's permissions itself.
        return new String[0];
    }

    private void navigateNext() {
        // The guide shows until first_flag is stored as true. It is written right after starting
        // the guide, so the guide appears once. A splash that has already moved on (the timer, a
        // tap, or the list's late answer came first) moves on no more.
        if (isFinishing()) return;
        boolean firstFlag = SharePreferencesUtil.getBoolean(this, "first_flag");
        if (!firstFlag) {//首次启动进入引导页
            GuideActivity.start(this);
            SharePreferencesUtil.putBoolean(this, "first_flag", true);
        } else {
            //APP主页
            NewMainActivity.start(SplashActivity.this);
        }
        finish();
    }

    @Override
    public void onClick(View v) {
        // operateData is null until a matching list entry is found, so a tap before that does
        // nothing.
        if (v.getId() == R.id.iv_business && operateData != null) {
            //加载配置的链接页面，进入App自带浏览器
            JsShareActivity1.start(this, operateData.getTitle(), operateData.getSourceUrl());
            // Cancelling keeps the timer from calling navigateNext after the web page is opened;
            // this route finishes without opening the main screen.
            countDownTimer.cancel();
            finish();
        } else if (v.getId() == R.id.iv_cancle) {
            countDownTimer.cancel();
            navigateNext();
        }

    }

    private void loadOperateData(final String channel) {

        // The current time in milliseconds goes in as a string, with applyType "1" and the given
        // channel.
        new Api().get("/v1/app/cms/article/getRunList", new HetParamsMerge()
                        .setPath("/v1/app/cms/article/getRunList")
                        .add("timestamp", System.currentTimeMillis() + "")
                        .add("applyType", "1")
                        .add("channel", channel)
                        .getParams(),
                new TypeToken<List<OperateDataModel>>() {
                }.getType(), new BaseSubscriber(this) {
                    @Override
                    public void success(Object o) {
                        applyOperateList((List) o);
                    }

                    @Override
                    public void failure(Throwable e) {
                        // On failure the splash moves on at once instead of waiting out the timer.
                        countDownTimer.cancel();
                        navigateNext();
                    }

                    void applyOperateList(List<OperateDataModel> list) {
                        //取消计时
                        countDownTimer.cancel();

                        if (list != null && list.size() > 0) {
                            for (OperateDataModel model : list) {
                                // Only the first entry whose level1 equals "1282" is used; the
                                // loop breaks after it.
                                if (model.getLevel1().equals("1282")) {
                                    operateData = model;
                                    // An entry without an icon URL moves on at once; operateData
                                    // is still set, so the null check below does not call
                                    // navigateNext a second time.
                                    if (! TextUtils.isEmpty(operateData.getIconUrl())) {
                                        businessImage.setImageURI(Uri.parse("" + operateData.getIconUrl()));
                                        if (! TextUtils.isEmpty(operateData.getSourceUrl()) && operateData.getSourceUrl().startsWith("http")) {
                                            businessImage.setClickable(true);
                                        }
                                        showBusinessImageDelayed();
                                        countDownTimer.start();
                                    } else {
                                        navigateNext();
                                    }
                                    break;
                                }
                            }
                        }
                        // An empty list, or one with no entry of level1 "1282", moves on at once.
                        if (operateData == null) {
                            navigateNext();
                        }

                    }
                }

        );


    }

    private void showBusinessImageDelayed() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The cancel button appears 800 ms after the image is shown, letting the user skip
                // the rest of the wait.
                cancelButton.setVisibility(View.VISIBLE);
            }
        }, 800);
    }

    private class SplashCountDownTimer extends CountDownTimer {

        public SplashCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * Ticks are ignored; only the end of the countdown matters.
         */
        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            navigateNext();
        }
    }


    /**
     * 查询是否第一次显示
     *
     * @return
     */
    private boolean checkFirstDisplayToday() {
        boolean isFirstOfToday = false;

        // A null stored date, as on the very first run, counts as a new day.
        String lastDate = SharePreferencesUtil.getString(this, "key_display_date");
        String nowDate = DateUtils.getTodayDate();

        if (lastDate == null || !lastDate.equals(nowDate)) {
            isFirstOfToday = true;
            // The date is saved as soon as the check passes, so a second launch on the same day
            // skips the image even if this one never showed it.
            SharePreferencesUtil.putString(this, "key_display_date", nowDate); //更新日期
        }

        return isFirstOfToday;
    }
}
