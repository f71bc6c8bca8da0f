/*
 * Draws a bar chart of daily values in a custom Android view, either as a week of seven fixed
 * columns or as a month with one column per day. Callers pass the title, axis labels and
 * SleepChartModel entries through setData or setDataWithMonth, which store them and invalidate.
 * onDraw then draws the title, the y grid rows and the x labels, and getPoints turns each positive
 * entry into a bar top that drawCurve strokes down to the baseline. onMeasure must run before
 * drawing, because plotWidth and plotHeight are set only there, from the dp paddings fixed in the
 * constructor.
 */
package com.calsalio.rainbow.component.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.calsalio.rainbow.mode.SleepChartModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * description: 睡眠数据直方图
 * usage: setData 设置 坐标轴的值；setDataWithMonth 用于 month 坐标轴值不固定
 */

public class SleepDataHistogram extends View {

    public static final int MODE_WEEK = 1; // 周视图
    public static final int MODE_MONTH = 2; // 月视图

    private Paint textPaint;
    private Paint axisPaint;
    private Paint linePaint;

    private int textColor = Color.parseColor("#716790");
    private int axisColor = Color.parseColor("#3e316b");
    private int lineColor = Color.parseColor("#14b8c8");

    private int plotWidth; // 画布宽度
    private int plotHeight; // 画布高度

    /**
     * 0 matches neither mode constant, so until a setter supplies 1 or 2 only the title and y grid
     * are drawn and getPoints returns no points.
     */
    private int mode = 0;// day-0（为了判断是否有提供模式）, week-1（周视图：从星期一至星期日（固定值）） , month-2（月视图）
    private String title; // 显示标题
    private String monthText; // 月视图下提供的查询月份

    /**
     * Month mode reads indices 0 to 3, so arrays passed in for it need at least four entries.
     */
    private String[] xLabels = {"2016-01-26", "2016-01-26", "2016-01-26",
            "2016-01-26", "2016-01-26", "2016-01-26", "2016-01-26"}; // x 坐标轴值
    /**
     * Listed from the top row down; index 0 is also parsed as an integer in getPoints to give the
     * value that reaches the top of the plot.
     */
    private String[] yLabels = {"16", "12", "8", "4"}; // y 坐标轴值
    private List<SleepChartModel> models; // 绘制的柱状图模型集合

    private int screenWidth; // 屏幕宽度
    private int paddingTop;
    private int paddingBottom;
    private int paddingLeft;
    private int paddingRight;

    private Context context;

    public SleepDataHistogram(Context context) {
        this(context, null);
    }

    public SleepDataHistogram(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SleepDataHistogram(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        // Screen width in pixels is the fallback size in onMeasure when the parent gives no exact
        // measure.
        screenWidth = outMetrics.widthPixels;
        initPaints();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // Without an exact spec the view takes the full screen width and 5/8 of it as height, e.g.
        // a 1080 px screen gives 1080 × 675; AT_MOST and UNSPECIFIED are both handled this way.
        int width = screenWidth;
        int height = screenWidth * 5 / 8;
        if (widthMode == MeasureSpec.EXACTLY)
            width = widthSize;
        if (heightMode == MeasureSpec.EXACTLY)
            height = heightSize;
        // The plot is what remains inside the paddings; with 1080 × 675 at density 3, paddings of
        // 32+22 dp and 62+40 dp leave 918 × 369 px.
        plotWidth = width - paddingLeft - paddingRight;
        plotHeight = height - paddingTop - paddingBottom;
        setMeasuredDimension(width, height);
    }

    private void initPaints() {
        axisPaint = new Paint();
        axisPaint.setAntiAlias(true);
        axisPaint.setStyle(Paint.Style.STROKE);
        axisPaint.setColor(axisColor);
        axisPaint.setStrokeWidth(dpToPx(context, 0.8f));

        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(lineColor);
        // Bars are 6 dp strokes with round caps, and each cap reaches 3 dp past the line end,
        // which is why getPoints and drawCurve pull the bar ends in by 3 dp.
        linePaint.setStrokeWidth(dpToPx(context, 6));
        linePaint.setStrokeCap(Paint.Cap.ROUND);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextSize(dpToPx(context, 12));
        textPaint.setStrokeWidth(dpToPx(context, 1));

        // Set in the constructor path, so the paddings are known when onMeasure subtracts them.
        this.paddingTop = dpToPx(context, 62);
        this.paddingBottom = dpToPx(context, 40);
        this.paddingLeft = dpToPx(context, 32);
        this.paddingRight = dpToPx(context, 22);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int yLabelsSize = yLabels.length;
        // Rows are spaced by plotHeight over the label count, so four labels give lines at 0, 1/4,
        // 1/2 and 3/4 of the height and the baseline drawn after the loop closes the last band;
        // yLabels must not be empty.
        float ySize = (plotHeight * 1.0f / yLabelsSize); // y 刻度间的实际值

        // 标题
        textPaint.setColor(Color.WHITE);
        // textPaint is shared by every text section and changed here, so each later section resets
        // colour, size and alignment before drawing.
        textPaint.setTextSize(dpToPx(context, 14));
        textPaint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText("" + title, paddingLeft / 2, paddingTop / 2, textPaint);

        // 画坐标轴
        textPaint.setColor(textColor);
        textPaint.setTextSize(dpToPx(context, 12));
        textPaint.setTextAlign(Paint.Align.RIGHT);
        for (int i = 0; i < yLabelsSize; i++) {
            // 水平线
            canvas.drawLine(paddingLeft - dpToPx(context, 6), i * ySize + paddingTop,
                    paddingLeft + plotWidth + dpToPx(context, 6), i * ySize + paddingTop, axisPaint);
            // Right-aligned so each label ends just left of the axis, pushed down 3 dp to sit
            // roughly centred on its grid line.
            canvas.drawText(yLabels[i], paddingLeft * 0.9f - dpToPx(context, 6), paddingTop
                    + i * ySize + dpToPx(context, 3), textPaint);
       }
        // 垂直轴线
        canvas.drawLine(paddingLeft - dpToPx(context, 6), paddingTop * 0.7f, paddingLeft
                - dpToPx(context, 6), paddingTop + plotHeight, axisPaint);
        // 水平线增加右边的线
        canvas.drawLine(paddingLeft - dpToPx(context, 6), paddingTop + plotHeight, paddingLeft + plotWidth
                + dpToPx(context, 6), paddingTop + plotHeight, axisPaint);

        if (mode == MODE_WEEK) {
            // Seven equal columns, Monday to Sunday, with each label centred in its column at the
            // same x that getPoints gives that day's bar.
            float xSize = (plotWidth * 1.0f / 7);
            textPaint.setTextAlign(Paint.Align.CENTER);
            for (int i = 0; i < xLabels.length; i++) {
                canvas.drawText(xLabels[i], paddingLeft + i * xSize + xSize / 2, paddingTop + plotHeight
                        + paddingBottom / 2, textPaint);
            }
        } else if (mode == MODE_MONTH) {
            // 动态月份天数获取
            if (null != monthText) {
                // Column width for one day of the month named by monthText, whose first seven
                // characters getDaysInMonth reads as year and month.
                float ymonthSize = (plotWidth * 1.0f / getDaysInMonth(monthText));
                textPaint.setTextAlign(Paint.Align.LEFT);
                canvas.drawText(xLabels[0], paddingLeft - dpToPx(context, 6), paddingTop + plotHeight
                        + paddingBottom / 2, textPaint);
                textPaint.setTextAlign(Paint.Align.CENTER);
                // 9.5 and 19.5 column widths from the left are the centres of the 10th and 20th
                // day columns, and the last label is centred on the final day's column, so the
                // four labels mark the start, day 10, day 20 and the last day.
                canvas.drawText(xLabels[1], paddingLeft + ymonthSize * 9.5f, paddingTop + plotHeight
                        + paddingBottom / 2, textPaint);
                canvas.drawText(xLabels[2], paddingLeft + ymonthSize * 19.5f, paddingTop + plotHeight
                        + paddingBottom / 2, textPaint);
                canvas.drawText(xLabels[3], paddingLeft + plotWidth - (ymonthSize / 2), paddingTop + plotHeight
                        + paddingBottom / 2, textPaint);
            }
        }

        // 画柱状图
        if (null != models && models.size() > 0) {
            ArrayList<Point> points = getPoints(); // 解析获取画点集合
            if (points.size() > 0) {
                drawCurve(points, canvas); // 绘制柱体
            }
        }
    }

    /**
     * 柱状图数据及属性设置 , 适用情况：1、周视图坐标轴固定；2、月视图坐标轴不固定
     *
     * @param lineTitle    顶部表名
     * @param modeType     显示类型
     * @param xAxis        x坐标轴
     * @param yAxis        y坐标轴
     * @param historyModel 显示柱体的点的数据
     */
    public void setData(String lineTitle, int modeType, String[] xAxis, String[] yAxis, List<SleepChartModel> historyModel) {
        // monthText is left unchanged here, so in month mode the x labels use the month from an
        // earlier setDataWithMonth and are skipped if there was none; the bars take their month
        // from the first model's key.
        title = lineTitle;
        mode = modeType;
        yLabels = yAxis;
        xLabels = xAxis;
        models = historyModel;
        // 通知进行数据变更和界面的重绘
        invalidate();
    }

    /**
     * 针对月视图坐标轴不固定时 下全局月份char
     *
     * @param lineTitle   顶部表名
     * @param modeType    显示类型
     * @param xAxis       x坐标轴
     * @param yAxis       y坐标轴
     * @param historyData 显示柱体的点的数据
     * @param monthChar   查询月份
     */
    public void setDataWithMonth(String lineTitle, int modeType, String[] xAxis, String[] yAxis, List<SleepChartModel> historyData, String monthChar) {
        title = lineTitle;
        mode = modeType;
        yLabels = yAxis;
        xLabels = xAxis;
        models = historyData;
        monthText = monthChar;
        // 通知进行数据变更和界面的重绘
        invalidate();
    }

    /**
     * 绘制柱体
     *
     * @param points 数据点集合
     * @param canvas 画布
     */
    private void drawCurve(ArrayList<Point> points, Canvas canvas) {
        for (Point point : points) {
            // Each bar runs from its computed top to 3 dp above the baseline, so the round cap
            // ends on the baseline.
            canvas.drawLine(point.x, point.y, point.x, paddingTop + plotHeight - dpToPx(context, 3), linePaint);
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
        // Adding 0.5 before truncation rounds to the nearest pixel, e.g. 6 dp at density 2.75
        // gives 16.5 + 0.5 = 17 px.
        return (int) ((valueDp) * scale + 0.5f);
    }

    public ArrayList<Point> getPoints() {
        ArrayList<Point> points = new ArrayList<Point>();
        float topSum;
        // For this title, yLabels[0] is multiplied by 60, so a top label of 16 makes 960 the value
        // that reaches the top row; for any other title the label value itself is the top.
        if ("睡眠时长".equals(title)) {
            topSum = Integer.parseInt(yLabels[0]) * 60.0f;
        } else {
            topSum = Integer.parseInt(yLabels[0]);
        }

        if (mode == MODE_WEEK) {// 横轴按周映射点
            float split = plotWidth / 7.0f;
            for (SleepChartModel value : models) {
                // Zero and negative values get no bar; getValue must hold an integer string or
                // parseInt throws NumberFormatException.
                if (Integer.parseInt(value.getValue()) > 0) { // 只处理值大于0(有数据)的点
                    int week = getWeekIndex(value.getKey());
                    Point point = new Point();
                    // getWeekIndex gives 1 for Monday through 7 for Sunday, so a Wednesday with a
                    // split of 131 px lands 2 × 131 + 65.5 px right of paddingLeft, the centre of
                    // its column.
                    point.x = (int) ((week - 1) * split + paddingLeft + split / 2);
                    // Starts 3 dp below the baseline so that, once the round cap adds 3 dp upward,
                    // the visible top is exactly value/topSum of plotHeight above the baseline;
                    // e.g. 480 of 960 with plotHeight 369 puts it 184.5 px up.
                    int pointY = (int) (paddingTop + plotHeight + dpToPx(context, 3) - Integer.parseInt(value.getValue()) * plotHeight / topSum);
                    // Values above topSum are held at the top grid line instead of being drawn
                    // above the plot.
                    if (pointY < paddingTop) {
                        pointY = paddingTop;
                    }
                    point.y = pointY;
                    points.add(point);
                }
            }
        } else if (mode == MODE_MONTH) { // 横轴按月映射点
            // The column count comes from the first model's key, whose first seven characters must
            // read as year and month.
            float days = getDaysInMonth(models.get(0).getKey());
            float split = plotWidth / days;
            for (SleepChartModel value : models) {
                if (Integer.parseInt(value.getValue()) > 0) { // 只处理值大于0(有数据)的点
                    // Characters from index 8 on are read as the day of the month, so day 1 lands
                    // in the first column and day n in column n.
                    int day = Integer.valueOf(value.getKey().substring(8));
                    Point point = new Point();
                    point.x = (int) ((day - 1) * split + paddingLeft + split / 2);

                    int pointY = (int) (paddingTop + plotHeight + dpToPx(context, 3) - Integer.parseInt(value.getValue()) * plotHeight / topSum);
                    if (pointY < paddingTop) {
                        pointY = paddingTop;
                    }
                    point.y = pointY;
                    points.add(point);
                }
            }
        }
        return points;
    }


    /**
     * 获取当前点位于星期几 1~7
     *
     * @param dateFormat 日期格式
     * @return 1~7，日期为空时返回 0
     */
    private int getWeekIndex(String dateFormat) {
        if (dateFormat != null) {
            int year = Integer.valueOf(dateFormat.substring(0, 4));
            int month = Integer.valueOf(dateFormat.substring(5, 7));
            // Year, month and day are cut at fixed positions 0–4, 5–7 and from 8 on, so keys need
            // that layout.
            int day = Integer.valueOf(dateFormat.substring(8));
            Calendar c = Calendar.getInstance();
            // Calendar months start at 0, hence month - 1.
            c.set(year, month - 1, day);
            int days = c.get(Calendar.DAY_OF_WEEK);
            // DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7; subtracting one gives Monday 1 to
            // Saturday 6, and Sunday's 0 becomes 7, so weeks start on Monday.
            return days - 1 == 0 ? 7 : days - 1;
        }
        return 0;
    }

    /**
     * 获取月份天数
     *
     * @param monthChar 月份简写字符（例如：2016-01）
     */
    public float getDaysInMonth(String monthChar) {
        int year = Integer.valueOf(monthChar.substring(0, 4));
        int month = Integer.valueOf(monthChar.substring(5, 7));
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, month - 1);
        cal.set(Calendar.DATE, 1);
        // roll changes only the DATE field and wraps inside the month, so stepping back from day 1
        // gives the month's last day without changing the month, e.g. 30 for a 30-day month and 29
        // for February in a leap year.
        cal.roll(Calendar.DATE, -1);
        return cal.get(Calendar.DATE);
    }
}
