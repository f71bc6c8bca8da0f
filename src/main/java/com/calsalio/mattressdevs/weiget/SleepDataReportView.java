/*
 * Draws a sleep chart from the arrays handed to setChartData or setChartValues; each setter stores
 * them and calls invalidate, and onDraw does all of the layout. Values are scaled against a top
 * that is the larger of one and a half times maxValue and the largest sample. Labels, band and
 * baseline are drawn first, and the samples follow only when the chart is not empty.
 */
package com.calsalio.mattressdevs.weiget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * A day's chart of one sleep value (heart rate, breath rate, turn-overs): x-axis labels along the
 * bottom, y-axis labels up the left, the normal range (minValue..maxValue) as a band, and the
 * samples placed by their time ("yyyy-MM-dd HH:mm:ss") between the begin and end times: as a curve
 * (setChartValues) or as bars (setChartData with data). An empty chart shows the axes and band only.
 */
public class SleepDataReportView extends View {
    /**
     * Margin in pixels on every side; the labels sit in it, and the plot area fills the rest.
     */
    private static final int PADDING = 40;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    private String[] xLabels = new String[0];
    private String[] yLabels = new String[0];
    private String[] times;
    private String[] values;
    private String beginTime;
    private String endTime;
    private int maxValue;
    private int minValue;
    private boolean empty = true;
    private boolean curve;

    public SleepDataReportView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Axes, normal range and samples drawn as bars; with empty set the samples are left out. */
    public void setChartData(String[] xLabels, String[] yLabels, String[] times, String[] values,
                             String beginTime, String endTime, int maxValue, int minValue, boolean empty) {
        this.xLabels = xLabels != null ? xLabels : new String[0];
        this.yLabels = yLabels != null ? yLabels : new String[0];
        this.times = times;
        this.values = values;
        this.beginTime = beginTime;
        this.endTime = endTime;
        this.maxValue = maxValue;
        this.minValue = minValue;
        // Missing times or values force the empty state, so onDraw never reads null arrays.
        this.empty = empty || times == null || values == null;
        this.curve = false;
        invalidate();
    }

    /** Axes, normal range and samples drawn as a curve. */
    public void setChartValues(String[] xLabels, String[] yLabels, String[] times, String[] values,
                               String beginTime, String endTime, int maxValue, int minValue) {
        setChartData(xLabels, yLabels, times, values, beginTime, endTime, maxValue, minValue, false);
        // invalidate only schedules a draw, so setting curve right afterwards still takes effect
        // in the next onDraw.
        this.curve = true;
    }

    /** The samples as numbers (an unreadable one counts as 0). */
    float[] sampleValues() {
        float[] result = new float[values.length];
        for (int i = 0; i < values.length; i++) {
            try {
                result[i] = Float.parseFloat(values[i]);
            } catch (NumberFormatException | NullPointerException e) {
                // Null or unparsable entries, e.g. "--", plot at zero rather than stopping the
                // draw.
                result[i] = 0;
            }
        }
        return result;
    }

    /** Where each sample lies between begin and end, 0..1; evenly spread when times can't be read. */
    float[] samplePositions() {
        float[] result = new float[times.length];
        try {
            long begin = format.parse(beginTime).getTime();
            long span = format.parse(endTime).getTime() - begin;
            for (int i = 0; i < times.length; i++) {
                // For example, a begin of 22:00, an end of 06:00 the next day and a sample at
                // 02:00 give 4 h / 8 h = 0.5. A span of zero or less puts every sample at
                // mid-width.
                result[i] = span <= 0 ? 0.5f : (format.parse(times[i]).getTime() - begin) / (float) span;
            }
        } catch (ParseException | NullPointerException e) {
            for (int i = 0; i < times.length; i++) {
                // This fallback applies when any time fails to parse: three samples land at 0, 0.5
                // and 1, and a single one at 0.5.
                result[i] = times.length == 1 ? 0.5f : i / (float) (times.length - 1);
            }
        }
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The plot area is inset by the margin on each side, e.g. a 400-pixel-high view plots from
        // y 360 up to y 40.
        float left = PADDING, bottom = getHeight() - PADDING, width = getWidth() - 2 * PADDING, height = bottom - PADDING;
        float[] samples = empty ? new float[0] : sampleValues();
        // Gives headroom above the normal range: a maxValue of 100 gives a top of 150 unless a
        // sample is higher. The top is at least 1, so the divisions below never divide by zero.
        float top = Math.max(maxValue * 1.5f, 1);
        for (float v : samples) {
            top = Math.max(top, v);
        }
        paint.setTextSize(22);
        paint.setColor(Color.parseColor("#999999"));
        for (int i = 0; i < xLabels.length; i++) {
            // Labels spread evenly across the width starting at the left edge; a single label sits
            // at the left.
            float x = left + (xLabels.length == 1 ? 0 : width * i / (xLabels.length - 1));
            canvas.drawText(xLabels[i], x, getHeight() - 10, paint);
        }
        for (int i = 0; i < yLabels.length; i++) {
            // The first y label sits on the baseline and the last at the plot's top, counting
            // upward.
            float y = bottom - (yLabels.length == 1 ? 0 : height * i / (yLabels.length - 1));
            canvas.drawText(yLabels[i], 0, y, paint);
        }
        paint.setColor(Color.parseColor("#33483a75"));
        // The band spans minValue to maxValue on the same scale, e.g. 60..100 with a top of 150
        // covers 40% to 67% of the height from the bottom.
        canvas.drawRect(left, bottom - height * maxValue / top, left + width, bottom - height * minValue / top, paint);
        canvas.drawLine(left, bottom, left + width, bottom, paint);
        if (samples.length == 0) {
            return;
        }
        float[] positions = samplePositions();
        paint.setColor(Color.parseColor("#7cb362"));
        paint.setStrokeWidth(3);
        Path path = new Path();
        for (int i = 0; i < samples.length; i++) {
            float x = left + width * positions[i];
            // Uses the same scale as the band: with a top of 150, a sample of 75 lands halfway up
            // the plot.
            float y = bottom - height * samples[i] / top;
            if (curve) {
                if (i == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
            } else {
                canvas.drawLine(x, bottom, x, y, paint);
            }
        }
        if (curve) {
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawPath(path, paint);
            // The style goes back to FILL so that the next draw's text and band are not drawn as
            // stroked outlines.
            paint.setStyle(Paint.Style.FILL);
        }
    }
}
