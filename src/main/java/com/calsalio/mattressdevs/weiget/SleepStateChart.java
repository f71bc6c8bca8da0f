/*
 * Draws a horizontally scrolling sleep-state strip: chart items enter at the left edge of a
 * canvas, move right by a fixed step each frame, and are dropped once they reach the right edge.
 * Each frame, draw() paints every item through ChartPainter and then advances the offsets.
 * updateItems() then appends the next item, either one built from the one-slot pending queue or
 * the shared spacer dot, and reports which type began. ChartPainter clears the canvas and draws a
 * white midline. It erases a circle for spacer or type-0 items; for other items it erases their
 * span and strokes a wave, alternating arcs or bar outlines, depending on the chart type fixed at
 * construction.
 */
package com.calsalio.mattressdevs.weiget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class SleepStateChart {
    /**
     * Chart styles chosen once per instance; TYPE_WAVE's value 0 is also what updateItems returns
     * when it restarts the spacer without a pending type.
     */
    public static final int TYPE_WAVE = 0;
    public static final int TYPE_BREATHE = 1;
    public static final int TYPE_BAR = 2;

    /**
     * Negative, so no caller-supplied positive type can collide with it; drawAll paints it as a
     * dot like type 0.
     */
    private final static int SPACER_TYPE = -111;
    /**
     * Pixel width of the spacer, so its dot has radius 10.
     */
    private final static int SPACER_WIDTH = 20;

    /**
     * Holds at most one type, because setNextType clears it before adding; updateItems removes
     * that type when the next item starts.
     */
    private List<Integer> pendingTypes = new ArrayList<>();
    /**
     * Kept oldest first: new items are appended at the end, left of the canvas, so index 0 is the
     * rightmost item and the one removeOffscreenItems drops.
     */
    private List<ChartItem> items = new ArrayList<>();
    /**
     * A single spacer instance is reused; each time it is re-added its offset is reset to 0, so it
     * appears at the left edge rather than sliding in from outside.
     */
    private ChartItem spacer = new ChartItem(SPACER_TYPE, SPACER_WIDTH);
    private int chartType;
    private ChartPainter painter;
    ChartListener listener;

    public void setListener(ChartListener listener) {
        this.listener = listener;
    }

    public SleepStateChart(Context context, int type) {
        spacer.offset = 0;
        items.add(spacer);
        chartType = type;
        painter = new ChartPainter(context, type);

    }

    /**
     * Replaces any queued type instead of appending, so only the most recent request is started.
     */
    public void setNextType(int type) {
        this.pendingTypes.clear();
        this.pendingTypes.add(type);
    }

    /**
     * Paints at the current offsets and only then advances them. updateItems should run between
     * frames, because its offset-equals-0 check matches only the frame where an item has just
     * landed on the left edge.
     */
    public void draw(Canvas canvas, int speed) {
        painter.drawAll(canvas, items);
        scrollBy(speed, canvas.getWidth());
    }

    /**
     * Items at or right of the left edge advance and stop at width; items still off the left edge
     * advance but stop exactly at 0.
     */
    public void scrollBy(int speed, int width) {
        if (items.isEmpty()) {
            return;
        }

        for (ChartItem item : items) {
            if (item.offset >= 0) {
                if (item.offset + speed < width) {
                    item.offset += speed;
                } else {
                    item.offset = width;
                }
            } else {
                // Clamping to 0 keeps a new item from overshooting the left edge. With width 600
                // and speed 50, an item goes from -600 to -50 to 0, then 50 on the next call.
                if (item.offset + speed > 0) {
                    item.offset = 0;
                } else {
                    item.offset += speed;
                }
            }
        }
    }


    /**
     * Removes items from the front only while they have reached the right edge; the speed argument
     * takes no part.
     */
    private void removeOffscreenItems(int speed, int width) {
        while (!items.isEmpty() && items.get(0).offset >= width) {
            items.remove(0);
        }
    }

    /**
     * Decides what follows the newest item once it has fully entered or reached the right edge,
     * returning the started type or -1 when nothing changed this frame.
     */
    public int updateItems(Canvas canvas, int speed) {
        int ret = -1; // type of the item started, or -1 if none

        int width = canvas.getWidth();
        if (!items.isEmpty()) {
            // With nothing queued, whatever last item reached the right edge is replaced by the
            // spacer at offset 0, so a lone dot keeps looping across the chart.
            if (pendingTypes.isEmpty()) {
                ChartItem last = items.get(items.size() - 1);
                if (last.type == SPACER_TYPE) {
                    if (last.offset >= width) {
                        items.remove(last);

                        spacer.offset = 0;
                        items.add(spacer);

                        ret = TYPE_WAVE;
                    }
                } else {
                    if (last.offset >= width) {
                        items.remove(last);

                        spacer.offset = 0;
                        items.add(spacer);

                        ret = TYPE_WAVE;
                    }
                }
            } else {
                // A queued type is consumed either when the spacer finishes crossing, or when a
                // pattern item has just fully entered (offset exactly 0), so the next item follows
                // it with no gap.
                ChartItem last = items.get(items.size() - 1);
                if (last.type == SPACER_TYPE) {
                    if (last.offset >= width) {
                        items.remove(last);

                        int type = pendingTypes.remove(0);
                        ret = type;
                        // A positive type gets a new item as wide as the canvas, starting at minus
                        // that width; zero or negative types restart the spacer instead, while ret
                        // still reports the raw type.
                        if (type > 0) {
                            items.add(new ChartItem(type, canvas.getWidth()));
                        } else {
                            spacer.offset = 0;
                            items.add(spacer);
                        }
                    }
                } else {
                    if (last.offset == 0) {
                        int type = pendingTypes.remove(0);
                        ret = type;
                        if (type > 0) {
                            items.add(new ChartItem(type, canvas.getWidth()));
                        } else {
                            spacer.offset = 0;
                            items.add(spacer);
                        }

                    } else if (last.offset >= width) {
                        // The last pattern item has reached the right edge without a successor
                        // having started, so it is removed here before the queued type is started.
                        items.remove(last);

                        int type = pendingTypes.remove(0);
                        ret = type;
                        if (type > 0) {
                            items.add(new ChartItem(type, canvas.getWidth()));
                        } else {
                            spacer.offset = 0;
                            items.add(spacer);
                        }
                    }
                }
            }

            removeOffscreenItems(speed, width);
        }

        return ret;
    }

    /**
     * Rounds to the nearest pixel: 1 dp at density 2.75 gives 2.75 + 0.5 = 3.25, so 3 px.
     */
    public static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    /**
     * Position of one chart segment: offset is its left x in canvas pixels, width its span.
     */
    public static class ChartItem {
        int type;
        int offset;
        boolean selected = false;
        int width;
        /**
         * Per-item drawing memory; drawBreathe stores a Boolean here the first time it draws the
         * item and reuses it afterwards.
         */
        Object state;

        /**
         * Starts the item entirely left of the visible area, so it scrolls in from the left edge.
         */
        public ChartItem(int type, int width) {
            this.type = type;
            this.width = width;
            this.offset = -width;
        }

        public ChartItem(int type, int offset, int width) {
            this.type = type;
            this.offset = offset;
            this.width = width;

        }
    }

    public static class ChartPainter {
        private static final String TAG = "DrawChart";
        private Paint linePaint, dotPaint, fillPaint;
        private Bitmap bitmap;
        private Context context;

        int chartType;

        public ChartPainter(Context context, int chartType) {
            this.chartType = chartType;
            this.context = context;
            linePaint = new Paint();
            linePaint.setColor(Color.WHITE);
            linePaint.setStyle(Paint.Style.STROKE);
            linePaint.setStrokeWidth(dpToPx(context, 1));

            // dotPaint and fillPaint use CLEAR, so they erase pixels to transparent whatever their
            // colour; they cut the midline under dots and items.
            dotPaint = new Paint();
            dotPaint.setColor(Color.BLACK);
            dotPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            fillPaint = new Paint();
            fillPaint.setColor(Color.BLACK);
            fillPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }

        /**
         * Sets anti-aliasing and bitmap filtering on every draw made through the canvas, clearing
         * no flags.
         */
        private PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

        /**
         * Items are drawn in list order, and each non-dot shape first erases its whole span; the
         * previous item is passed along so breathe arcs can continue the earlier phase.
         */
        public void drawAll(Canvas canvas, List<ChartItem> items) {
            canvas.setDrawFilter(drawFilter);
            drawBaseline(canvas);

            ChartItem last = null;
            for (ChartItem item : items) {
                if (item.type == SPACER_TYPE || item.type == 0) {
                    drawDot(canvas, item);
                } else {
                    if (chartType == TYPE_WAVE) {
                        drawWave(canvas, item);
                    } else if (chartType == TYPE_BREATHE) {
                        drawBreathe(canvas, item, last);
                    } else if (chartType == TYPE_BAR) {
                        drawBars(canvas, item);
                    }
                      else {
                        Log.e("SleepStateChartItem", "draw fail: error chartType :" + chartType);
                    }
                }
                last = item;
            }
        }

        private void drawBaseline(Canvas canvas) {
            // Wipes the whole canvas each frame, so only the current items and the midline remain.
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            int chartWidth = canvas.getWidth();
            int baseY = canvas.getHeight() / 2;
            canvas.drawLine(0, baseY, chartWidth, baseY, linePaint);
        }

        /**
         * A spacer of width 20 at offset 100 erases a circle of radius 10 centred at x 110 on the
         * midline.
         */
        private void drawDot(Canvas canvas, ChartItem item) {
            int radius = item.width / 2;
            canvas.drawCircle(item.offset + radius, canvas.getHeight() / 2, radius, dotPaint);
        }

        /**
         * Alternative wave with nine equal segments per cycle: flat, small bump up, flat, small
         * dip, tall peak, tall dip, flat, small bump, flat plus remainder.
         */
        private void drawWaveAlt(Canvas canvas, ChartItem item) {
            int baseY = canvas.getHeight() / 2;
            // Half the height minus a 5 px margin, never below 10; for a 100 px canvas that is 45.
            int itemHeight = (canvas.getHeight() - 10) / 2;
            if (itemHeight <= 10) {
                itemHeight = 10;
            }
            // Five cycles per 60 type units, rounded, at least one: type 60 gives 5, type 12 gives
            // 1, type 5 rounds to 0 and becomes 1.
            int itemCount = Math.round(item.type / 60f * 5);
            if (itemCount == 0) {
                itemCount = 1;
            }
            int itemWidth = canvas.getWidth() / itemCount;
            int offsetItemWidth = canvas.getWidth() % itemCount;

            // Erases a canvas-wide span starting at the item's offset so the midline does not show
            // through the shape.
            canvas.drawRect(item.offset, 0, canvas.getWidth() + item.offset, canvas.getHeight(), fillPaint);

            Path path = new Path();//原点
            path.moveTo(item.offset, baseY);
            // Splits a cycle into nine whole-pixel steps; the leftover pixels are added to the
            // last flat step of each cycle.
            int offset_width = itemWidth % 9;
            itemWidth = itemWidth / 9;
            int radius = itemHeight / 2;
            for (int i = 0; i < itemCount; i++) {
                path.rLineTo(itemWidth, 0);
                path.rQuadTo(itemWidth / 2, -radius, itemWidth, 0);
                path.rLineTo(itemWidth, 0);
                path.rQuadTo(itemWidth / 2, radius, itemWidth, 0);
                path.rQuadTo(itemWidth / 2, -itemHeight, itemWidth, 0);
                path.rQuadTo(itemWidth / 2, itemHeight, itemWidth, 0);
                path.rLineTo(itemWidth, 0);
                path.rQuadTo(itemWidth / 2, -radius, itemWidth, 0);
                path.rLineTo(itemWidth + offset_width, 0);
            }
            canvas.drawPath(path, linePaint);
        }

        /**
         * Draws itemCount cycles of six arcs plus a flat step, starting on the midline at the
         * item's offset.
         */
        private void drawWave(Canvas canvas, ChartItem item) {
            int baseY = canvas.getHeight() / 2;
            int itemHeight = (canvas.getHeight() - 10) / 2;
            if (itemHeight <= 10) {
                itemHeight = 10;
            }
            int itemCount = Math.round(item.type / 60f * 5);
            if (itemCount == 0) {
                itemCount = 1;
            }
            int itemWidth = canvas.getWidth() / itemCount;
            int offsetItemWidth = canvas.getWidth() % itemCount;

            canvas.drawRect(item.offset, 0, canvas.getWidth() + item.offset, canvas.getHeight(), fillPaint);

            Path path = new Path();//原点
            path.moveTo(item.offset, baseY);
            // Seven steps per cycle: with canvas width 720 and 5 cycles, a cycle is 144, a step
            // 20, and 4 leftover pixels lengthen the flat step.
            int offset_width = itemWidth % 7;
            itemWidth = itemWidth / 7;

            // Integer arithmetic: itemHeight 45 gives topIn 9 and topOut 18. A quadratic arc peaks
            // at half its control offset, and positive y points down.
            int topIn = itemHeight / 5;
            int topOut = itemHeight / 5 * 2;
            for (int i = 0; i < itemCount; i++) {
                path.rQuadTo(itemWidth / 2, topIn, itemWidth, 0);
                path.rQuadTo(itemWidth / 2, -topOut, itemWidth, 0);
                path.rQuadTo(itemWidth / 2, topOut, itemWidth, 0);

                path.rQuadTo(itemWidth / 2, -itemHeight, itemWidth, 0);
                path.rQuadTo(itemWidth / 2, topOut, itemWidth, 0);
                path.rQuadTo(itemWidth / 2, -topIn, itemWidth, 0);

                path.rLineTo(itemWidth + offset_width, 0);
            }
            canvas.drawPath(path, linePaint);
        }

        /**
         * Draws half-wave arcs that alternate above and below the midline, each spanning two
         * itemWidth units with its control point at the middle.
         */
        private void drawBreathe(Canvas canvas, ChartItem item, ChartItem lastItem) {
            // Twice the wave count: type 60 gives 10 arcs, and a result of 0 becomes 1.
            int itemCount = Math.round(item.type / 60f * 5) * 2;
            if (itemCount == 0) {
                itemCount = 1;
            }

            // Direction is fixed once per item. The first item, or one following an item without
            // state, starts upward; otherwise it copies the previous item's direction, or flips it
            // when this item has a single arc.
            if (item.state == null) {
                if (lastItem == null) {
                    item.state = true;
                } else {
                    if (lastItem.state == null) {
                        item.state = true;
                    } else {
                        boolean lastState = (Boolean) lastItem.state;
                        if (itemCount == 1) {
                            item.state = !lastState;
                        } else {
                            item.state = lastState;
                        }
                    }
                }
            }

            boolean topUp = (Boolean) item.state;

            int baseY = canvas.getHeight() / 2;
            int itemHeight = (canvas.getHeight() - 10) / 2;
            if (itemHeight <= 10) {
                itemHeight = 10;
            }

            // Canvas width 725 with 10 arcs gives itemWidth 36, and 725 - 720 = 5 extra pixels go
            // to the last arc so the path reaches the full width.
            int itemWidth = canvas.getWidth() / (itemCount * 2);
            int offsetItemWidth = canvas.getWidth() - itemCount * 2 * itemWidth;

            canvas.drawRect(item.offset, 0, canvas.getWidth() + item.offset, canvas.getHeight(), fillPaint);

            Path path = new Path();//原点
            path.moveTo(item.offset, baseY);
            int radius = itemHeight;
            // Negative control offset bends the first arc upward; the sign is then flipped after
            // every arc.
            radius = topUp ? 0 - radius : radius;
            Log.e("drawBreathe", String.format("drawX[%d]-itemWidth[%d]-radius[%d]-count[%d]", item.offset, itemWidth, radius, itemCount));
            for (int i = 0; i < itemCount; i++) {
                if (i != itemCount - 1) {
                    path.rQuadTo(itemWidth, radius, itemWidth * 2, 0);
                } else {
                    path.rQuadTo(itemWidth, radius, itemWidth * 2 + offsetItemWidth, 0);
                }
                radius = 0 - radius;
            }

            canvas.drawPath(path, linePaint);
        }

        /**
         * Draws one rectangular bar outline per type unit, rising itemHeight above the midline,
         * each centred in an equal slot.
         */
        private void drawBars(Canvas canvas, ChartItem item) {
            int itemHeight = (canvas.getHeight() - 10) / 2;
            if (itemHeight <= 10) {
                itemHeight = 10;
            }
            Log.e("aaa","getHeight:"+canvas.getHeight()+"; itemHeight:"+itemHeight);
            
            int itemCount = item.type;
            int itemWidth = canvas.getWidth() / itemCount;
            int offsetItemWidth = canvas.getWidth() - itemCount * itemWidth;

            // Bars fill three fifths of a slot. Width 500 and type 4 give slot 125, bar 75 and 25
            // px of flat line on each side.
            int barWidth = itemWidth  * 3 / 5;
            int barStart = (itemWidth - barWidth) / 2;
            int barStartY = canvas.getHeight() / 2;

            canvas.drawRect(item.offset, 0, canvas.getWidth() + item.offset, canvas.getHeight(), fillPaint);

            Path path = new Path();
            path.moveTo(item.offset, barStartY);
            for (int i = 0; i < itemCount; i++) {
                path.rLineTo(barStart, 0);
                path.rLineTo(0, -itemHeight);
                path.rLineTo(barWidth, 0);
                path.rLineTo(0, itemHeight);

                if (i != itemCount - 1) {
                    path.rLineTo(barStart, 0);
                } else {
                    // The final slot absorbs the division remainder so the outline ends at the
                    // item's right edge.
                    path.rLineTo(barStart + offsetItemWidth, 0);
                }
            }

            canvas.drawPath(path, linePaint);
        }
    }

    /**
     * Callback type for a start and end range, held in the package-visible listener field.
     */
    public interface ChartListener {
        void onRangeChanged(int start, int end);
    }
}
