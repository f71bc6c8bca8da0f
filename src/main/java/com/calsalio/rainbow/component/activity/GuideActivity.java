/*
 * Plays a bundled video full screen and on a loop while a seven-second countdown runs, then opens
 * NewMainActivity and closes itself. The start button skips the wait. It cancels the timer and
 * sets it to null first, so the timer cannot open the main screen a second time. onDestroy also
 * cancels it for the same reason.
 */
package com.calsalio.rainbow.component.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.zalrivia.library.basecore.base.BaseActivity;
import com.calsalio.rainbow.R;
import com.calsalio.rainbow.component.widget.MyVideoView;
import com.calsalio.rainbow.rebase.activity.NewMainActivity;

/**
 * 引导页
 */

public class GuideActivity extends BaseActivity {


    private MyVideoView videoView;
    private TextView countDownView;
    private Button startButton;
    private Uri videoUri;
    private int screenWidth;
    private int screenHeight;

    /**
     * Null once cancelled by the button or by onDestroy; the null checks prevent a second cancel.
     */
    CountDownTimer countDownTimer;

    @Override
    protected int getLayoutId() {
        removeTitle();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);//强制全屏不显示状态栏
        return R.layout.activity_guide;
    }

    @Override
    protected void attachWidget() {
        videoView = (MyVideoView) findViewById(R.id.video_view);
        countDownView = (TextView) findViewById(R.id.tv_count_down);
        startButton = (Button) findViewById(R.id.btn_start);

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
                // With looping on, MediaPlayer does not normally report completion. The completion
                // listener below reloads the same video in case it does.
                mp.setLooping(true);//设置为循环播放
            }
        });

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                videoView.setVideoURI(videoUri);
            }
        });

        startButton.setOnClickListener(this);

    }

    @Override
    protected void initParams() {
        initScreenSize();
        // initScreenSize must run first, because it supplies the display size used for the surface
        // here.
        videoView.getHolder().setFixedSize(screenWidth, screenHeight);//SurfaceView适应屏幕大小
        // Addresses the raw resource by its numeric id inside this app's own package.
        videoUri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.loading);
        videoView.setVideoURI(videoUri);
        videoView.requestFocus();
        videoView.start();//播放视频

        startCountDown();
    }

    private void startCountDown() {
        final Handler handler = new Handler(getMainLooper());

        // 7000 ms in total, with a tick every 1000 ms. Each tick receives the milliseconds left,
        // and l / 1000 truncates it, so 6999 ms shows as 6.
        countDownTimer = new CountDownTimer(7 * 1000, 1000) {
            @Override
            public void onTick(final long l) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        countDownView.setText(String.format(getString(R.string.guide_count_format), String.valueOf((int) (l / 1000))));
                    }
                });
            }

            @Override
            public void onFinish() {
                // Runs only when the timer was not cancelled, that is, when the user did not press
                // start.
                countDownView.setVisibility(View.GONE);
                NewMainActivity.start(GuideActivity.this);
                finish();
            }
        };
        countDownTimer.start();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_start:
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                    countDownTimer = null;
                }
                NewMainActivity.start(this);
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroy();
    }

    private void initScreenSize() {
        Point point = new Point();
        getWindowManager().getDefaultDisplay().getSize(point);

        screenWidth = point.x;
        screenHeight = point.y;

    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, GuideActivity.class));
    }
}
