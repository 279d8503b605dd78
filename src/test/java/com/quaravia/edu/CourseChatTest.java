/*
 * Drives the course chat as a user reaches it. open builds the course screen for course "1",
 * clicks its information row, and builds the chat from the intent that click started, leaving chat
 * and list set for the test. The tests check the seeded messages, row types by sender, sending,
 * loading an older page on scrolling up, and reloading.
 */
package com.quaravia.edu;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.quaravia.edu.viewholder.MeHolder;
import com.quaravia.edu.viewholder.UserHolder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

import static com.quaravia.edu.MainActivityTest.row;
import static com.quaravia.edu.MainActivityTest.started;
import static com.quaravia.edu.MainActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The course chat opened from the course screen's chat button.
 */
public class CourseChatTest extends ApiTestBase {
    private CourseChattingActivity chat;
    private RecyclerView list;

    /** The chat as the course screen's information row starts it, once it shows rows rows. */
    private void open(int rows) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseDetailsActivity.class).putExtra("KEY_COURSE_DTO", "1");
        CourseDetailsActivity course = Robolectric.buildActivity(CourseDetailsActivity.class, intent).setup().get();
        RecyclerView courseList = (RecyclerView) course.findViewById(R.id.recyclerView);
        // The course adapter may still be null at first, so it is checked before its rows are
        // counted.
        waitFor(() -> courseList.getAdapter() != null && courseList.getAdapter().getItemCount() > 0);
        row(courseList, 0).findViewById(R.id.layout_status_one).performClick();
        // Robolectric records started activities without running them, so the chat is built from
        // the recorded intent.
        chat = Robolectric.buildActivity(CourseChattingActivity.class, started(course, CourseChattingActivity.class)).setup().get();
        list = (RecyclerView) chat.findViewById(R.id.recyclerView);
        // Waits for an exact count, and that count includes any loading row.
        waitFor(() -> list.getAdapter().getItemCount() == rows);
    }

    private String message(int i) {
        return text(row(list, i), R.id.tv_msg);
    }

    @Test
    public void showsNewestAtTheBottomOwnMessagesApartAndSends() {
        loginAs(LEARNER, LEARNER_PWD);
        open(3);
        assertEquals("Java from zero", ((android.widget.TextView) chat.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("Welcome to the course!", message(0));
        assertEquals("With the first lesson.", message(2));
        // Other people's messages use UserHolder, and the logged-in learner's own messages use
        // MeHolder.
        assertTrue(list.findViewHolderForAdapterPosition(0) instanceof UserHolder);
        assertTrue(list.findViewHolderForAdapterPosition(1) instanceof MeHolder);
        assertTrue(text(row(list, 0), R.id.tv_details).startsWith("Alice / "));

        EditText box = (EditText) chat.findViewById(R.id.edMsg);
        // an empty message sends nothing
        box.setText("   ");
        chat.findViewById(R.id.fr_send_comment).performClick();
        assertEquals(View.VISIBLE, chat.findViewById(R.id.tv_send).getVisibility());
        box.setText("Is there homework?");
        chat.findViewById(R.id.fr_send_comment).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 4);
        assertEquals("Is there homework?", message(3));
        assertTrue(list.findViewHolderForAdapterPosition(3) instanceof MeHolder);
        assertEquals("", box.getText().toString());

        // reload starts again from the newest page, which the server now holds
        chat.findViewById(R.id.fr_reload).performClick();
        // Reload empties the list at once, before its request returns.
        assertEquals(0, list.getAdapter().getItemCount());
        waitFor(() -> list.getAdapter().getItemCount() == 4);
        assertEquals("Is there homework?", message(3));
        assertEquals(View.GONE, chat.findViewById(R.id.progressBar).getVisibility());
    }

    @Test
    public void loadsOlderMessagesAtTheTopAndReloadShowsTheNewestAtTheBottom() throws IOException {
        // The author posts ten messages, so the course holds the three seeded ones plus Tip 1 to
        // Tip 10, thirteen in all.
        for (int i = 1; i <= 10; i++)
            CourseDetailsTest.api(AUTHOR, AUTHOR_PWD, "course_conversation", "course_id", "1", "last_id", "0", "content", "Tip " + i);
        loginAs(LEARNER, LEARNER_PWD);
        // the newest 10 under the loading row, the bottom in view
        open(11);
        LinearLayoutManager layout = (LinearLayoutManager) list.getLayoutManager();
        // The eleven rows are the loading row at 0 and the newest ten at 1 to 10, Tip 1 to Tip 10;
        // a last visible row of 10 with the first above 0 means the list sits at the bottom.
        assertEquals(10, layout.findLastVisibleItemPosition());
        assertTrue(layout.findFirstVisibleItemPosition() > 0);
        assertEquals("Tip 10", message(10));
        // a message sent here counts too: the older page holds only the three not shown
        ((EditText) chat.findViewById(R.id.edMsg)).setText("Mine");
        chat.findViewById(R.id.fr_send_comment).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 12);
        list.scrollToPosition(0);
        // Scrolling to the top asks for the older page: its three seeded messages replace the
        // loading row, giving 3 + 10 + Mine = 14, with Tip 1 at 3 and Mine at 13.
        waitFor(() -> list.getAdapter().getItemCount() == 14);
        assertEquals("Welcome to the course!", message(0));
        assertEquals("Tip 1", message(3));
        assertEquals("Mine", message(13));

        // reload: the newest page at the bottom again, and no older page until a scroll asks
        chat.findViewById(R.id.fr_reload).performClick();
        // Of the fourteen messages, the newest ten are Tip 2 to Tip 10 and Mine, so the loading
        // row plus these ten gives 11, with Mine at 10.
        waitFor(() -> list.getAdapter().getItemCount() == 11);
        // Half a second of real time lets any older-page load that no scroll asked for arrive; a
        // count still at 11 afterwards shows none did.
        long settled = System.nanoTime() + 500_000_000L;
        waitFor(() -> System.nanoTime() > settled);
        assertEquals(11, list.getAdapter().getItemCount());
        assertEquals(10, layout.findLastVisibleItemPosition());
        assertEquals("Mine", message(10));
    }
}
