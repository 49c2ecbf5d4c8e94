/*
 * Opens ConstellationActivity with a sign name extra. open() starts the server and the activity,
 * and the tests find the today and week fragments in the support fragment manager under tags equal
 * to their full class names. The first test reads today's text, switches to the week tab, then
 * picks the first sign from the popup list and checks that the header name and date range change.
 * The second test clears the active network so the today fragment shows its no-network view. The
 * stop hook runs before and after each test, so every test starts without a server.
 */
package com.zennotec.qd.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zennotec.qd.Host;
import com.zennotec.qd.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StandInServer;

/** ConstellationActivity as the Me tab's fortune summary opens it. */
@RunWith(RobolectricTestRunner.class)
public class ConstellationActivityTest {
    @Before
    @After
    public void freshServer() {
        StandInServer.stop();
    }

    /**
     * The "name" extra chooses the sign loaded first; the header shows it with its date range.
     */
    static ConstellationActivity open() throws Exception {
        StandInServer.start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConstellationActivity.class);
        return Host.start(intent.putExtra("name", "双子座"));
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void todayAndWeekTabsAndTheSignPopup() throws Exception {
        ConstellationActivity page = open();
        // Each five-second run after a change lets the fragment's request answer before its views
        // are read.
        Host.run(5000);
        // If a fragment class were renamed, this tag lookup would return null and getView() would
        // throw.
        View today = page.getSupportFragmentManager().findFragmentByTag("com.zennotec.qd.fragment.TodayFortuneFragment").getView();
        assertEquals("双子座运势", text(page.findViewById(R.id.ll_center), R.id.tv_name));
        assertEquals("05/22-06/21", text(page.findViewById(R.id.ll_center), R.id.tv_date));
        assertEquals("双子座今天状态不错，适合把手头的小事一件件做完。", text(today, R.id.tv_message));
        page.findViewById(R.id.rb_week).performClick();
        Host.run(5000);
        View week = page.getSupportFragmentManager().findFragmentByTag("com.zennotec.qd.fragment.WeekFortuneFragment").getView();
        assertEquals(View.VISIBLE, week.findViewById(R.id.sv_week).getVisibility());
        assertEquals("本周多沟通，少猜测。", text(week, R.id.tv_love));
        // Clicking the header opens a popup list of signs; position 0 switches the header to 白羊座
        // with 03/21-04/20.
        page.findViewById(R.id.ll_center).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView signs = popup.getContentView().findViewById(R.id.lv_constellation);
        signs.performItemClick(null, 0, 0);
        Host.run(5000);
        assertEquals("白羊座运势", text(page.findViewById(R.id.ll_center), R.id.tv_name));
        assertEquals("03/21-04/20", text(page.findViewById(R.id.ll_center), R.id.tv_date));
    }

    @Test
    public void offlineShowsTheNoNetworkText() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the no-network view is checked without any Host.run, so it is
        // already visible once the activity has started.
        shadowOf(cm).setActiveNetworkInfo(null);
        ConstellationActivity page = open();
        View today = page.getSupportFragmentManager().findFragmentByTag("com.zennotec.qd.fragment.TodayFortuneFragment").getView();
        assertEquals(View.VISIBLE, today.findViewById(R.id.tv_nonet).getVisibility());
    }
}
