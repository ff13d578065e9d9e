/*
 * Robolectric checks the page size screen by typing a custom width and height and pressing done. A
 * 100 by 500 size leaves the screen open, while 100 by 400 closes it and returns exactly that size
 * in the result intent.
 */
package com.zaltero.pdfscan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.zaltero.pdfscan.activity.FormatActivity;
import com.zaltero.pdfscan.format.PageFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The page size picker: a listed size is returned as is, a custom size only within the aspect limit. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PageFormatTest {

    /**
     * Runs the screen through its whole start-up, then drains the main looper so work posted
     * during start-up is done before the fields are touched.
     */
    private static Activity open() {
        Activity activity = Robolectric.buildActivity(FormatActivity.class, new Intent()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void customSizeBeyondTheAspectLimitIsRefused() {
        Activity activity = open();
        ((EditText) activity.findViewById(R.id.customWidth)).setText("100");
        ((EditText) activity.findViewById(R.id.customHeight)).setText("500");
        // At 100 by 500 (one to five) the screen does not finish, so nothing is returned.
        activity.findViewById(R.id.photo2pdf_fragment_format_done).performClick();
        assertFalse(activity.isFinishing());

        ((EditText) activity.findViewById(R.id.customHeight)).setText("400");
        // Only the height changes, to 400 (one to four), and now done finishes the screen.
        activity.findViewById(R.id.photo2pdf_fragment_format_done).performClick();
        assertTrue(activity.isFinishing());
        // The chosen size comes back under the "EXTRA_FORMAT" key of the result intent, read from
        // the activity's shadow.
        PageFormat format = (PageFormat) shadowOf(activity).getResultIntent().getSerializableExtra("EXTRA_FORMAT");
        assertEquals(100, format.getWidth());
        assertEquals(400, format.getHeight());
    }
}
