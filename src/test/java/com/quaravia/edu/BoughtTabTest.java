package com.quaravia.edu;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The bought-courses tab (MainActivity's page 2) against the API replacement.
 */
public class BoughtTabTest extends ApiTestBase {

    /** Turns MainActivity's pager to the given page and gives that page's view. */
    static View page(MainActivity activity, int position) {
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(position);
        Fragment page = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + position);
        return page.getView();
    }

    /**
     * What SwipeRefreshLayout does when a pull is let go far enough: shows its spinner and calls
     * the screen's listener (the widget calls it from a draw-time animation end, which
     * Robolectric does not run).
     */
    static void pull(SwipeRefreshLayout srl) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        srl.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(srl)).onRefresh();
    }

    @Test
    public void loggedOutPromptsLoginThenShowsNoDataForAUserWhoBoughtNothing() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View v = page(activity, 2);
        assertEquals(View.VISIBLE, v.findViewById(R.id.layout_not_login).getVisibility());
        assertEquals(View.GONE, v.findViewById(R.id.layout_login).getVisibility());

        v.findViewById(R.id.button_login).performClick();
        Intent login = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

        // the author has bought nothing: after the login result the tab shows its no-data text
        loginAs(AUTHOR, AUTHOR_PWD);
        shadowOf(activity).receiveResult(login, 2, null);
        assertEquals(View.GONE, v.findViewById(R.id.layout_not_login).getVisibility());
        final View noData = v.findViewById(R.id.tv_no_data);
        waitFor(() -> noData.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, v.findViewById(R.id.recyclerView).getVisibility());
    }

    /** The title of the row at position, or null when that row is not laid out or not a course. */
    static String title(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        TextView title = holder == null ? null : (TextView) holder.itemView.findViewById(R.id.tvTitle);
        return title == null ? null : title.getText().toString();
    }

    @Test
    public void learnerListsBoughtCoursesLoadsMoreOpensOneRefreshesAndBuysMore() throws Exception {
        loginAs(LEARNER, LEARNER_PWD);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View v = page(activity, 2);
        final RecyclerView list = (RecyclerView) v.findViewById(R.id.recyclerView);
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        // eleven bought courses: a full first page of 10, then the loading row
        assertEquals(11, list.getAdapter().getItemCount());
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Java from zero", title(list, 0));

        row.findViewById(R.id.layoutRoot).performClick();
        Intent course = shadowOf(activity).getNextStartedActivity();
        assertEquals(CourseDetailsActivity.class.getName(), course.getComponent().getClassName());
        assertEquals("1", course.getStringExtra("KEY_COURSE_DTO"));

        // at the bottom the loading row shows a progress bar, not a course, and asks for the rest
        list.scrollToPosition(10);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        View loading = list.findViewHolderForAdapterPosition(10).itemView;
        assertNotNull(loading.findViewById(R.id.progress_bar));
        assertNull(loading.findViewById(R.id.tvTitle));
        // the last course takes its place and no loading row follows
        waitFor(() -> "Extra 4".equals(title(list, 10)));
        assertEquals(11, list.getAdapter().getItemCount());

        // pull to refresh starts again from the first page, spinner stopped
        list.scrollToPosition(0);
        final SwipeRefreshLayout srl = (SwipeRefreshLayout) v.findViewById(R.id.swipeRefreshLayout);
        pull(srl);
        waitFor(() -> !srl.isRefreshing() && "Java from zero".equals(title(list, 0)));
        assertEquals(11, list.getAdapter().getItemCount());
        assertEquals(View.GONE, v.findViewById(R.id.tv_no_data).getVisibility());

        v.findViewById(R.id.frBuyMore).performClick();
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertTrue(browser.getData().toString().startsWith("https://"));
    }
}
