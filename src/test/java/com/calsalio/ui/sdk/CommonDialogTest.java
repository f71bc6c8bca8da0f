/*
 * Opens a fresh Robolectric activity for each test and drives the SDK's dialogs and top bar
 * through their views. The calls list records every callback in order, so the assertions check
 * both what was called and the order of the calls.
 */
package com.calsalio.ui.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Dialogs and bars of the SDK: what they show and what they call back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CommonDialogTest {
    private Activity activity;
    /**
     * Shared by every listener in a test and compared whole at the end. JUnit makes a new instance
     * for every test, so it starts empty.
     */
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private DialogCallbacks.DialogClickListener recorder() {
        return new DialogCallbacks.DialogClickListener() {
            @Override
            public void onCancelClick() {
                calls.add("cancel");
            }

            @Override
            public void onConfirmClick(String... inputs) {
                // Records "confirm" followed by the inputs joined with commas, so confirming with
                // no inputs records just "confirm".
                calls.add("confirm" + String.join(",", inputs));
            }
        };
    }

    @Test
    public void buttonsCloseTheDialogAndConfirmPassesTheTypedText() {
        CommonDialog dialog = new CommonDialog(activity);
        dialog.setHintText("name");
        dialog.setDialogClickListener(recorder());
        dialog.show();
        ((EditText) dialog.findViewById(R.id.common_dialog_input_ui)).setText("Ann");
        // With a hint set, confirm passes the typed "Ann" and closes the dialog.
        dialog.findViewById(R.id.common_dialog_confirm_ui).performClick();
        assertFalse(dialog.isShowing());

        CommonDialog plain = new CommonDialog(activity);
        plain.setClickListener(recorder());
        plain.show();
        plain.findViewById(R.id.common_dialog_confirm_ui).performClick();
        // Confirm closed the dialog, so it is shown again before cancel is pressed.
        plain.show();
        plain.findViewById(R.id.common_dialog_cancel_ui).performClick();
        assertEquals(List.of("confirmAnn", "confirm", "cancel"), calls);
    }

    @Test
    public void dialogTypeChoosesWhichTextsShow() {
        CommonDialog dialog = new CommonDialog(activity);
        // The views are looked up once before show and read after each show, so the same view
        // objects are updated in place.
        TextView title = (TextView) dialog.findViewById(R.id.common_dialog_title_ui);
        TextView message = (TextView) dialog.findViewById(R.id.common_dialog_message_ui);
        dialog.setDialogType(CommonDialog.DialogType.OnlyTitle);
        dialog.setMessage("Saved");
        dialog.show();
        // With OnlyTitle, the message text is shown in the title view and the message view is
        // hidden.
        assertEquals("Saved", title.getText().toString());
        assertEquals(View.GONE, message.getVisibility());

        dialog.setDialogType(CommonDialog.DialogType.TitleWithMes);
        dialog.setTitleText("");
        dialog.show();
        // With TitleWithMes, an empty title hides the title view and the message shows in its own
        // view.
        assertEquals(View.GONE, title.getVisibility());
        assertEquals("Saved", message.getText().toString());

        dialog.setButtonType(0);
        // Button type 0 hides the cancel button, leaving only confirm.
        assertEquals(View.GONE, dialog.findViewById(R.id.common_dialog_cancel_ui).getVisibility());
    }

    @Test
    public void actionSheetReportsTheTappedChoiceOrCancel() {
        PhotoSelectDialog sheet = new PhotoSelectDialog(activity);
        sheet.setItems("Camera", "Album");
        sheet.setOnItemClickListener(new PhotoSelectDialog.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                calls.add("click" + position);
            }

            @Override
            public void onCancel() {
                calls.add("cancel");
            }
        });
        sheet.setOnItemSelectedListener(position -> calls.add("selected" + position));
        sheet.show();
        ((LinearLayout) sheet.findViewById(R.id.photo_select_items_ui)).getChildAt(1).performClick();
        assertFalse(sheet.isShowing());
        // Cancel is pressed after the sheet has closed and is still expected to report onCancel.
        sheet.findViewById(R.id.photo_select_cancel_ui).performClick();
        assertEquals(List.of("click1", "selected1", "cancel"), calls);
    }

    @Test
    public void dateDialogTakesAndGivesMonthsFromOne() {
        DateSelectDialog dialog = new DateSelectDialog(activity);
        final int[] picked = new int[3];
        dialog.setOnDateSelectListener((year, month, day) -> {
            picked[0] = year;
            picked[1] = month;
            picked[2] = day;
        });
        dialog.setDate(1990, 5, 12);
        // The dialog takes months counted from 1, while DatePicker counts from 0, so May (5) shows
        // as 4.
        assertEquals(4, ((DatePicker) dialog.findViewById(R.id.date_select_picker_ui)).getMonth());
        dialog.show();
        dialog.findViewById(R.id.date_select_confirm_ui).performClick();
        // Confirm converts the month back, so the listener gets 5 again.
        assertArrayEquals(new int[]{1990, 5, 12}, picked);
    }

    @Test
    public void saveResultDialogClosesItself() {
        CommonSaveDialog dialog = new CommonSaveDialog(activity);
        dialog.setMessage("Saved");
        dialog.setStatus(CommonSaveDialog.DialogStatus.Success);
        dialog.show();
        assertTrue(dialog.isShowing());
        // Advancing the main looper by SHOW_MILLIS runs the delayed dismiss.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(CommonSaveDialog.SHOW_MILLIS));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void topBarBackFinishesAndRightButtonsAreReplacedOrAdded() {
        CommonTopBar bar = new CommonTopBar(activity);
        LinearLayout right = (LinearLayout) bar.findViewById(R.id.top_bar_right_ui);
        bar.addTextButton("Add", v -> calls.add("add"));
        bar.addIconButton(R.drawable.ic_item_arrow_ui, v -> calls.add("icon"));
        // Text and icon buttons are appended, so there are two after both calls.
        assertEquals(2, right.getChildCount());
        bar.setRightText("Done", v -> calls.add("done"));
        // setRightText replaces every right-hand button with its single text button.
        assertEquals(1, right.getChildCount());
        right.getChildAt(0).performClick();
        assertEquals(List.of("done"), calls);
        // reset restores the default style only: screens call it after setting their title and
        // buttons (setTopBarTitle then resetTopBar), which stay.
        bar.reset();
        assertEquals(1, right.getChildCount());
        bar.findViewById(R.id.top_bar_back_ui).performClick();
        // The back button finishes the hosting activity.
        assertTrue(activity.isFinishing());
    }
}
