/*
 * setChartData stores the labels, points and range, then asks for a redraw. onDraw works inside a
 * padded plot area. It maps values to y linearly between the last and first y label, and maps
 * point times to x by their minutes after beginTime over the minutes up to endTime. Drawing stops
 * early when the y labels give no rising range, or when point data or either edge time is missing.
 * In those cases the grid can appear without the band or the curve.
 */
package com.calsalio.rainbow.component.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.calsalio.rainbow.utils.TimeSlotUtils;

/**
 * Line chart of one night's measure (heart rate, breath rate, turnovers, ...): time labels along
 * the bottom, value labels (highest first) up the left, the normal range [min, max] as a band, and
 * the points placed by their time between the first and last time.
 */
public class SleepDataReportView extends View {
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint curvePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bandPaint = new Paint();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Never null, because setChartData replaces null with an empty array. onDraw can therefore
     * read the lengths directly.
     */
    private String[] xLabels = new String[0];
    private String[] yLabels = new String[0];
    /**
     * May stay null, and then no curve is drawn.
     */
    private String[] xValues;
    private String[] yValues;
    private String beginTime;
    private String endTime;
    /**
     * Top and bottom of the shaded band, in the same units as the y labels.
     */
    private int maxVisual;
    private int minVisual;
    private boolean showPoints;

    public SleepDataReportView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        linePaint.setColor(Color.parseColor("#dddddd"));
        linePaint.setStrokeWidth(density);
        curvePaint.setColor(Color.parseColor("#8e53df"));
        curvePaint.setStyle(Paint.Style.STROKE);
        curvePaint.setStrokeWidth(1.5f * density);
        bandPaint.setColor(Color.parseColor("#208e53df"));
        textPaint.setColor(Color.parseColor("#919191"));
        textPaint.setTextSize(10 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * @param xLabels   time labels ("yyyy-MM-dd HH:mm:ss") of the bottom axis
     * @param yLabels   value labels, highest first, the last one the bottom of the chart
     * @param xValues   each point's time
     * @param yValues   each point's value
     * @param beginTime time at the left edge
     * @param endTime   time at the right edge
     * @param maxVisual top of the normal range
     * @param minVisual bottom of the normal range
     * @param showPoints whether each point is marked with a dot
     */
    public void setChartData(String[] xLabels, String[] yLabels, String[] xValues, String[] yValues,
                             String beginTime, String endTime, int maxVisual, int minVisual, boolean showPoints) {
        this.xLabels = xLabels == null ? new String[0] : xLabels;
        this.yLabels = yLabels == null ? new String[0] : yLabels;
        this.xValues = xValues;
        this.yValues = yValues;
        this.beginTime = beginTime;
        this.endTime = endTime;
        this.maxVisual = maxVisual;
        this.minVisual = minVisual;
        this.showPoints = showPoints;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float density = getResources().getDisplayMetrics().density;
        // The plot area keeps 30 dp on the left for value labels, 20 dp at the bottom for time
        // labels, and 10 dp at the top and right. At density 2 on a 600 x 400 view this gives left
        // 60, top 20, right 580 and bottom 360.
        float left = 30 * density, top = 10 * density, bottom = getHeight() - 20 * density, right = getWidth() - 10 * density;
        // Labels that cannot be parsed count as 0, through parse.
        float yMax = yLabels.length > 0 ? parse(yLabels[0]) : 0;
        float yMin = yLabels.length > 0 ? parse(yLabels[yLabels.length - 1]) : 0;
        for (int i = 0; i < yLabels.length; i++) {
            // Lines are spread evenly from top to bottom. With four labels in the area above, i =
            // 1 gives 20 + 340 * 1 / 3 ≈ 133. With a single label, max(1, ...) keeps the divisor
            // from being 0 and the line sits at the top.
            float y = top + (bottom - top) * i / Math.max(1, yLabels.length - 1);
            canvas.drawLine(left, y, right, y, linePaint);
            canvas.drawText(yLabels[i], left / 2, y + 3 * density, textPaint);
        }
        // With no labels, or a first label that is not above the last, there is no scale. Drawing
        // stops here, before the band, the time labels and the curve, because these divide by yMax
        // - yMin.
        if (yMax <= yMin) {
            return;
        }
        // With labels 100 down to 40 and a normal range of 50..90, the band runs from 360 - 340 *
        // 50 / 60 ≈ 76.7 to 360 - 340 * 10 / 60 ≈ 303.3.
        canvas.drawRect(left, yOf(maxVisual, yMin, yMax, top, bottom), right, yOf(minVisual, yMin, yMax, top, bottom), bandPaint);
        for (int i = 0; i < xLabels.length; i++) {
            float x = left + (right - left) * i / Math.max(1, xLabels.length - 1);
            String label = xLabels[i];
            // A full "yyyy-MM-dd HH:mm:ss" label is cut to its HH:mm part, characters 11 to 16.
            // Labels shorter than 16 characters are drawn as given.
            canvas.drawText(label.length() >= 16 ? label.substring(11, 16) : label, x, getHeight() - 5 * density, textPaint);
        }
        if (xValues == null || yValues == null || TextUtils.isEmpty(beginTime) || TextUtils.isEmpty(endTime)) {
            return;
        }
        // The span is at least 1 minute, so equal edge times, or an end before the begin, never
        // divide by zero.
        int span = Math.max(1, TimeSlotUtils.minutesBetween(beginTime, endTime));
        Path path = new Path();
        // Points are paired only up to the shorter of the two arrays.
        for (int i = 0; i < xValues.length && i < yValues.length; i++) {
            // A point 90 minutes into a 360-minute span lands at 60 + 520 * 90 / 360 = 190. Times
            // outside the two edges fall outside the plot area.
            float x = left + (right - left) * TimeSlotUtils.minutesBetween(beginTime, xValues[i]) / span;
            float y = yOf(parse(yValues[i]), yMin, yMax, top, bottom);
            // The first point starts the path, and later points join it with straight segments.
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
            if (showPoints) {
                // The dots use the stroke paint, so they are drawn as small rings.
                canvas.drawCircle(x, y, 1.5f * density, curvePaint);
            }
        }
        canvas.drawPath(path, curvePaint);
    }

    private static float yOf(float value, float yMin, float yMax, float top, float bottom) {
        // A linear map that puts yMin at bottom and yMax at top. Values beyond the labels' range
        // fall outside the plot area.
        return bottom - (bottom - top) * (value - yMin) / (yMax - yMin);
    }

    private static float parse(String value) {
        try {
            return Float.parseFloat(value);
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
