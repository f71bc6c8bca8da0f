/*
 * Draws a month as six week rows of seven day columns under a row of weekday names, and turns taps
 * into single-day or range selections. init must run before measuring, since it creates style and
 * the shared calendar. onMeasure sets the height to four fifths of the width, and onLayout derives
 * cell sizes and paints from that. onDraw runs computeDays to fill the 42-cell dayNumbers grid for
 * currentMonth, then draws numbers, marked days and a circle on the chosen date. Touches map back
 * to cells through the same geometry, and most methods reset the shared Calendar's time before
 * use.
 */
package com.calsalio.rainbow.component.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.util.Calendar;
import java.util.Date;

public class CalendarView2 extends View implements
        View.OnTouchListener {
    private final static String TAG = "anCalendar";

    /**
     * Day numbers of the shown grid in row-major order, six rows of seven, where 0 means a blank
     * cell. computeDays rebuilds it on every draw, so between a month change and the next draw it
     * still holds the previous month.
     */
    private int[] dayNumbers = new int[42];
    /**
     * Set only in init; its day is circled whenever the shown month matches its year and month.
     */
    private Date chosenDate;
    /**
     * Any date inside the shown month; only its year and month decide the grid.
     */
    private Date currentMonth;
    /**
     * firstWeekOffset is the cell index of day 1, from 0 for Sunday to 6 for Saturday;
     * monthEndIndex is the first cell after the last day.
     */
    private int firstWeekOffset, monthEndIndex;
    private int downIndex;
    private Date downDate;
    private Style style;
    private OnDateSelectedListener listener;
    private Calendar calendar;
    private Date firstDayDate;
    private Date lastDayDate;

    private Date selectedStartDate, selectedEndDate;
    /**
     * rangeSelecting is true after a range has been extended, meaning the next range-mode tap
     * restarts it; selectMore switches taps between range and single-day mode.
     */
    private boolean rangeSelecting = false, selectMore = false;
    /**
     * Day numbers of the shown month to highlight; cleared whenever the month changes.
     */
    private int[] markedDays = {};

    public CalendarView2(Context context) {
        super(context);
    }

    public CalendarView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Selection start and end both begin at the chosen date, so the first range-mode tap extends
     * from it.
     */
    public void init(Date chosenDate) {
        this.chosenDate = chosenDate;
        this.selectedStartDate = this.selectedEndDate = chosenDate;
        this.currentMonth = chosenDate;
        calendar = Calendar.getInstance();
        calendar.setTime(currentMonth);

        style = new Style();
        style.density = getResources().getDisplayMetrics().density;
        Log.e(TAG, "surface.density = " + style.density);

        setBackgroundColor(style.backgroundColor);

        setOnTouchListener(this);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Only an exact width is taken. Under any other mode the previous width is kept, which is
        // 0 before the first exact pass.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY) {
            style.width = MeasureSpec.getSize(widthMeasureSpec);
        }
        // The height spec is ignored; integer math gives 560 for a width of 700, and 266 for 333.
        style.height = style.width * 4 / 5;
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(style.width,
                MeasureSpec.EXACTLY);
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(style.height,
                MeasureSpec.EXACTLY);
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        Log.d(TAG, "[onLayout] changed:" + (changed ? "new size" : "not change") + " left:" + left
                + " top:" + top + " right:" + right + " bottom:" + bottom);
        if (changed) {
            // Cell sizes, text sizes and paints depend on width and height, so they are rebuilt
            // only when the size changes.
            style.initPaints();
        }
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Log.d(TAG, "onDraw");
        // Header text sits on a baseline three quarters down the header row. Each name is centered
        // in its column by subtracting its measured width from the cell width and halving the
        // rest.
        float ypos = style.headerTop + style.headerHeight * 3 / 4;
        // draw week day header text, i : 0~6 , 0-Sunday, ... 6-Saturday
        for (int i = 0; i < style.weekNames.length; ++i) {
            float xpos = i * style.cellWidth
                    + (style.cellWidth - style.headerPaint
                    .measureText(style.weekNames[i])) / 2;

            // The first and last columns, the weekend days, get their own color.
            if (i == 0 || i == (style.weekNames.length - 1)) {
                style.headerPaint.setColor(Color.parseColor("#ff6d6d"));
            } else {
                style.headerPaint.setColor(Color.parseColor("#303030"));
            }
            canvas.drawText(style.weekNames[i], xpos, ypos, style.headerPaint);
        }

        // 根据第一天的星期几计算每个格子的文本
        computeDays();
        // computeDays leaves the calendar on another date, so it is reset before the shown year
        // and month are read.
        calendar.setTime(currentMonth);

        // 确定当前年月，以便判断哪一天需要标示出来
        String curDate = calendar.get(Calendar.YEAR) + ""
                + calendar.get(Calendar.MONTH);
        calendar.setTime(chosenDate);
        String selDate = calendar.get(Calendar.YEAR) + ""
                + calendar.get(Calendar.MONTH);
        // The circle is placed only when the shown month is the chosen date's month. Its index
        // adds the chosen day to the offset of day 1, so offset 3 and day 10 give cell 12, which
        // is row 2, column 6.
        int todayIndex = -1;
        if (curDate.equals(selDate)) {
            todayIndex = firstWeekOffset + calendar.get(Calendar.DAY_OF_MONTH)
                    - 1;
        }
        // draw day text
        for (int i = 0; i < 42; ++i) {
            int color = Color.parseColor("#303030");
            if (isPrevMonth(i)) { // day in prev month
                color = style.dimColor;
            } else if (isNextMonth(i)) { // day in next month
                color = style.dimColor;
            }
            // Blank cells are skipped, so zeroed leading and trailing cells show nothing.
            if (dayNumbers[i] != 0) {
                drawDayText(canvas, i, dayNumbers[i] + "", color);
                // Marks match by day number alone and redraw the text in the mark color over the
                // normal text.
                if (markedDays.length > 0) {
                    for (int j = 0; j < markedDays.length; j++) {
                        if (dayNumbers[i] == markedDays[j]) {
                            drawDayText(canvas, i, dayNumbers[i] + "",
                                    Color.parseColor("#886ce6"));
                            break;
                        }
                    }
                }
            }

            // The circle is drawn after the normal text and covers it, then the number is drawn
            // again in white on top, so this order must be kept.
            if (todayIndex != -1 && i == todayIndex) {
                drawMarker(canvas, i, style.todayColor);
                drawDayText(canvas, i, dayNumbers[i] + "", Color.WHITE);
            }
        }

        super.onDraw(canvas);
    }

    /**
     * Fills all 42 cells on each call: zeros before day 1, days 1 to monthDays in order, and zeros
     * after. A 31-day month starting on a Wednesday gets offset 3, cells 3 to 33 hold 1 to 31,
     * monthEndIndex is 34, and cells 34 to 41 are blank.
     */
    private void computeDays() {
        calendar.setTime(currentMonth);

        // compute the first day offset
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        int dayInWeek = calendar.get(Calendar.DAY_OF_WEEK);
        Log.d(TAG, "day in week:" + dayInWeek);
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, matching the header order, so
        // subtracting 1 gives the column of day 1.
        this.firstWeekOffset = dayInWeek - 1;
        dayNumbers[firstWeekOffset] = 1;

        // compute previous month day numbers
        if (firstWeekOffset > 0) {
            calendar.set(Calendar.DAY_OF_MONTH, 0);
            calendar.get(Calendar.DAY_OF_MONTH);
            for (int i = firstWeekOffset - 1; i >= 0; --i) {
                dayNumbers[i] = 0;
            }
            calendar.set(Calendar.DAY_OF_MONTH, dayNumbers[0]);
        }
        firstDayDate = calendar.getTime();
        // compute current month day numbers
        calendar.setTime(currentMonth);
        calendar.add(Calendar.MONTH, 1);
        // Day 0 of the next month rolls back to the last day of this month, so the read below
        // gives the month length, 28 to 31.
        calendar.set(Calendar.DAY_OF_MONTH, 0);
        int monthDays = calendar.get(Calendar.DAY_OF_MONTH);
        // Day 1 is already placed, so the loop starts at 1 and writes day i+1 into each following
        // cell.
        for (int i = 1; i < monthDays; ++i) {
            dayNumbers[i + firstWeekOffset] = i + 1;
        }

        // compute next month day numbers
        monthEndIndex = monthDays + firstWeekOffset;
        // monthEndIndex is at most 6 + 31 = 37, so the days always fit inside the 42 cells and the
        // remaining cells are zeroed.
        for (int i = firstWeekOffset + monthDays; i < 42; ++i) {
            dayNumbers[i] = 0;
        }
        if (monthEndIndex < 42) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        calendar.set(Calendar.DAY_OF_MONTH, dayNumbers[41]);
        lastDayDate = calendar.getTime();
    }

    /**
     * Row and column are 1-based, hence the minus one. The baseline sits three quarters down the
     * cell below the header, and the text is centered horizontally like the header names.
     */
    private void drawDayText(Canvas canvas, int index, String text, int color) {
        int column = columnOf(index);
        int row = rowOf(index);
        style.lunarPaint.setColor(color);
        float y = style.headerTop + style.headerHeight + (row - 1)
                * style.cellHeight + style.cellHeight * 3 / 4;
        float x = (column - 1) * style.cellWidth
                + (style.cellWidth - style.lunarPaint.measureText(text)) / 2;
        canvas.drawText(text, x, y, style.lunarPaint);
    }

    private void drawMarker(Canvas canvas, int i, int color) {
        int column = columnOf(i);
        int row = rowOf(i);
        style.markPaint.setColor(color);
        float x = (column - 1) * style.cellWidth + style.strokeWidth;
        float y = style.headerTop + style.headerHeight + (row - 1)
                * style.cellHeight + style.strokeWidth;
        // The radius is two fifths of the smaller cell side: cells 100 wide and 80 high give 32.
        int r = (int) (((2f * style.cellWidth / 5) > (2f * style.cellHeight / 5)) ? 2f
                * style.cellHeight / 5
                : 2f * style.cellWidth / 5);
        // The center is offset from the cell corner by the stroke width. It sits halfway across
        // the remaining width and three fifths down the remaining height.
        canvas.drawCircle(x + (style.cellWidth - style.strokeWidth) / 2, y
                + (style.cellHeight - style.strokeWidth) * 3 / 5, r,
                style.markPaint);
    }

    private void drawSelection(Canvas canvas) {
        Log.e("drawDownOrSelectedBg", "drawDownOrSelectedBg");
        if (downDate != null) {
            drawMarker(canvas, downIndex, style.markColor);
        }

        if (selectedEndDate.before(firstDayDate)
                || selectedStartDate.after(lastDayDate)) {
            return;
        }
        int[] selectIndex = new int[]{-1, -1};
        calendar.setTime(currentMonth);
        calendar.add(Calendar.MONTH, -1);
        findSelectionIndex(0, firstWeekOffset, calendar, selectIndex);
        if (selectIndex[1] == -1) {
            calendar.setTime(currentMonth);
            findSelectionIndex(firstWeekOffset, monthEndIndex, calendar,
                    selectIndex);
        }
        if (selectIndex[1] == -1) {
            calendar.setTime(currentMonth);
            calendar.add(Calendar.MONTH, 1);
            findSelectionIndex(monthEndIndex, 42, calendar, selectIndex);
        }
        if (selectIndex[0] == -1) {
            selectIndex[0] = 0;
        }
        if (selectIndex[1] == -1) {
            selectIndex[1] = 41;
        }

        for (int i = selectIndex[0]; i <= selectIndex[1]; ++i) {
            drawMarker(canvas, i, style.rangeColor);
        }
    }

    private void findSelectionIndex(int start, int end, Calendar _calendar,
                                    int[] selectIndex) {
        for (int i = start; i < end; ++i) {
            _calendar.set(Calendar.DAY_OF_MONTH, dayNumbers[i]);
            Date date = _calendar.getTime();
            if (date.compareTo(selectedStartDate) == 0) {
                selectIndex[0] = i;
            }
            if (date.compareTo(selectedEndDate) == 0) {
                selectIndex[1] = i;
                break;
            }
        }
    }

    public Date getSelectedStartDate() {
        return selectedStartDate;
    }

    public Date getSelectedEndDate() {
        return selectedEndDate;
    }


    private boolean isPrevMonth(int index) {
        return index < firstWeekOffset;
    }

    private boolean isNextMonth(int index) {
        return index >= monthEndIndex;
    }

    /**
     * @return 1-7
     */
    private int columnOf(int index) {
        // Index 9 gives column 3 here and row 2 from rowOf.
        return index % 7 + 1;
    }

    /**
     * @return 1-6
     */
    private int rowOf(int index) {
        return index / 7 + 1;
    }

    public String getYearAndmonth() {
        calendar.setTime(currentMonth);
        int year = calendar.get(Calendar.YEAR);
        // Calendar months are zero-based, so 1 is added, and single-digit months are zero-padded
        // to a year-MM string such as year-03.
        int month = calendar.get(Calendar.MONTH) + 1;
        if (month < 10) {
            return year + "-0" + month;
        }
        return year + "-" + month;

    }

    public String prevMonth() {
        // Marked day numbers belong to the month being left, so they are dropped. Calendar.add
        // rolls the year over and clamps the day, so a 31st moves to the last day of a shorter
        // month.
        markedDays = new int[0];
        calendar.setTime(currentMonth);
        calendar.add(Calendar.MONTH, -1);
        currentMonth = calendar.getTime();
        invalidate();
        return getYearAndmonth();
    }

    public String nextMonth() {
        markedDays = new int[0];
        calendar.setTime(currentMonth);
        calendar.add(Calendar.MONTH, 1);
        currentMonth = calendar.getTime();
        invalidate();
        return getYearAndmonth();
    }

    public void setCalendarData(Date date) {
        calendar.setTime(date);
        invalidate();
    }

    public void getCalendatData() {
        calendar.getTime();
    }

    public boolean isSelectMore() {
        return selectMore;
    }

    public void setSelectMore(boolean selectMore) {
        this.selectMore = selectMore;
    }

    private class Style {
        public int backgroundColor = Color.parseColor("#FFFFFF");
        private int textColor = Color.BLACK;
        private int weekColor = Color.parseColor("#666666");
        private int dimColor = Color.parseColor("#CCCCCC");
        public int selectedColor = Color.RED;
        public int markColor = Color.parseColor("#7868af");
        public int rangeColor = Color.parseColor("#7868af");
        ;
        public int todayColor = Color.parseColor("#7868af");
        ;
        public float density;
        public String[] weekNames = new String[]{"日", "一", "二", "三", "四",
                "五", "六"};

        public int width, height;
        public float headerTop, headerHeight, cellWidth, cellHeight,
                strokeWidth;

        public Paint linePaint, dayPaint, headerPaint, lunarPaint, fillPaint,
                markPaint;
        public Path gridPath;

        public void initPaints() {
            float unitHeight = height / 7f;
            headerTop = 0;
            // With the 700 by 560 size from onMeasure, unitHeight is 80 and headerHeight is 80 ×
            // 1.3 × 0.7 = 72.8. That gives cellHeight (560 − 72.8) / 6 = 81.2 and cellWidth 100.
            headerHeight = (float) ((unitHeight + unitHeight * 0.3f) * 0.7);
            cellHeight = (height - headerTop - headerHeight) / 6f;
            cellWidth = width / 7f;

            // line paint
            linePaint = new Paint();
            linePaint.setColor(dimColor);
            linePaint.setStyle(Paint.Style.STROKE);
            strokeWidth = (float) (0.5 * density);

            // Half a density unit, never below one pixel: density 3 gives 1.5, while density 1.5
            // gives 0.75, which is raised to 1.
            strokeWidth = strokeWidth < 1 ? 1 : strokeWidth;
            linePaint.setStrokeWidth(strokeWidth);

            // day text paint
            dayPaint = new Paint();
            dayPaint.setColor(textColor);
            dayPaint.setAntiAlias(true);
            float textSize = cellHeight * 0.4f;
            Log.d(TAG, "text size:" + textSize);
            dayPaint.setTextSize(textSize);

            // header paint
            headerPaint = new Paint();
            headerPaint.setColor(textColor);
            headerPaint.setAntiAlias(true);
            textSize = headerHeight * 0.5f;

            headerPaint.setTextSize(textSize);

            lunarPaint = new Paint();
            lunarPaint.setColor(textColor);
            lunarPaint.setAntiAlias(true);
            float lunarTextSize = cellHeight * 0.4f;
            lunarPaint.setTextSize(lunarTextSize);

            gridPath = new Path();
            gridPath.rLineTo(width, 0);
            gridPath.moveTo(0, headerTop + headerHeight);
            gridPath.rLineTo(width, 0);
            for (int i = 1; i < 6; i++) {
                gridPath.moveTo(0, headerTop + headerHeight + i * cellHeight);
                gridPath.rLineTo(width, 0);
                gridPath.moveTo(i * cellWidth, headerTop);
                gridPath.rLineTo(0, height - headerTop);
            }
            gridPath.moveTo(cellWidth * 6, headerTop);
            gridPath.rLineTo(0, height - headerTop);

            fillPaint = new Paint();
            fillPaint.setAntiAlias(true);
            fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            fillPaint.setColor(weekColor);

            markPaint = new Paint();
            markPaint.setAntiAlias(true);
            markPaint.setStyle(Paint.Style.FILL);
            markPaint.setColor(rangeColor);
        }
    }

    private void onDown(float x, float y) {
        downDate = null;
        if (y > (style.headerTop + style.headerHeight)) {
            // This inverts the drawing geometry: with cells 100 by 81.2 under a 72.8 header, a
            // touch at (250, 200) gives column 3, row 2 and index 9.
            int column = (int) (Math.floor(x / style.cellWidth) + 1);
            int row = (int) (Math.floor((y - (style.headerTop + style.headerHeight))
                    / Float.valueOf(style.cellHeight)) + 1);
            downIndex = (row - 1) * 7 + column - 1;
            Log.d(TAG, "downIndex:" + downIndex);
            // Cells holding 0 cannot be picked, and downDate stays null.
            if (dayNumbers[downIndex] != 0) {
                calendar.setTime(currentMonth);
                if (isPrevMonth(downIndex)) {
                    calendar.add(Calendar.MONTH, -1);
                } else if (isNextMonth(downIndex)) {
                    calendar.add(Calendar.MONTH, 1);
                }
                calendar.set(Calendar.DAY_OF_MONTH, dayNumbers[downIndex]);
                downDate = calendar.getTime();
                invalidate();
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Every event is consumed, but only press and release are handled. A release acts on the
        // cell chosen at press time, even if the finger moved.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                onDown(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP:
                // downDate is cleared on each press, so a release after a press outside a valid
                // cell is ignored.
                if (downDate == null) {
                    return true;
                }

                if (selectMore) {
                    //选择区间
                    if (!rangeSelecting) {
                        // The first range tap extends the current selection: a date before the
                        // start becomes the new start with the old start as end, and any other
                        // date becomes the end. With start and end on day 10, a tap on day 5 gives
                        // 5 to 10, while a tap on day 20 would give 10 to 20.
                        if (downDate.before(selectedStartDate)) {
                            selectedEndDate = selectedStartDate;
                            selectedStartDate = downDate;
                        } else {
                            selectedEndDate = downDate;
                        }
                        rangeSelecting = true;
                        if (listener != null) {
                            listener.onSelected(selectedStartDate, selectedEndDate, downDate);
                        }
                    } else {
                        // The next range tap collapses the selection to that single date without
                        // telling the listener, and the tap after it extends again.
                        selectedStartDate = selectedEndDate = downDate;
                        rangeSelecting = false;
                    }
                    invalidate();
                } else {
                    //选择具体哪一天
                    if (listener != null && dayNumbers[downIndex] != 0) {
                        // Without a listener, single-day taps change nothing.
                        selectedStartDate = selectedEndDate = downDate;
                        listener.onSelected(selectedStartDate, selectedEndDate, downDate);
                        Log.e("aaaaaaaaa", "aaaaaaaaaaaaaaaaaaaaaaa" + dayNumbers[downIndex] + "");
                        invalidate();
                    }
                }

                break;
        }
        return true;
    }

    public void setOnItemClickListener(
            OnDateSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnDateSelectedListener {

        /**
         * from and to are the selection bounds, and current is the date just tapped.
         */
        void onSelected(Date from, Date to, Date current);

    }


    /**
     * Values are day numbers of the shown month, matched against the grid on the next draw until
     * the month changes.
     */
    public void setValues(int[] values) {
        markedDays = values;
        invalidate();
    }

}
