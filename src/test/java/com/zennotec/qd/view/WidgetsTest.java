/*
 * Drives three custom widgets through a real Activity under Robolectric. Hand-built touch events
 * go in, and the main looper is drained so scroll animations finish before the checks. Each view
 * is first measured and laid out at a fixed size, so touch coordinates land on known children. A
 * swipe opens a list row's menu, and a tap on the menu reports the position and index. A drag
 * moves ScrollDownLayout's content between its offsets. A channel passes from NavGridAdapter to
 * HiddenGridAdapter.
 */
package com.zennotec.qd.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentValues;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zennotec.qd.adapter.HiddenGridAdapter;
import com.zennotec.qd.adapter.NavGridAdapter;
import com.zennotec.qd.view.scrolldownlayout.ScrollDownLayout;
import com.zennotec.qd.view.scrolldownlayout.content.ContentListView;
import com.zennotec.qd.view.swipemenulistview.SwipeMenu;
import com.zennotec.qd.view.swipemenulistview.SwipeMenuAdapter;
import com.zennotec.qd.view.swipemenulistview.SwipeMenuCreator;
import com.zennotec.qd.view.swipemenulistview.SwipeMenuItem;
import com.zennotec.qd.view.swipemenulistview.SwipeMenuListView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The widget rules the favourites, news list and channel-editing jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
    private Activity activity;

    @Before
    public void setUp() {
        // setup() takes the Activity through create, start and resume, so setContentView has a
        // live window to attach to.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void swipedRowShowsItsMenuAndReportsTheTappedItem() {
        final List<String> rows = new ArrayList<String>();
        for (int i = 0; i < 5; i++) {
            rows.add("row" + i);
        }
        SwipeMenuListView list = new SwipeMenuListView(activity);
        list.setAdapter(new SwipeMenuAdapter() {
            public int getCount() { return rows.size(); }
            public Object getItem(int position) { return rows.get(position); }
            public long getItemId(int position) { return position; }
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView text = convertView == null ? new TextView(activity) : (TextView) convertView;
                // Every row is 100 px high, so row 0 spans y 0 to 100 and row 1 spans y 100 to
                // 200.
                text.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
                text.setText(rows.get(position));
                return text;
            }
        });
        list.setMenuCreator(new SwipeMenuCreator() {
            public void onCreateMenu(SwipeMenu menu) {
                SwipeMenuItem delete = new SwipeMenuItem(activity);
                delete.setBackground(new ColorDrawable(0xffff0000));
                // The menu is 90 px wide, and a fully opened row is scrolled by exactly this much,
                // which the first assertion checks.
                delete.setWidth(90);
                menu.addMenuItem(delete);
            }
        });
        final int[] clicked = {-1, -1};
        list.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                clicked[0] = position;
                clicked[1] = index;
                // Returning false leaves the list to close the row after the click, which the last
                // assertion expects as a scroll of 0.
                return false;
            }
        });
        activity.setContentView(list);
        layout(list, 320, 470);

        // The list starts unscrolled, so child 1 is the row at position 1, the one that touches at
        // y 150 fall on.
        ViewGroup row = (ViewGroup) list.getChildAt(1);
        // A 100 px leftward drag is more than the 90 px menu, and it should leave the row opened
        // by the menu width once the settle animation has run.
        touch(list, MotionEvent.ACTION_DOWN, 200, 150);
        touch(list, MotionEvent.ACTION_MOVE, 150, 151);
        touch(list, MotionEvent.ACTION_MOVE, 100, 151);
        touch(list, MotionEvent.ACTION_UP, 100, 151);
        idle();
        assertEquals(90, row.getScrollX());

        // With the row shifted 90 px in a 320 px list, the menu covers x 230 to 320, so x 290 taps
        // its only item, index 0.
        touch(list, MotionEvent.ACTION_DOWN, 290, 150);
        touch(list, MotionEvent.ACTION_UP, 290, 150);
        idle();
        assertEquals(1, clicked[0]);
        assertEquals(0, clicked[1]);
        assertEquals(0, row.getScrollX());
    }

    @Test
    public void scrollDownLayoutMovesContentBetweenItsOffsets() {
        ScrollDownLayout layout = new ScrollDownLayout(activity);
        layout.addView(new TextView(activity), new FrameLayout.LayoutParams(-1, 90));
        ContentListView content = new ContentListView(activity);
        List<String> items = new ArrayList<String>();
        for (int i = 0; i < 50; i++) {
            items.add("n" + i);
        }
        content.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, items));
        layout.addView(content, new FrameLayout.LayoutParams(-1, -1));
        activity.setContentView(layout);
        layout(layout, 480, 800);

        layout.setMinOffset(0);
        layout.setMaxOffset(90);
        layout.setExitOffset(90);
        // Exiting puts the content's top at the exit offset of 90.
        layout.scrollToExit();
        idle();
        assertEquals(90, content.getTop());

        // Dragging up 100 px, more than the 90 px between the offsets, carries the content to the
        // minimum offset, top 0.
        touch(layout, MotionEvent.ACTION_DOWN, 200, 400);
        touch(layout, MotionEvent.ACTION_MOVE, 200, 370);
        touch(layout, MotionEvent.ACTION_MOVE, 200, 300);
        touch(layout, MotionEvent.ACTION_UP, 200, 300);
        idle();
        assertEquals(0, content.getTop());
    }

    @Test
    public void channelMovesFromShownToHidden() {
        List<ContentValues> shown = new ArrayList<ContentValues>();
        for (int i = 0; i < 5; i++) {
            ContentValues channel = new ContentValues();
            channel.put("name", "ch" + i);
            shown.add(channel);
        }
        List<ContentValues> hidden = new ArrayList<ContentValues>();
        DragGrid grid = new DragGrid(activity);
        NavGridAdapter nav = new NavGridAdapter(activity, shown);
        HiddenGridAdapter more = new HiddenGridAdapter(activity, hidden);
        grid.setAdapter(nav);
        activity.setContentView(grid);

        // The steps mirror a move. The channel is added to the hidden grid while that grid is set
        // invisible, and position 2 is marked in the shown grid. The hidden grid is then shown
        // again, and only after that is the mark removed.
        ContentValues moved = nav.getChannel(2);
        more.setVisible(false);
        more.addItem(moved);
        nav.setRemove(2);
        more.setVisible(true);
        nav.remove();

        // Removing position 2 of five leaves four and shifts ch3 into its place, while the hidden
        // list holds the very same object.
        assertEquals(4, nav.getChannelList().size());
        assertEquals("ch3", nav.getChannel(2).getAsString("name"));
        assertSame(moved, more.getChannelList().get(0));
        assertTrue(more.getView(0, null, grid).getVisibility() == View.VISIBLE);
    }

    /**
     * EXACTLY specs force the given size whatever the view asks for, so child positions, and with
     * them the touch coordinates, are fixed.
     */
    private static void layout(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

    /**
     * Each event carries the current uptime as both down time and event time, with meta state 0,
     * and is recycled once dispatched.
     */
    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * Runs the main looper's pending tasks while moving its clock on by one second; the tests rely
     * on this to let the widgets' posted scroll animations finish.
     */
    private static void idle() {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }
}
