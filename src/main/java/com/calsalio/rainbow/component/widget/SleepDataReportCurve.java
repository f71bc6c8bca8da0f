/*
 * Draws a sleep-stage trend curve over a time axis in a custom Android view. setData stores
 * timestamps, stage codes and the start and end times, and may replace the bottom time labels,
 * then invalidates. onDraw draws three labelled grid rows, buildPoints turns each timestamp and
 * code into a pixel point, and drawCurve joins the points with smooth cubic segments under a
 * vertical colour gradient. x is proportional to the minutes since the start time and y comes from
 * a fixed table of code strings, so onMeasure must have set plotWidth and plotHeight before
 * drawing.
 */
package com.calsalio.rainbow.component.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Shader;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.calsalio.rainbow.R;
import com.calsalio.rainbow.utils.TimeSlotUtils;
import com.calsalio.ui.sdk.avloading.util.DensityUtil;

import java.util.ArrayList;

/**
 * description: 睡眠详情曲线图
 * Attention：因曲线绘制种类比较复杂（趋势曲线和其它展示曲线等），此次封装直接通过状态值获取坐标点，然后通过贝塞尔曲线绘制趋势曲线
 * usage: 调用 setData 方法设置数据
 */
public class SleepDataReportCurve extends View {

    private Paint textPaint;
    private Paint linePaint;
    private Paint curvePaint;

    private int textColor = Color.parseColor("#716790");
    private int lineColor = Color.parseColor("#3e316b");

    private int lightColor = Color.parseColor("#30d2b9"); // 浅睡颜色
    private int mediumColor = Color.parseColor("#6275ff"); // 中睡颜色
    private int deepColor = Color.parseColor("#d03bfb"); // 深睡颜色
    /**
     * The shader spreads these eight stops evenly from the top of the plot to its baseline, so the
     * upper band takes the first colour, the middle the second and the lower part the third;
     * repeating a colour widens its band.
     */
    private int[] gradientColors = new int[]{lightColor, lightColor, mediumColor,
            mediumColor, mediumColor, deepColor, deepColor, deepColor};

    private int paddingTop;
    private int paddingBottom;
    private int paddingLeft;
    private int paddingRight;

    private int screenWidth; // 实测屏幕宽度
    private int screenHeight; // 实测屏幕高度
    private int screenWidthPx; // 最终分配到的宽度
    private int screenHeightPx; // 最终分配到的高度
    private int plotWidth; // 实际画布宽度
    private int plotHeight; // 实际画布高度

    private String startTime;
    private String endTime;
    /**
     * Only characters 11 to 16, the hour and minute, are drawn, so labels passed in need the same
     * layout.
     */
    private String[] labelTimes = { // 底部时间刻度
            "2016-01-26 22:00:00", "2016-01-26 00:00:00",
            "2016-01-26 02:00:00", "2016-01-26 04:00:00",
            "2016-01-26 06:00:00", "2016-01-26 08:00:00",
            "2016-01-26 10:00:00"};
    private String[] timeStamps;
    private String[] stateCodes;
    /**
     * One grid row per label from the top; buildPoints places codes relative to these rows in
     * thirds of the plot height.
     */
    private String[] stageLabels = { // 默认提供三个值
            "清醒", "浅睡", "深睡"};

    private Context context;

    public SleepDataReportCurve(Context context) {
        this(context, null);
    }

    public SleepDataReportCurve(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SleepDataReportCurve(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        screenWidth = outMetrics.widthPixels;
        screenHeight = outMetrics.heightPixels;
        initPaints();

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // Width falls back to the screen width and height to 5/8 of it unless the parent gives an
        // exact size.
        if (widthMode == MeasureSpec.EXACTLY)
            screenWidthPx = widthSize;
        else
            screenWidthPx = screenWidth;

        if (heightMode == MeasureSpec.EXACTLY)
            screenHeightPx = heightSize;
        else
            screenHeightPx = screenWidth * 5 / 8;

        // Uses the paddings from initPaints, which the constructor has already called.
        plotWidth = screenWidthPx - paddingLeft - paddingRight;
        plotHeight = screenHeightPx - paddingTop - paddingBottom;

        setMeasuredDimension(screenWidthPx, screenHeightPx);
    }

    private void initPaints() {

        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(lineColor);
        linePaint.setStrokeWidth(dpToPx(context, 1));

        curvePaint = new Paint();
        curvePaint.setAntiAlias(true);
        curvePaint.setStyle(Paint.Style.STROKE);
        curvePaint.setStrokeWidth(dpToPx(context, 1.5f));

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextSize(dpToPx(context, 12));
        textPaint.setStrokeWidth(dpToPx(context, 0.75f));
        textPaint.setTextAlign(Paint.Align.CENTER);

        this.paddingTop = dpToPx(context, 20);
        this.paddingBottom = dpToPx(context, 30);
        this.paddingLeft = dpToPx(context, 30);
        this.paddingRight = dpToPx(context, 16);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        textPaint.setColor(textColor);

        // length - 1 intervals put the first and last labels on the plot's left and right edges,
        // e.g. the seven default labels on 900 px give 150 px steps.
        float xSize = (plotWidth * 1.0f / (labelTimes.length - 1)); // x 刻度间的实际值
        // The height is split into thirds whatever the length of stageLabels; rows sit at 0, 1/3
        // and 2/3, and the baseline closes the last band.
        float ySize = (plotHeight * 1.0f / 3); // y 刻度间的实际值
        float hintSize = dpToPx(context, 4);

        // 画坐标轴
        for (int i = 0; i < stageLabels.length; i++) {
            // 水平线
            canvas.drawLine(paddingLeft, i * ySize + paddingTop, paddingLeft
                    + plotWidth, i * ySize + paddingTop, linePaint);
            // 文字
            canvas.drawText(stageLabels[i], paddingLeft / 2, paddingTop + i
                    * ySize + dpToPx(context, 3), textPaint);
        }
        // 垂直轴线
        canvas.drawLine(paddingLeft, 0, paddingLeft, paddingTop
                + plotHeight, linePaint);

        // 绘制趋势曲线 / 校验参数
        if (null != timeStamps && timeStamps.length > 0 && null != stateCodes && stateCodes.length > 0 && !TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)) {
            ArrayList<CurvePoint> points = buildPoints(stageLabels, timeStamps, stateCodes, startTime, endTime); // 解析获取画点集合
            if (points.size() > 0) {
                drawCurve(points, canvas); // 通过贝塞尔绘制曲线
            }
        }

        // 画底部轴线
        canvas.drawLine(paddingLeft, paddingTop + plotHeight, paddingLeft
                + plotWidth, paddingTop + plotHeight, linePaint);
        // Each tick rises 4 dp from the baseline at the same x as its label below.
        for (float i = 0; i < labelTimes.length; i++) {
            // 垂直点
            canvas.drawLine(paddingLeft + i * xSize, paddingTop + plotHeight
                    - hintSize, paddingLeft + i * xSize, paddingTop
                    + plotHeight, linePaint);
        }
        // 画文字
        for (int i = 0; i < labelTimes.length; i++) {
            textPaint.setColor(textColor);
            // Centred under its tick, half the bottom padding below the baseline.
            canvas.drawText(labelTimes[i].substring(11, 16),
                    paddingLeft + i * xSize, paddingTop + plotHeight
                            + paddingBottom / 2, textPaint);
        }
    }

    /**
     * 睡眠数据内容设置
     *
     * @param graphTimes 显示图表的时间点（多于一个时以首末时间点作为首末时间）
     * @param roundedTimes 首末时间点之间各具体时间状态时间
     * @param roundedValues 各时间点的睡眠状态和深睡状态
     * @param beginTime 首时间
     * @param endedTime 末时间
     */
    public void setData(String[] graphTimes, String[] roundedTimes, String[] roundedValues, String beginTime, String endedTime) {
        this.timeStamps = roundedTimes;
        this.stateCodes = roundedValues;

        // 优先使用设定的时间点 / 否则使用提供的首末时间
        if (null != graphTimes && graphTimes.length > 1) {
            labelTimes = graphTimes;
            startTime = graphTimes[0];
            endTime = graphTimes[graphTimes.length - 1];
        } else {
            // 赋值首末时间，用于计算点的位置
            startTime = beginTime;
            endTime = endedTime;
        }
        // 通知进行数据变更和界面的重绘
        invalidate();
    }

    /**
     * 绘制曲线
     *
     * @param points 数据点集合
     * @param canvas 画布
     */
    private void drawCurve(ArrayList<CurvePoint> points, Canvas canvas) {

        // Built on every draw from the current paddingTop and plotHeight, so the colour bands
        // follow the plot after a resize.
        LinearGradient gradient = new LinearGradient(paddingLeft, paddingTop, paddingLeft, paddingTop + plotHeight, gradientColors, null, Shader.TileMode.MIRROR);
        curvePaint.setShader(gradient);

        // 初始点
        CurvePoint startPoint = points.get(0);
        // 声明路径path
        Path path = new Path();
        // 将曲线起点置于起始点
        path.moveTo(startPoint.x, startPoint.y);

        for (int i = 0; i < points.size() - 1; i++) {

            CurvePoint point = points.get(i);
            CurvePoint nextPoint = points.get(i + 1);

            // 起床状态不绘制曲线
            if ("7-0".equals(point.state)) {
                path.moveTo(nextPoint.x, nextPoint.y);
            } else {
                // 取平滑部分绘制
                int newx = (point.x + nextPoint.x) / 2;
                Point p3 = new Point();
                Point p4 = new Point();
                p3.y = point.y;
                p3.x = newx;
                p4.y = nextPoint.y;
                p4.x = newx;

                path.cubicTo(p3.x, p3.y, p4.x, p4.y, nextPoint.x, nextPoint.y);
                // 按照设置的路径和画笔绘制曲线
                canvas.drawPath(path, curvePaint);
            }
        }
    }

    /**
     * 添加状态图标
     *
     * @param c       画布
     * @param pointList 解析后的点集合
     */
    private void drawStateIcons(Canvas c, ArrayList<CurvePoint> pointList) {
        // Each icon is decoded and scaled to 24 × 20 dp on every call.
        Bitmap qichuangBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.qichuang), dpToPx(context, 24), dpToPx(context, 20),
                true);
        Bitmap shangchuangBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.shangchuang), dpToPx(context, 24), dpToPx(context, 20),
                true);
        Bitmap rushuiBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.rushui), dpToPx(context, 24), dpToPx(context, 20),
                true);


        for (CurvePoint point : pointList) {
            String state = point.state;
            // "1-0" or "8-0", "7-0" or "9-0", and "2-0" each choose one icon, drawn with its
            // top-left corner offset 12 left and 24 up from the point through DensityUtil.dip2px;
            // other codes get no icon.
            if ("1-0".equals(state) || "8-0".equals(state)) {
                //上床
                c.drawBitmap(shangchuangBitmap, point.x - DensityUtil.dip2px(getContext(), 12), point.y - DensityUtil.dip2px(getContext(), 24),
                        null);
            } else if ("7-0".equals(state) || "9-0".equals(state)) {
                //起来
                c.drawBitmap(qichuangBitmap, point.x - DensityUtil.dip2px(getContext(), 12), point.y - DensityUtil.dip2px(getContext(), 24),
                        null);
            } else if ("2-0".equals(state)) {
                //入睡
                c.drawBitmap(rushuiBitmap, point.x - DensityUtil.dip2px(getContext(), 12), point.y - DensityUtil.dip2px(getContext(), 24),
                        null);
            }


        }

    }

    /**
     * dp 转 px
     *
     * @param context 上下文
     * @param valueDp dp值
     * @return px值
     */
    public int dpToPx(Context context, float valueDp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to the nearest pixel, e.g. 1.5 dp at density 3 gives
        // 4.5 + 0.5 = 5 px.
        return (int) ((valueDp) * scale + 0.5f);
    }

    public ArrayList<CurvePoint> buildPoints(String[] labels, String[] timestamps, String[] codes, String start, String end) {
        ArrayList<CurvePoint> points = new ArrayList<CurvePoint>();

        int timeSpan = TimeSlotUtils.minutesBetween(start, end);
        // An empty list is returned for a zero span, which also keeps the integer division for x
        // from dividing by zero.
        if (timeSpan == 0) {
            return points;
        }
        // One third of the plot height, the same spacing as the grid rows drawn in onDraw.
        float coordinate = (plotHeight * 1.0f / 3); // 三个基准坐标值

        for (int i = 0; i < timestamps.length; i++) {
            // x uses integer arithmetic, minutes since start times plotWidth divided by the span,
            // e.g. 180 of 720 minutes on a 900 px plot gives paddingLeft + 225.
            CurvePoint point = new CurvePoint();

            // 计算横坐标值
            point.x = paddingLeft + TimeSlotUtils.minutesBetween(start, timestamps[i])
                    * plotWidth / timeSpan;

            // 判断状态
            if ("2-0".equals(codes[i])) {
                // 入睡
                point.y = (int) (paddingTop + coordinate);
            } else if ("3-1".equals(codes[i])) {
                // "2-0" sits on the second row, codes 3-1 to 3-5 step down 0.2 thirds each from
                // 1.1 to 1.9 thirds below the top, 4-1 to 4-5 from 2.1 to 2.9, and any other code
                // sits on the top row; with a third of 100 px, "3-3" lands 150 px below
                // paddingTop.
                point.y = (int) (paddingTop + coordinate * 1.1);
            } else if ("3-2".equals(codes[i])) {
                point.y = (int) (paddingTop + coordinate * 1.3);
            } else if ("3-3".equals(codes[i])) {
                point.y = (int) (paddingTop + coordinate * 1.5);
            } else if ("3-4".equals(codes[i])) {
                point.y = (int) (paddingTop + coordinate * 1.7);
            } else if ("3-5".equals(codes[i])) {
                point.y = (int) (paddingTop + coordinate * 1.9);
            } else if ("4-1".equals(codes[i])) {
                point.y = (int) (paddingTop + coordinate * 2.1);
            } else if ("4-2".equals(codes[i])) {
                point.y = (int) (paddingTop + coordinate * 2.3);
            } else if ("4-3".equals(codes[i])) {
                point.y = (int) (paddingTop + coordinate * 2.5);
            } else if ("4-4".equals(codes[i])) {
                point.y = (int) (paddingTop + coordinate * 2.7);
            } else if ("4-5".equals(codes[i])) {
                point.y = (int) (paddingTop + coordinate * 2.9);
            } else {
                // 其它状态
                point.y = paddingTop;
            }

            // Kept on the point because drawCurve and drawStateIcons choose their behaviour by
            // this code.
            point.state = codes[i]; // 核对值
            points.add(point);
        }

        return points;
    }

    /**
     * Mutable pixel position plus the code it came from; an inner non-static class, so each
     * instance refers to the view that made it.
     */
    public class CurvePoint {

        public int x;
        public int y;
        public String state; // 状态值

        @Override
        public String toString() {
            return "MyPoint [x=" + x + ", y=" + y + ", value=" + state + "]";
        }
    }

}
