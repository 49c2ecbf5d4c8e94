/*
 * Walks from a fresh install through the Me tab's ll_size row to FontSizeActivity, then checks
 * that each radio choice changes the inline font size in the HTML that ArticleTest.open builds for
 * article 1001. radio_setting_s gives 15px and radio_setting_c gives 17px, and each assertion
 * reads the size set by the click just before it.
 */
package com.zennotec.qd.activity;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.RadioButton;

import com.zennotec.qd.Host;
import com.zennotec.qd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The Me tab's font-size row opens the font-size screen; the article pages read what it stores. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FontSizeActivityTest {
    @Test
    public void meTabRowSetsTheArticleFontSize() throws Exception {
        Host.freshInstall();
        Activity main = Host.launch();
        Host.run(4000);
        main.findViewById(R.id.rl_me_main).performClick();
        Host.run(3000);
        main.findViewById(R.id.ll_size).performClick();
        FontSizeActivity sizes = Host.next(main);
        // On a fresh install radio_setting_c starts checked, so the last assertion returns to the
        // default size.
        assertTrue(((RadioButton) sizes.findViewById(R.id.radio_setting_c)).isChecked());

        ((RadioButton) sizes.findViewById(R.id.radio_setting_s)).performClick();
        assertTrue(ArticleTest.open("1001").htmlContent.contains("font-size:15px"));
        ((RadioButton) sizes.findViewById(R.id.radio_setting_c)).performClick();
        assertTrue(ArticleTest.open("1001").htmlContent.contains("font-size:17px"));
    }
}
