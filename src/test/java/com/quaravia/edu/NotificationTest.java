package com.quaravia.edu;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;

import static com.quaravia.edu.CourseDetailsTest.api;
import static com.quaravia.edu.MainActivityTest.row;
import static com.quaravia.edu.MainActivityTest.started;
import static com.quaravia.edu.MainActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The notification list opened from the header bell, marking seen, paging, refreshing
 * and opening what a notification points to.
 */
public class NotificationTest extends ApiTestBase {
    private ActivityController<MainActivity> main;
    private NotificationActivity activity;
    private RecyclerView list;

    /** The list as the header's bell starts it, once it shows rows rows. */
    private void open(int rows) {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.layout_notification).performClick();
        activity = Robolectric.buildActivity(NotificationActivity.class, started(main.get(), NotificationActivity.class)).setup().get();
        list = (RecyclerView) activity.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter().getItemCount() == rows);
    }

    private View badge() {
        return main.get().findViewById(R.id.iv_noti);
    }

    @Test
    public void listsMarksSeenAndOpensWhatEachPointsTo() throws IOException {
        api(COACH, COACH_PWD, "course_comment_like", "course_id", "1", "comment_id", "4");
        api(COACH, COACH_PWD, "follow", "type", "set", "author_id", "2");
        loginAs(LEARNER, LEARNER_PWD);
        open(5);
        waitFor(() -> badge().getVisibility() == View.VISIBLE);
        assertEquals("3", text(main.get().findViewById(android.R.id.content), R.id.iv_noti));
        assertEquals("Bob started following you", text(row(list, 0), R.id.tv_name));
        assertEquals("Alice replied to your comment on Java basics: variables", text(row(list, 2), R.id.tv_name));

        // the list marked them seen: back on the main screen the badge goes
        main.pause().resume();
        waitFor(() -> badge().getVisibility() == View.GONE);

        row(list, 0).findViewById(R.id.root_layout).performClick();
        assertEquals("3", started(activity, AuthorDetailsActivity.class).getStringExtra("KEY_AUTHOR"));
        row(list, 1).findViewById(R.id.root_layout).performClick();
        assertEquals("1", started(activity, CourseDetailsActivity.class).getStringExtra("KEY_COURSE_DTO"));
        row(list, 2).findViewById(R.id.root_layout).performClick();
        assertEquals("1", started(activity, BoughtDetailsActivity.class).getStringExtra("KEY_VIDEODTO"));
        row(list, 4).findViewById(R.id.root_layout).performClick();
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://edu-portal.example/news/summer-courses", browser.getDataString());
    }

    @Test
    public void showsNoDataThenLoadsMoreAndRefreshes() throws Exception {
        // the coach has no notifications
        loginAs(COACH, COACH_PWD);
        open(0);
        waitFor(() -> activity.findViewById(R.id.tv_no_data).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.getVisibility());

        // ten replies to the learner's comment make thirteen notifications
        for (int i = 1; i <= 10; i++)
            api(COACH, COACH_PWD, "course_comment", "course_id", "1", "parent_id", "4", "content", "Answer " + i);
        loginAs(LEARNER, LEARNER_PWD);
        // the first ten and the loading row; the loading row asks for the rest
        open(11);
        list.scrollToPosition(10);
        waitFor(() -> list.getAdapter().getItemCount() == 13);
        assertEquals("Alice liked your comment on Java basics: variables", text(row(list, 11), R.id.tv_name));

        // pulling from the top reloads the first page only
        SwipeRefreshLayout srl = (SwipeRefreshLayout) activity.findViewById(R.id.srl);
        BoughtTabTest.pull(srl);
        waitFor(() -> list.getAdapter().getItemCount() == 11 && !srl.isRefreshing());

        // pulled while the next page is on its way: that page is dropped
        list.scrollBy(0, 100000);
        BoughtTabTest.pull(srl);
        long settled = System.nanoTime() + 500_000_000L;
        waitFor(() -> System.nanoTime() > settled && !srl.isRefreshing());
        assertEquals(11, list.getAdapter().getItemCount());
    }
}
