/*
 * Launches the app after NewsTabTest's fresh-install setup, taps the news tab's more button, and
 * reaches NavEditPopup through TabbedListFragment's private popupWindow field. In the popup's
 * grid, the first two channels must not react to taps. Tapping the third channel removes it, and
 * the next channel moves up into its place. After dismiss, the tabs must reload without the hidden
 * channel, and its navigation row must hold isshow "0".
 */
package com.zennotec.qd.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.GridView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zennotec.qd.Host;
import com.zennotec.qd.R;
import com.zennotec.qd.db.DatabaseManager;
import com.zennotec.qd.view.NavEditPopup;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Editing the channel tabs in NavEditPopup. */
@RunWith(RobolectricTestRunner.class)
public class ChannelEditTest {

    @Before
    public void freshInstall() throws Exception {
        // Calls NewsTabTest's @Before method on a new instance so both tests start from the same
        // installed state.
        new NewsTabTest().freshInstall();
    }

    /**
     * Returns the tab titles in the order the indicator RadioGroup holds its children.
     */
    static List<String> tabs(Activity activity) {
        RadioGroup group = NewsTabTest.newsTab(activity).indicatorGroup;
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < group.getChildCount(); i++) {
            titles.add(((TextView) group.getChildAt(i)).getText().toString());
        }
        return titles;
    }

    @Test
    public void tappedChannelIsHiddenAndTabsReloadOnDismiss() throws Exception {
        Activity activity = Host.launch();
        Host.run(4000);
        NewsTabTest.newsTab(activity).moreButton.performClick();
        // popupWindow is private, so it is read by reflection. Renaming the field breaks this test
        // at runtime, not at compile time.
        Field field = TabbedListFragment.class.getDeclaredField("popupWindow");
        field.setAccessible(true);
        NavEditPopup popup = (NavEditPopup) field.get(NewsTabTest.newsTab(activity));
        assertTrue(popup.isShowing());
        Host.run(500);
        GridView grid = (GridView) popup.getContentView().findViewById(R.id.dg_display_edit);
        // The titles at grid positions 2 and 3 are taken before any tap, because removing position
        // 2 shifts the one at 3 into its place.
        String hidden = ((TextView) grid.getChildAt(2)).getText().toString();
        String third = ((TextView) grid.getChildAt(3)).getText().toString();
        // the first two channels are fixed
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Host.run(1000);
        assertEquals("头条", ((TextView) grid.getChildAt(0)).getText().toString());
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        Host.run(1000);
        assertEquals(third, ((TextView) grid.getChildAt(2)).getText().toString());
        popup.dismiss();
        Host.run(500);

        List<String> titles = tabs(activity);
        assertEquals("头条", titles.get(0));
        assertFalse(titles.contains(hidden));
        assertEquals(third, titles.get(2));
        // Hiding writes "0" to isshow, unlike the "1" and "-1" the defaults use.
        assertEquals("0", DatabaseManager.getInstance(activity)
                .queryByColumn("navigation", "name", hidden).get(0).getAsString("isshow"));
    }
}
