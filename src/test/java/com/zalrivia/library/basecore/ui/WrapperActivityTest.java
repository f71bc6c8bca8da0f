/*
 * Opens WrapperActivity through UiSwitch with a fragment class and a string, then builds it from
 * the intent UiSwitch started. It checks which fragment sits in R.id.container and what that
 * fragment shows. Without a class, no fragment is added and a toast appears.
 */
package com.zalrivia.library.basecore.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalrivia.library.basecore.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * UiSwitch opens WrapperActivity, which shows the named fragment with the arguments passed along.
 */
@RunWith(RobolectricTestRunner.class)
public class WrapperActivityTest {

    public static class ArgFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            TextView text = new TextView(getActivity());
            // Reads ARG1 from the host activity's intent, not from fragment arguments, so the
            // shown text proves the string reached WrapperActivity's intent.
            text.setText(getActivity().getIntent().getStringExtra(UiSwitch.ARG1));
            return text;
        }
    }

    @Test
    public void showsTheFragmentWithItsArgument() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        UiSwitch.switchWithWrapperActivity(from, ArgFragment.class, "night report");
        Intent started = shadowOf(from).getNextStartedActivity();

        WrapperActivity wrapper = Robolectric.buildActivity(WrapperActivity.class, started).setup().get();
        Fragment shown = wrapper.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(shown instanceof ArgFragment);
        assertEquals("night report", ((TextView) shown.getView()).getText().toString());

        // Back from the shown fragment finishes the wrapper itself.
        wrapper.onBackPressed();
        assertTrue(wrapper.isFinishing());
    }

    @Test
    public void withoutAClassItSaysSo() {
        // The intent carries only ARG1 and no fragment class.
        WrapperActivity wrapper = Robolectric.buildActivity(WrapperActivity.class,
                new Intent().putExtra(UiSwitch.ARG1, "x")).setup().get();
        assertNull(wrapper.getSupportFragmentManager().findFragmentById(R.id.container));
        assertEquals("请传正确的Class参数!", ShadowToast.getTextOfLatestToast());
    }
}
