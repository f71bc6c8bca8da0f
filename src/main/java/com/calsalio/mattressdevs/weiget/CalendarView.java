/*
 * Draws a Sunday-first month grid of 42 cells, marks the init date and highlighted day numbers,
 * and turns taps into start/end date selections passed to a listener. init must run first, because
 * it creates the shared Calendar and the style that onMeasure, onLayout and onDraw dereference.
 * onMeasure fixes the size, onLayout rebuilds the paints from it, and each onDraw refills
 * dayStates through fillDays before painting. One Calendar instance serves as scratch space for
 * many methods, so each resets it with setTime before reading it. A press records the touched cell
 * on ACTION_DOWN, and ACTION_UP applies it to the selection.
 */
package com.calsalio.mattressdevs.weiget;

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

public class CalendarView extends View implements View.OnTouchListener {

    /**
     * One entry per grid cell, six weeks of seven days. Cells of the shown month hold their day of
     * month, and blank cells before and after it hold 0. Any month fits, since day 1 lands at
     * index 6 at most and day 31 then at index 36.
     */
    private int[] dayStates = new int[42];
    //自定义控件在这里修改风格或者布局
    private CalendarStyle style;
    private static final String TAG = "anCalendar";
    //多选模式
    private boolean selectMore = false;

    private Date selectedStart;//选中起始时间
    private Date selectedEnd;//选中结束时间
    private Date currentMonth;//当前显示月
    /**
     * The date passed to init; the cell for this date gets the filled mark whenever its month is
     * shown.
     */
    private Date initDate;
    private Date downDate;//用户按下位子所在日期
    /**
     * Set on every press below the header, even on a blank cell, and only read after downDate has
     * been checked.
     */
    private int downIndex;//用户按下位子dayStates index
    private Date firstDate;//当前页第一天
    private Date lastDate;//当前页最后一天
    private Calendar calendar;
    /**
     * Set by the range-widening tap in range mode and cleared by the collapsing one; setSelectMore
     * leaves it as it is.
     */
    private boolean rangeSelecting = false;
    /**
     * Cell index of day 1, equal to DAY_OF_WEEK minus 1: a month starting on Sunday gives 0, and
     * one starting on Wednesday gives 3.
     */
    private int firstWeekOffset;
    /**
     * First cell index after the month's last day; cells from here on count as next-month cells.
     */
    private int monthEndIndex;
    private OnDateSelectListener listener;
    /**
     * Day numbers of the shown month to draw in the highlight color; emptied on each month change,
     * because they hold day numbers only.
     */
    private int[] markedValues = new int[0];

    public CalendarView(Context context) {
        super(context);
    }

    public CalendarView(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    /**
     * Must be called before the view is measured. It points the selection and the shown month at
     * date and makes this view its own touch listener.
     */
    public void init(Date date) {
        initDate = date;
        selectedStart = selectedEnd
                = currentMonth
                = date;
        calendar = Calendar.getInstance();
        calendar.setTime(currentMonth);
        style = new CalendarStyle();
        style.density = this.getResources().getDisplayMetrics().density;
        Log.e(TAG, "surface.density = " + style.density);
        this.setBackgroundColor(style.backgroundColor);
        this.setOnTouchListener(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //控件整体宽度与高度
        int modeW = MeasureSpec.getMode(widthMeasureSpec);
        // Width is taken only from an EXACTLY spec; otherwise the width from an earlier pass is
        // kept, which is 0 the first time.
        if (modeW == MeasureSpec.EXACTLY) {
            style.viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        }
        // Height is always four fifths of the width, so 1050 wide gives 840 high, and both are
        // then forced as exact sizes.
        style.viewHeight = style.viewWidth * 4 / 5;
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(style.viewWidth, MeasureSpec.EXACTLY);
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(style.viewHeight, MeasureSpec.EXACTLY);
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        Log.d(TAG, "[onLayout] changed:" + (changed ? "new size" : "not change") + " left:" + left + " top:" + top + " right:" + right + " bottom:" + bottom);
        // Cell metrics and paints depend on the view size, so they are rebuilt only when it
        // changes; onDraw uses these paints, so a layout with changed set must come before the
        // first draw.
        if (changed) {
            style.initPaints();
        }
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Log.d(TAG, "onDraw");
        // Header labels sit on a baseline three quarters down the header, each centered in its
        // column by its measured text width.
        float ty = style.topOffset + style.headerHeight * 3 / 4;
        for (int i = 0; i < style.weekLabels.length; i++) {
            float tx = i * style.cellWidth + (style.cellWidth - style.weekPaint.measureText(style.weekLabels[i]))/2;
            // The first and last columns, Sunday and Saturday in this Sunday-first order, get a
            // different color from the rest.
            if (i == 0 || i == style.weekLabels.length - 1) {
                style.weekPaint.setColor(Color.parseColor("#ff6d6d"));
            }else{
                style.weekPaint.setColor(Color.parseColor("#303030"));
            }
            canvas.drawText(style.weekLabels[i], tx, ty, style.weekPaint);
        }

        // Refilled on every draw, so dayStates, firstWeekOffset and monthEndIndex follow
        // currentMonth after any month change.
        fillDays();

        calendar.setTime(currentMonth);
        // Year and month are joined into strings to compare the shown month with the init date's
        // month; both sides use the same 0-based MONTH.
        String shownMonth = "" + calendar.get(Calendar.YEAR) + calendar.get(Calendar.MONTH);
        calendar.setTime(initDate);
        //当前显示月份是否是初始日期所在月份
        boolean inCurrentMonth = shownMonth
                .equals(""+calendar.get(Calendar.YEAR) + calendar.get(Calendar.MONTH));
        int idx = -1;
        if (inCurrentMonth) {
            // Maps the init date's day to its cell: with firstWeekOffset 3, day 15 lands at index
            // 17, which is row 3, column 4.
            idx = calendar.get(Calendar.DATE) + firstWeekOffset - 1;
        }
        for (int i = 0; i < 42; i++) {
            int color = Color.parseColor("#303030");
            if (isPrevMonthCell(i)) {
                color = style.lightGrayColor;
            }else if (isNextMonthCell(i)){
                color = style.lightGrayColor;
            }
            // Blank cells (0) draw nothing. A marked day is drawn a second time, in the highlight
            // color, over its normal text.
            if (dayStates[i] != 0){
                drawDayText(canvas, i, "" + dayStates[i], color);
                for (int j = 0; j < markedValues.length; j++) {
                    if(dayStates[i] == markedValues[j]){
                        drawDayText(canvas, i, "" + dayStates[i], Color.parseColor("#886ce6"));
                        break;
                    }
                }
            }
            // The circle is drawn after the day text, and the text is then redrawn in white, so
            // the number stays visible on top of the mark.
            if(idx != -1 && i==idx) drawDayMark(canvas, i, style.todayColor);
            if(idx != -1 && i==idx) drawDayText(canvas, i, "" + dayStates[i], Color.WHITE);

        }
        super.onDraw(canvas);
    }

    /**
     * Recomputes the grid for currentMonth: cell firstWeekOffset gets 1, the following cells get 2
     * up to the month length, and the rest get 0. For a 30-day month starting on Wednesday, cells
     * 3 to 32 hold 1 to 30, monthEndIndex is 33, and cells 33 to 41 are blank.
     */
    private void fillDays(){
        calendar.setTime(currentMonth);
        calendar.set(Calendar.DATE, 1);
        //本月月首day
        int day = calendar.get(Calendar.DAY_OF_WEEK);
        Log.d(TAG, "day in week:" + day);
        firstWeekOffset = day-1;
        dayStates[firstWeekOffset] = 1;
        if (firstWeekOffset > 0) {
            //上个月最后一天
            calendar.set(Calendar.DATE, 0);
            //天数(上个月总天数)
            calendar.get(Calendar.DAY_OF_MONTH);
            for (int i = firstWeekOffset-1;i>=0;i--){
                dayStates[i] = 0;
            }
            calendar.set(Calendar.DATE, dayStates[0]);
        }
        // firstDate and lastDate bound the shown page for drawSelectedBackground, which skips
        // drawing when the selection lies outside them.
        firstDate = calendar.getTime();

        calendar.setTime(currentMonth);
        //下个月第0天
        calendar.add(Calendar.MONTH, 1);
        // Day 0 of the next month is the last day of this one, so DAY_OF_MONTH gives the month
        // length, for example 29 for February of a leap year.
        calendar.set(Calendar.DATE, 0);
        int max = calendar.get(Calendar.DAY_OF_MONTH);
        //1 -> max
        for (int i = 1; i < max; i++) {
            dayStates[firstWeekOffset+i]=i+1;
        }
        monthEndIndex = firstWeekOffset + max;
        //还剩多少天
        for (int i = firstWeekOffset+max; i < 42; i++) {
            dayStates[i] = 0;
        }
        if(monthEndIndex<42) calendar.add(Calendar.DATE, 1);
        calendar.set(Calendar.DATE, dayStates[41]);
        lastDate = calendar.getTime();
    }

    private void drawDayText(Canvas canvas, int index, String text, int color) {
        int col = getColumn(index);
        int row = getRow(index);
        style.dayTextPaint.setColor(color);
        // The baseline is three quarters down the cell's row, below the header; col and row are
        // 1-based, hence the minus one.
        float ty = style.topOffset + style.headerHeight + (row - 1)* style.cellHeight + style.cellHeight*3/4;
        float tx = (col -1)* style.cellWidth + (style.cellWidth - style.dayTextPaint.measureText(text))/2;
        canvas.drawText(text, tx, ty, style.dayTextPaint);
    }

    private void drawDayMark(Canvas canvas, int index, int color) {
        int col = getColumn(index);
        int row = getRow(index);
        style.markPaint.setColor(color);
        // The radius is two fifths of the smaller cell side, truncated to int: with cells of 150
        // by 121.8 it is 48.
        int radio = (int)(style.cellWidth*(float)2/5 > style.cellHeight*(float)2/5 ? style.cellHeight*(float)2/5 : style.cellWidth*(float)2/5);
        float tx = style.lineWidth + (col - 1) * style.cellWidth;
        float ty = style.lineWidth + (style.topOffset + style.headerHeight + (row - 1) * style.cellHeight);
        // The center sits halfway across the cell and three fifths down it, near the text baseline
        // at three quarters, with both offsets shifted by the line width.
        canvas.drawCircle(tx + (style.cellWidth - style.lineWidth)/2, ty +
                (style.cellHeight - style.lineWidth)*3/5, (float)radio, style.markPaint);

    }

    /**
     * Paints the pressed-cell mark, then fills each cell from the selection start to its end on
     * this page. Indices are searched in the previous-month, current and next-month cells, each
     * with its month set on the calendar. A start not found becomes 0 and an end not found becomes
     * 41, so a selection running past the page fills to its edge.
     */
    private void drawSelectedBackground(Canvas canvas) {
        Log.e("drawDownOrSelectedBg", "drawDownOrSelectedBg");
        if(downDate!=null) drawDayMark(canvas, downIndex, style.selectedColor);
        //如果当前页显示的月份不在选中的范围内
        if (selectedEnd.before(firstDate) || selectedStart.after(lastDate)) return;
        int[] idx = new int[] { -1, -1};
        calendar.setTime(currentMonth);

        calendar.add(Calendar.MONTH, -1);
        findSelectedRange(0, firstWeekOffset, calendar, idx);
        if(idx[1]==-1){
            calendar.setTime(currentMonth);
            findSelectedRange(firstWeekOffset, monthEndIndex, calendar, idx);
        }

        if(idx[1]==-1){
            calendar.setTime(currentMonth);
            calendar.add(Calendar.MONTH, 1);
            findSelectedRange(monthEndIndex, 42, calendar, idx);
        }

        if(idx[0]==-1) idx[0] = 0;
        if(idx[1]==-1) idx[1] = 41;
        for (int i = idx[0]; i <= idx[1]; i++) {
            drawDayMark(canvas, i, style.rangeColor);
        }
    }

    /**
     * Sets each cell's day number on the given calendar and compares the result with the selection
     * ends by exact time, so a match also needs the same time of day. The scan stops at the cell
     * matching selectedEnd and leaves idx entries untouched when nothing matches.
     */
    private void findSelectedRange(int min, int max, Calendar calendar, int[] idx){
        for (int i=min;i<max;i++){
            calendar.set(Calendar.DATE, dayStates[i]);
            Date date = calendar.getTime();
            if(date.compareTo(selectedStart) == 0){
                idx[0] = i;
            }
            if(date.compareTo(selectedEnd) == 0) {
                idx[1] = i;
                break;
            }
        }
    }

    public Date getSelectedStartDate(){
        return selectedStart;
    }

    public Date getSelectedEndDate(){
        return selectedEnd;
    }

    private boolean isPrevMonthCell(int idx) {
        return idx < firstWeekOffset;
    }

    private boolean isNextMonthCell(int idx){
        return idx >= monthEndIndex;
    }

    //列号
    private int getColumn(int index) {
        // Index 17 gives column 4 here and row 3 in getRow; both results are 1-based.
        return index % 7 + 1;
    }

    //行号
    private int getRow(int index) {
        return index / 7 + 1;
    }

    //格式 yyyy-MM
    public String getYearAndmonth() {
        calendar.setTime(currentMonth);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        // MONTH is 0-based, hence the plus one; single-digit months get a leading zero, so March
        // 2024 gives 2024-03.
        return month < 10 ? year+"-0" + month : year+"-" + month;
    }

    //切换到上个月，返回 yyyy-MM
    public String showPrevMonth() {
        // Marked values are day numbers of the month being left, so they are dropped; Calendar.add
        // rolls the year, so January goes back to December of the year before.
        markedValues = new int[0];
        calendar.setTime(currentMonth);
        calendar.add(Calendar.MONTH, -1);
        currentMonth = calendar.getTime();
        invalidate();
        return getYearAndmonth();
    }

    //切换到下个月，返回 yyyy-MM
    public String showNextMonth() {
        markedValues = new int[0];
        calendar.setTime(currentMonth);
        calendar.add(Calendar.MONTH, 1);
        currentMonth = calendar.getTime();
        invalidate();
        return getYearAndmonth();
    }

    public void setCalendarData(Date date) {
        markedValues = new int[0];
        // Only the shown month changes; the selection and the init-date mark stay as they were.
        currentMonth = date;
        invalidate();
    }

    public void getCalendatData() {
        calendar.getTime();
    }

    private class CalendarStyle{
        public int viewWidth; //控件宽度
        public int viewHeight;//控件高度

        public float headerHeight;//标头高度
        public float cellWidth;  //格子宽度
        public float  cellHeight;  //格子高度
        public float  lineWidth;   //画笔粗细
        public float topOffset; //控件文字部分距离顶端的偏移
        public float density;

        public Paint linePaint;
        public Paint weekPaint;
        public Paint dayPaint;
        public Paint dayTextPaint;
        public Paint markTextPaint;
        public Paint markPaint;
        public Path  gridPath;

        //默认样式
        public int backgroundColor = Color.parseColor("#FFFFFF");
        private int textColor = Color.BLACK;

        private int grayColor = Color.parseColor("#666666");
        private int lightGrayColor = Color.parseColor("#CCCCCC");

        public int weekendColor = Color.RED;
        public int selectedColor = Color.parseColor("#7868af");
        public int rangeColor = Color.parseColor("#7868af");
        public int todayColor = Color.parseColor("#7868af");
        public String[] weekLabels = new String[] { "日", "一", "二", "三", "四", "五", "六"};

        public void initPaints() {
            // The height is treated as seven rows: the header takes 0.91 of a row, and what
            // remains is split into six day rows. At 1050 by 840, rowHeight is 120, headerHeight
            // 109.2, cellHeight 121.8 and cellWidth 150.
            int rows = 7; // 最多占据的行数，决定了cellHeight

            //每行的高度
            float rowHeight = viewHeight/(float)rows;
            //顶头偏移差
            this.topOffset = 0 *rowHeight;
            this.headerHeight = (float) ((rowHeight + 0.3f * rowHeight) * 0.7);
            this.cellHeight = (this.viewHeight -topOffset-this.headerHeight)/6;
            this.cellWidth = (float)this.viewWidth/7;

            //line painter
            linePaint = new Paint();
            linePaint.setColor(lightGrayColor);
            linePaint.setStyle(Paint.Style.STROKE);
            lineWidth = (float)(0.5*density);
            // Half a pixel per density unit, with a floor of 1: density 3 gives 1.5, and density 1
            // gives 1.
            lineWidth = (lineWidth<1) ? 1 : lineWidth;
            linePaint.setStrokeWidth(lineWidth);

            //日期画笔
            dayPaint = new Paint();
            dayPaint.setColor(textColor);
            dayPaint.setAntiAlias(true);
            // Day text is 40 percent of the cell height, about 48.7 with the sizes above.
            float textSize = cellHeight *(float)0.4;
            Log.d(TAG, "text size:" + textSize);
            dayPaint.setTextSize(textSize);

            //标题画笔
            weekPaint = new Paint();
            weekPaint.setColor(textColor);
            weekPaint.setAntiAlias(true);
            float headerTextSize = headerHeight *0.5f;
            weekPaint.setTextSize(headerTextSize);

            //日期文字画笔
            dayTextPaint = new Paint();
            dayTextPaint.setColor(textColor);
            dayTextPaint.setAntiAlias(true);
            float markTextSize = cellHeight *(float)0.4;
            dayTextPaint.setTextSize(markTextSize);

            //画格子画笔
            gridPath = new Path();
            // The path traces a line along the top, one under the header, five row separators and
            // six column separators.
            gridPath.rLineTo(viewWidth, 0);
            gridPath.moveTo(0, topOffset + headerHeight);
            gridPath.rLineTo(viewWidth, 0);
            for (int i = 1; i < rows - 1; i++) {
                gridPath.moveTo(0, topOffset + headerHeight + i * cellHeight);
                gridPath.rLineTo(viewWidth, 0);
                gridPath.moveTo(i * cellWidth, topOffset);
                gridPath.rLineTo(0, viewHeight -topOffset);
            }
            gridPath.moveTo(6 * cellWidth, topOffset);
            gridPath.rLineTo(0, viewHeight -topOffset);

            //涂色画笔
            markTextPaint = new Paint();
            markTextPaint.setAntiAlias(true);
            markTextPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            markTextPaint.setColor(grayColor);

            markPaint = new Paint();
            markPaint.setAntiAlias(true);
            markPaint.setStyle(Paint.Style.FILL);
            markPaint.setColor(rangeColor);
        }

    }

    public boolean isSelectMore() {
        return selectMore;
    }

    public void setSelectMore(boolean selectMore) {
        this.selectMore = selectMore;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                handleTouchDown(event.getX(),event.getY());
                break;
            case MotionEvent.ACTION_UP:
                if(downDate==null) break;
                // In range mode the first tap turns the single day into a range, swapping the ends
                // if the tap is earlier. The next tap collapses it back to one day without a
                // callback. As in single mode, the callback goes out only once a listener is set.
                if(selectMore){
                    if(!rangeSelecting){
                        if(downDate.before(selectedStart)){
                            selectedEnd = selectedStart;
                            selectedStart = downDate;
                        }else{
                            selectedEnd = downDate;
                        }
                        rangeSelecting = true;
                        if (listener != null) listener.onDateSelect(selectedStart,selectedEnd,downDate);
                    }else{
                        selectedStart = selectedEnd = downDate;
                        rangeSelecting = false;
                    }
                    invalidate();
                } else{
                    // In single mode nothing changes without a listener; a set listener receives
                    // the same date as start, end and editing.
                    if(listener != null && dayStates[downIndex] != 0) {
                        selectedStart = selectedEnd = downDate;
                        listener.onDateSelect(selectedStart, selectedEnd, downDate);
                        Log.e("aaaaaaaaa", "aaaaaaaaaaaaaaaaaaaaaaa"+dayStates[downIndex]);
                        invalidate();
                    }
                }
                break;
        }
        // Returning true for ACTION_DOWN is what keeps the matching ACTION_UP coming to this
        // listener.
        return true;
    }

    private void handleTouchDown(float x, float y){
        downDate = null;
        // downDate is cleared first, so a press on the header or a blank cell leaves it null and
        // the matching ACTION_UP does nothing.
        if(y<=style.topOffset + style.headerHeight) return;

        //点击日期所在列号
        int col = (int) (Math.floor(x / style.cellWidth) + 1);
        //所在行号
        int row = (int) (Math.floor((y - (style.topOffset + style.headerHeight)) / style.cellHeight) + 1);
        //格子号
        downIndex = (row - 1) * 7 + col - 1;
        // downIndex is 0-based in row-major order: with cells of 150 by 121.8 and a header of
        // 109.2, x 460 and y 400 give column 4, row 3 and index 17.
        Log.d(TAG, "downIndex:"+downIndex);

        if(dayStates[downIndex] != 0) {
            calendar.setTime(currentMonth);
            if(isPrevMonthCell(downIndex)){
                calendar.add(Calendar.MONTH, -1);
            }else if(isNextMonthCell(downIndex)){
                calendar.add(Calendar.MONTH, 1);
            }
            // The date is built from the shown month and the cell's day number. For a blank cell
            // downDate stays null.
            calendar.set(Calendar.DATE, dayStates[downIndex]);
            downDate = calendar.getTime();
            invalidate();
        }
    }

    //设置点击监听器
    public void setOnItemClickListener(OnDateSelectListener listener) {
        this.listener = listener;
    }

    //日期选中回调
    public interface OnDateSelectListener {
        /**
         * start and end are the selection after the tap; editing is the date just tapped.
         */
        void onDateSelect(Date start, Date end, Date editing);
    }

    //设置需要高亮显示的日期
    public void setValues(int[] markedValues) {
        // The array is kept as given, not copied, and is cleared on the next month change.
        this.markedValues = markedValues;
        invalidate();
    }

}
