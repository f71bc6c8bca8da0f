/*
 * Draws the list as rows centered on the selected item and shifted by the current drag. Touch
 * events add to that drag, and on release or cancel it becomes a whole-row change of selected,
 * clamped to the list.
 */
package com.zalrivia.library.basecore.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of text items: drag up or down to move, and on release the item nearest the middle
 * becomes the selected one.
 */
public class MscrollerNumberPicker extends View {
    /**
     * Five rows fill the view's height, so each row is a fifth of it.
     */
    private static final int VISIBLE_ROWS = 5;
    private final List<String> data = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int selected;
    private float dragOffset;
    private float lastY;

    public MscrollerNumberPicker(Context context) {
        this(context, null);
    }

    public MscrollerNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(18 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setData(List<String> items) {
        data.clear();
        if (items != null) {
            data.addAll(items);
        }
        // New data always starts at the first item.
        selected = 0;
        invalidate();
    }

    /**
     * Selects the item at index; an index outside the list is ignored.
     */
    public void setDefault(int index) {
        if (index >= 0 && index < data.size()) {
            selected = index;
            invalidate();
        }
    }

    public String getSelectedText() {
        return data.isEmpty() ? "" : data.get(selected);
    }

    private float rowHeight() {
        // The 1-pixel floor keeps the row height above zero before layout.
        return Math.max(getHeight(), 1) / (float) VISIBLE_ROWS;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float row = rowHeight();
        float centerY = getHeight() / 2f;
        for (int i = 0; i < data.size(); i++) {
            float y = centerY + (i - selected) * row + dragOffset;
            // Rows more than one row beyond either edge are skipped; the others may be partly
            // clipped.
            if (y < -row || y > getHeight() + row) {
                continue;
            }
            paint.setColor(i == selected ? Color.BLACK : Color.GRAY);
            // ascent is negative, so subtracting half of descent plus ascent puts the middle of
            // the text at y rather than its baseline.
            canvas.drawText(data.get(i), getWidth() / 2f, y - (paint.descent() + paint.ascent()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Dragging down makes dragOffset positive, which moves the list down and the
                // selection toward earlier items.
                dragOffset += event.getY() - lastY;
                lastY = event.getY();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Example: a height of 500 gives 100-pixel rows, and dragging up 160 pixels gives
                // dragOffset -160 and moved 2. Math.round rounds halves up, so -150 moves 2 items
                // forward but +150 moves only 1 back.
                int moved = Math.round(-dragOffset / rowHeight());
                // With empty data the bounds give -1 and then 0, so selected stays 0.
                selected = Math.max(0, Math.min(data.size() - 1, selected + moved));
                dragOffset = 0;
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
