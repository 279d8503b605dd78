/*
 * Checks MainActivity's splash, tabs, header, notification badge and back press, and holds the
 * static helpers that the other test classes import. page selects a tab, runs the main looper so
 * the pager attaches that page's fragment, then finds the fragment by its adapter tag. row scrolls
 * a RecyclerView and waits until the position is bound. started takes the next started intent and
 * asserts its class. Timing is driven through the main looper's clock, for the splash delay and
 * the back-press window.
 */
package com.quaravia.edu;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * MainActivity's start, header, notification badge and back press.
 */
public class MainActivityTest extends ApiTestBase {

    static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Started, then built again as turning the screen does. */
    static MainActivity turned() {
        // recreate tears the activity down and builds it again, as a configuration change does;
        // get then returns the new instance.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.recreate();
        return controller.get();
    }

    /** Selects the tab as a user does and gives the view of its page. */
    static View page(MainActivity a, int i) {
        ((TabLayout) a.findViewById(R.id.tabs)).getTabAt(i).select();
        // Selecting a tab posts work to the main looper; running it lets the page's fragment exist
        // before the lookup.
        shadowOf(getMainLooper()).idle();
        // The pager adapter tags its pages android:switcher:, then the pager id and the position.
        return a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + i).getView();
    }

    /** The row at position i once it is laid out. */
    static View row(RecyclerView list, int i) {
        // Scrolling only requests a layout; the holder exists once that layout has run, hence the
        // wait.
        list.scrollToPosition(i);
        waitFor(() -> list.findViewHolderForAdapterPosition(i) != null);
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    /** The next activity a started, which must be of class c. */
    static Intent started(Activity a, Class<?> c) {
        // getNextStartedActivity consumes the intent, so a later call sees the one after it, or
        // null.
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(c.getName(), intent.getComponent().getClassName());
        return intent;
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void startHidesTheSplashAndShowsFourTabsAndTheLoggedOutHeader() {
        MainActivity a = start();
        View splash = a.findViewById(R.id.ivSplash);
        assertEquals(View.VISIBLE, splash.getVisibility());
        // At 1900 ms the splash still shows, and 100 ms later, 2000 ms in total, it is gone, which
        // puts the hide delay within that window.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertEquals(View.VISIBLE, splash.getVisibility());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(View.GONE, splash.getVisibility());

        TabLayout tabs = (TabLayout) a.findViewById(R.id.tabs);
        assertEquals(4, tabs.getTabCount());
        int[] titles = {R.string.tab_1, R.string.tab_2, R.string.tab_3, R.string.tab_4};
        int[] icons = {R.drawable.icon_tab_1, R.drawable.icon_tab_2, R.drawable.icon_tab_3, R.drawable.icon_tab_4};
        for (int i = 0; i < 4; i++) {
            View tab = tabs.getTabAt(i).getCustomView();
            assertEquals(a.getString(titles[i]), text(tab, R.id.tvTitle));
            Drawable icon = ((ImageView) tab.findViewById(R.id.imgIcon)).getDrawable();
            // getCreatedFromResId shows that each tab's icon was inflated from its own drawable,
            // in tab order.
            assertEquals(icons[i], shadowOf(icon).getCreatedFromResId());
        }

        // Logged out, the header shows the login text and hides the bell.
        assertEquals(a.getString(R.string.login), text(a.findViewById(R.id.layoutLogin), R.id.tv_user_name));
        assertEquals(View.GONE, a.findViewById(R.id.layout_notification).getVisibility());
    }

    @Test
    public void headerGoesHomeLogsInThroughLoginActivityAndThenOpensTheProfile() {
        MainActivity a = start();
        ViewPager pager = (ViewPager) a.findViewById(R.id.viewpager);
        pager.setCurrentItem(2);
        // The title area takes the pager back to the first page from any page, here from page 2.
        a.findViewById(R.id.layout_title).performClick();
        assertEquals(0, pager.getCurrentItem());

        a.findViewById(R.id.layoutLogin).performClick();
        // Logged out, the header button starts LoginActivity.
        Intent login = started(a, LoginActivity.class);
        loginAs(LEARNER, LEARNER_PWD);
        // only LoginActivity's result code 2 refreshes the header
        shadowOf(a).receiveResult(login, Activity.RESULT_OK, null);
        assertEquals(a.getString(R.string.login), text(a.findViewById(R.id.layoutLogin), R.id.tv_user_name));
        shadowOf(a).receiveResult(login, 2, null);
        // After result code 2 the header shows the stored user's name, and the bell appears.
        assertEquals("Lan Tran", text(a.findViewById(R.id.layoutLogin), R.id.tv_user_name));
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_notification).getVisibility());
        ImageView avatar = (ImageView) a.findViewById(R.id.tv_avatar);
        // The avatar's tag holds the image URL, which ends with this user's picture path.
        assertTrue(((String) avatar.getTag()).endsWith("img/user2.png"));
        Drawable placeholder = avatar.getDrawable();
        // The image loads asynchronously and replaces the placeholder drawable.
        waitFor(() -> avatar.getDrawable() != placeholder);

        // logged in, the same header button opens the profile page instead
        a.findViewById(R.id.layoutLogin).performClick();
        // Logged in, the same button switches to page 3, the profile, and starts no activity.
        assertEquals(3, pager.getCurrentItem());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void badgeShowsTheUnreadCountOnResumeAndFromTheBroadcast() {
        loginAs(LEARNER, LEARNER_PWD);
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        TextView badge = (TextView) c.get().findViewById(R.id.iv_noti);
        // The unread count is requested from the server, so the badge shows it only after the
        // reply arrives; the learner has 1.
        waitFor(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals("1", badge.getText().toString());

        // A broadcast with action receiver_notification and NOTI_COUNT as a string sets the badge
        // without a server call.
        c.get().sendBroadcast(new Intent("receiver_notification").putExtra("NOTI_COUNT", "5"));
        waitFor(() -> "5".equals(badge.getText().toString()));

        // nothing unread for this user: the next resume hides the badge
        loginAs(COACH, COACH_PWD);
        // pause then resume asks the server for the count again, now for the coach.
        c.pause().resume();
        waitFor(() -> badge.getVisibility() == View.GONE);
    }

    @Test
    public void backAtTheRootAsksFirstAndExitsOnASecondPressWithinTwoSeconds() {
        MainActivity a = start();
        // The first press at the task root only shows the quit toast.
        a.onBackPressed();
        assertEquals(a.getString(R.string.quit), ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());

        // the window closes after 2 s, so the next press only asks again
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2100));
        // Resetting the toasts means the check below sees only this press's toast.
        ShadowToast.reset();
        a.onBackPressed();
        assertEquals(a.getString(R.string.quit), ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        // A second press inside the two-second window finishes the activity.
        a.onBackPressed();
        assertTrue(a.isFinishing());

        // not at the root, back leaves at once
        MainActivity b = start();
        // The shadow reports that this activity is not the task root, which selects the
        // immediate-exit path.
        shadowOf(b).setIsTaskRoot(false);
        b.onBackPressed();
        assertTrue(b.isFinishing());
    }
}
