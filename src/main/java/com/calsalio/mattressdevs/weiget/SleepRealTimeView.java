/*
 * Draws a three-band scrolling chart in which each band paints into its own offscreen bitmap
 * through a SleepStateChart renderer. A one-shot layout listener sizes the bands and places them
 * one above another after the first layout. startRefresh runs a Handler loop that invalidates the
 * view refreshRate times a second. Each onDraw advances every band by a pixel step, reports the
 * three advance results to the listener, renders the bands into their bitmaps and then blits them.
 * setValues hands the next value to each band, and drawing relies on the layout setup having
 * already run.
 */
package com.calsalio.mattressdevs.weiget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;

public class SleepRealTimeView extends View {
    /**
     * Pairs a renderer with the bitmap it draws into and the vertical offset where that bitmap is
     * placed in the view.
     */
    private static class ChartSection {
        Paint paint;
        Canvas canvas;
        Bitmap buffer;

        SleepStateChart renderer;
        int offsetY;

        public ChartSection() {
            paint = new Paint();
        }

        /**
         * Each call creates a new renderer and a new bitmap, so calling it again discards whatever
         * was drawn before.
         */
        public void setup(Context context, int semantic, int width, int height,int offsetY) {
            renderer = new SleepStateChart(context, semantic);
            buffer = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            canvas = new Canvas();
            canvas.setBitmap(buffer);
            this.offsetY = offsetY;
            paint.setColor(0x0A000000);
        }

        public void pushValue(int value) {
            renderer.setNextType(value);
        }

        /**
         * The renderer's return value is what onDraw collects per band and passes to
         * OnChartChangeListener.
         */
        public int advance(int deltaX) {
            return renderer.updateItems(canvas, deltaX);
        }
        
        public void renderFrame(int deltaX) {
           renderer.draw(canvas, deltaX);
        }

        /**
         * Copies the band's bitmap onto the view canvas at (0, offsetY) with no paint.
         */
        public void drawTo(Canvas canvas) {
            canvas.drawBitmap(buffer, 0, offsetY, null);
        }
    }

    private ChartSection[] sections = new ChartSection[3];

    /**
     * A refresh message redraws the view and posts itself again, which keeps the redraw loop
     * running until MSG_STOP removes the pending messages.
     */
    public static final int MSG_REFRESH = 0; // 刷新视图, 并按刷新频率再次发送
    public static final int MSG_STOP = 1; // 停止刷新
    public static final int MSG_RESERVED = 2;

    Handler handler;

    // 每秒钟刷新次数, 默认24次
    int refreshRate = 24;
    /**
     * The time span shown across the full width; onDraw uses it to work out how many pixels each
     * frame scrolls.
     */
    int windowMillis = 5 * 1000; // ms

    public SleepRealTimeView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        initSections(context);
    }

    public SleepRealTimeView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initSections(context);
    }

    public SleepRealTimeView(Context context) {
        super(context);
        initSections(context);
    }

    private void initSections(final Context context) {
        for (int i = 0; i < 3; ++i)
            sections[i] = new ChartSection();

        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int width = getMeasuredWidth();
                int height = getMeasuredHeight();
                Log.i("SleepRealTimeView1", "OnGlobalLayoutListener:" + width + "-" + height);

                // Integer division leaves a remainder, so the last band absorbs it: a height of
                // 1000 gives bands 333, 333 and 334 tall at offsets 0, 333 and 666.
                int sectionHeight = height / 3;
                int[] sems = {0, 1, 2};
                for (int i = 0; i < 3; i++) {
                    if (i == 2) {
                        // 最后一段额外包含整除后剩余的高度
                        sections[i].setup(context, sems[i], width, height - sectionHeight * 3 + sectionHeight, i
                                * sectionHeight);
                    } else {
                        sections[i].setup(context, sems[i], width, sectionHeight, i * sectionHeight);
                    }
                }
                // Removing the listener after the first pass stops later layouts from rebuilding
                // the bitmaps and renderers, which would wipe the chart.
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    private OnChartChangeListener listener;

    public void setOnChartChangeEvent(OnChartChangeListener listener) {
        this.listener = listener;
    }

    public void start() {
        startRefresh(refreshRate, windowMillis);
    }

    public void startRefresh(int refreshRate, int timesOfSeconds) {
        // Enforces minimums of 24 frames per second and a 1000 ms window; larger values pass
        // through unchanged.
        this.refreshRate = refreshRate < 24 ? 24 : refreshRate;
        this.windowMillis = timesOfSeconds < 1000 ? 1000 : timesOfSeconds;
        // The handler is created on the first call and reused by later calls.
        if (handler == null) {
            handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case MSG_REFRESH:
                           
                            invalidate();
                            
                            // Uses the view's stored rate, so at 24 fps the next refresh comes in
                            // 1000/24 = 41 ms.
                            handler.sendEmptyMessageDelayed(MSG_REFRESH, 1000 / SleepRealTimeView.this.refreshRate);
                            break;
                        case MSG_STOP:
                            handler.removeMessages(MSG_REFRESH);
                            break;
                        default:
                            break;
                    }
                }
            };
        }

        handler.sendEmptyMessageDelayed(MSG_REFRESH, 1000 / SleepRealTimeView.this.refreshRate);
    }

    public void stop() {
        handler.sendEmptyMessage(MSG_STOP);
    }
    
    public void setValues(int chartHr, int chartBr, int chartTd) {
        sections[0].pushValue(chartHr);
        sections[1].pushValue(chartBr);
        sections[2].pushValue(chartTd);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (refreshRate != 0) {
            // All steps truncate: a width of 1080, a window of 5000 ms and 24 fps give 1000/24 =
            // 41 ms, then 5000/41 = 121 frames, then 1080/121 = 8 px per frame.
            int deltaX = canvas.getWidth() / (windowMillis / (1000 / refreshRate));
            int sectionHeight = canvas.getHeight() / 3;
            
            int totalActual = 0;
            int[] actualCount = new int[3];

            for (int i = 0; i < 3; ++i) {
                actualCount[i] = sections[i].advance(deltaX);
                // The listener is called once per frame, after all three bands have advanced, with
                // each band's own result.
                if (i == 2) {
                    for (int j=0; j<3; ++j)
                        totalActual += actualCount[j];
                    if (totalActual >= 0) {
                        if (listener != null) {
                            listener.onChartChanged(actualCount[0], actualCount[1], actualCount[2]);
                        }
                    }
                }
            }

            // All bands advance before any of them renders, and all render before any is copied to
            // the screen.
            for (int i = 0; i < 3; ++i)
                sections[i].renderFrame(deltaX);
            for (int i = 0; i < 3; ++i)
                sections[i].drawTo(canvas);
        }
    }

    public interface OnChartChangeListener {
        void onChartChanged(int chartHr, int chartBr, int chartTd);
    }
}
