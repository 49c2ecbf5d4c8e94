package com.zennotec.qd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.RadioButton;

import com.zennotec.qd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The other version's font-size screen, started directly as the host would start it. */
@RunWith(RobolectricTestRunner.class)
public class FontSizeActivityTest {
    @Test
    public void checkedSizeIsStored() {
        Context app = RuntimeEnvironment.getApplication();
        FontSizeActivity activity = Robolectric.buildActivity(FontSizeActivity.class,
                new Intent(app, FontSizeActivity.class)).setup().get();
        assertTrue(((RadioButton) activity.findViewById(R.id.radio_setting_c)).isChecked());

        ((RadioButton) activity.findViewById(R.id.radio_setting_s)).performClick();
        assertEquals("s", app.getSharedPreferences("setting", Context.MODE_PRIVATE).getString("currentFontSize", ""));
    }
}
