/*
 * Splits the view's height evenly among the sections for both drawing and hit-testing, so the slot
 * a finger is in is always the slot whose label is drawn there. setSections replaces the list and
 * redraws. The listener and the float view are optional and are checked for null on every touch.
 */
package com.calsalio.hetloginuisdk.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.calsalio.hetloginuisdk.ui.sections.EasyImageSection;
import com.calsalio.hetloginuisdk.ui.sections.Section;

import java.util.ArrayList;
import java.util.List;

/**
 * The letter index beside a sectioned list. Touching or dragging over a letter reports it through
 * onSectionChanged and shows the float view; a picture section is reported through
 * onSectionSelected. Lifting the finger hides the float view.
 */
public class EasyRecyclerViewSidebar extends View {
    public interface OnTouchSectionListener {
        void onSectionSelected(int index, EasyImageSection section);

        void onSectionChanged(int index, Section section);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Starts empty, so drawing and touch do nothing until setSections is called.
     */
    private List<Section> sections = new ArrayList<>();
    private OnTouchSectionListener listener;
    private View floatView;

    public EasyRecyclerViewSidebar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.DKGRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        // Twelve scaled pixels, so the labels follow the user's font size setting.
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setSections(List<Section> sections) {
        this.sections = sections;
        invalidate();
    }

    public void setFloatView(View floatView) {
        this.floatView = floatView;
    }

    public void setOnTouchSectionListener(OnTouchSectionListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (sections.isEmpty()) {
            return;
        }
        // Each section gets an equal slot: a 300 px tall view with 26 sections gives slots of
        // about 11.5 px.
        float step = (float) getHeight() / sections.size();
        for (int i = 0; i < sections.size(); i++) {
            String title = sections.get(i) instanceof EasyImageSection ? "\u2022" : sections.get(i).title;
            // The baseline is the slot's centre plus a third of the text size, which roughly
            // centres the glyphs in their slot.
            canvas.drawText(title, getWidth() / 2f, step * i + step / 2 + paint.getTextSize() / 3, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (sections.isEmpty()) {
            return false;
        }
        // Maps y to a slot index: y 150 in a 300 px view with 26 sections gives 150 / 300 × 26 =
        // 13.
        int index = (int) (event.getY() / getHeight() * sections.size());
        // Clamped because a drag can leave the view, giving a negative y or one past the height.
        index = Math.max(0, Math.min(sections.size() - 1, index));
        Section section = sections.get(index);
        // Lifting or cancelling only hides the float view; no section is reported for that event.
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            if (floatView != null) {
                floatView.setVisibility(INVISIBLE);
            }
            return true;
        }
        if (listener != null) {
            if (section instanceof EasyImageSection) {
                listener.onSectionSelected(index, (EasyImageSection) section);
            } else {
                if (floatView != null) {
                    floatView.setVisibility(VISIBLE);
                }
                listener.onSectionChanged(index, section);
            }
        }
        // Returning true keeps the move events of the same gesture coming to this view.
        return true;
    }
}
