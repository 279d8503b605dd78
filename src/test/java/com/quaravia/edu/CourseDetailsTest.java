/*
 * Drives CourseDetailsActivity in Robolectric against the API replacement and checks the header,
 * the comment thread, posting, replying, liking, paging and sharing. open starts the screen with a
 * course id and waits until its list shows an exact number of rows. It also stores the activity
 * and its list in fields that row lookups and commentDialog read, so each test calls open first,
 * and a later call replaces both. commentDialog clicks a button on a row and types into whichever
 * dialog was shown last. api logs a seeded user in and posts form requests straight to the server,
 * so extra comments exist before the screen loads.
 */
package com.quaravia.edu;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.quaravia.edu.dto.UserInforDto;
import com.quaravia.edu.stub.ApiServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

import static com.quaravia.edu.MainActivityTest.row;
import static com.quaravia.edu.MainActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The course screen opened by course id with its header and comments; commenting,
 * replying, liking and loading more comments; sharing the course link.
 */
public class CourseDetailsTest extends ApiTestBase {
    /**
     * Reassigned by every open call, so after a second open the assertions read only the newest
     * screen.
     */
    private CourseDetailsActivity activity;
    private RecyclerView list;

    /** The screen as the course rows start it, once it shows rows rows. */
    private void open(String courseId, int rows) {
        // The course id travels as a string under KEY_COURSE_DTO, the same extra the notification
        // list uses to open this screen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseDetailsActivity.class).putExtra("KEY_COURSE_DTO", courseId);
        // setup() runs create, start and resume, so the screen starts loading the course before
        // the wait below.
        activity = Robolectric.buildActivity(CourseDetailsActivity.class, intent).setup().get();
        list = (RecyclerView) activity.findViewById(R.id.recyclerView);
        // Loading is asynchronous, so the wait requires the exact count rather than just an
        // adapter. This keeps later row lookups off a half-filled list. The null check comes first
        // because the list may have no adapter yet.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows);
    }

    /** Calls the API replacement directly as a seeded user, to make more items than the seed has. */
    static void api(String name, String pwd, String method, String... fields) throws IOException {
        // The login reply is parsed only for the user id and device token, which every request
        // body then carries as the caller's credentials.
        UserInforDto u = new Gson().fromJson(ApiServer.login(name, pwd), UserInforDto.class);
        // Only the extra field values are URL-encoded; the method name, user id and token are
        // joined as they come.
        String body = "method=" + method + "&data[user_id]=" + u.user_id + "&data[device_token]=" + u.device_token;
        // fields is read as name, value pairs, so its length must be even. For example,
        // ("content", "Question 1") adds &data[content]=Question+1, because URLEncoder turns the
        // space into a plus.
        for (int i = 0; i < fields.length; i += 2)
            body += "&data[" + fields[i] + "]=" + URLEncoder.encode(fields[i + 1], "UTF-8");
        // The request goes to the root_url system property, the same base that the share link
        // checked in the first test is built from.
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("root_url")).openConnection();
        // setDoOutput lets the connection send a body, which makes HttpURLConnection issue the
        // request as a POST.
        c.setDoOutput(true);
        c.getOutputStream().write(body.getBytes("UTF-8"));
        // Reading the input stream completes the exchange. The \A delimiter makes the Scanner
        // return the whole reply as one token.
        try (InputStream in = c.getInputStream()) {
            // A reply without "success":true fails the test here, so a seeding call that the
            // server refused cannot silently change later counts.
            assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("\"success\":true"));
        }
    }

    /**
     * The dialog is taken as the latest one shown, so no other dialog may open between the click
     * and the lookup.
     */
    private Dialog commentDialog(int position, int id, String text) {
        row(list, position).findViewById(id).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.ed_comment)).setText(text);
        return dialog;
    }

    @Test
    public void showsHeaderAndThreadedCommentsAndSharesTheLink() {
        loginAs(LEARNER, LEARNER_PWD);
        // header, comment title, send row, comment 4 and its reply 5
        open("1", 5);
        View header = activity.findViewById(R.id.layout_header);
        assertEquals(View.VISIBLE, header.getVisibility());
        // The views carry surrounding spaces around the numbers and price, so these exact strings
        // are compared.
        assertEquals(" 3 ", text(header, R.id.tvNumberPost));
        assertEquals("3h ", text(header, R.id.tvHour));
        assertEquals(" 499,000 VND", text(header, R.id.tvPrice));
        View info = row(list, 0);
        assertEquals("Java from zero", text(info, R.id.tv_title));
        assertTrue(text(info, R.id.tv_details).startsWith("Alice / 300 views / "));
        assertEquals("4.5", text(info, R.id.tv_rate));

        // Indexes 3 and 4 are the seeded top-level comment and its reply, after the three fixed
        // rows.
        View comment = row(list, 3), reply = row(list, 4);
        assertEquals("Is there a certificate?", text(comment, R.id.tvCmt));
        assertTrue(text(comment, R.id.tv_time).startsWith("Lan Tran / "));
        assertEquals("Not yet.", text(reply, R.id.tvCmt));
        assertEquals(View.VISIBLE, comment.findViewById(R.id.tv_reply).getVisibility());
        // Only a top-level comment offers a reply button; a reply row hides it, which keeps
        // threads one level deep.
        assertEquals(View.GONE, reply.findViewById(R.id.tv_reply).getVisibility());
        // A reply is indented: its avatar container starts further right than its parent's.
        assertTrue(reply.findViewById(R.id.layout_av).getLeft() > comment.findViewById(R.id.layout_av).getLeft());

        // The share control on the first row starts a chooser, so the link is read from the intent
        // wrapped in the chooser's EXTRA_INTENT.
        row(list, 0).findViewById(R.id.layout_status_three).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The link is root_url, then web/course/ and the course id.
        assertEquals(System.getProperty("root_url") + "web/course/1", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void commentsRepliesAndLikes() {
        loginAs(LEARNER, LEARNER_PWD);
        open("1", 5);
        // Row 2 is the send row, and its box posts a top-level comment, so the name line that
        // would show a reply target stays hidden.
        Dialog dialog = commentDialog(2, R.id.tvComment, "When is the next lesson?");
        assertEquals(View.GONE, dialog.findViewById(R.id.tvName).getVisibility());
        dialog.findViewById(R.id.tv_send_comment).performClick();
        // The dialog closing marks the end of the send round trip; the list then grows by one row,
        // from 5 to 6.
        waitFor(() -> !dialog.isShowing());
        assertEquals(6, list.getAdapter().getItemCount());
        // The new comment goes in at row 3, above the older comment, which moves down to row 4.
        assertEquals("When is the next lesson?", text(row(list, 3), R.id.tvCmt));

        // a reply to comment 4 (now row 4) names its author and goes in right below it
        Dialog reply = commentDialog(4, R.id.tv_reply, "Thanks");
        assertEquals("Lan Tran", text(reply.getWindow().getDecorView(), R.id.tvName));
        reply.findViewById(R.id.tv_send_comment).performClick();
        waitFor(() -> !reply.isShowing());
        // The reply lands at row 5, directly under its parent, and pushes the older reply down to
        // row 6.
        assertEquals("Thanks", text(row(list, 5), R.id.tvCmt));
        assertEquals("Not yet.", text(row(list, 6), R.id.tvCmt));

        row(list, 4).findViewById(R.id.tv_like).performClick();
        // A like updates the count text on the row itself, and the disabled button stops a second
        // like from this screen.
        waitFor(() -> text(row(list, 4), R.id.tv_like).equals("1 Like"));
        assertFalse(row(list, 4).findViewById(R.id.tv_like).isEnabled());
        // what the server kept shows on a fresh screen
        open("1", 7);
        // Seven rows: the five seeded, plus the new comment and the new reply, now loaded back
        // from the server.
        assertEquals("1 Like", text(row(list, 4), R.id.tv_like));
        assertEquals("Thanks", text(row(list, 6), R.id.tvCmt));
    }

    @Test
    public void loadsMoreCommentsFiveAtATimeAfterOnesPostedHere() throws IOException {
        // Five top-level comments (parent_id 0) on course 1 are posted as the coach, so the first
        // page is full and a load-more row appears.
        for (int i = 1; i <= 5; i++)
            api(COACH, COACH_PWD, "course_comment", "course_id", "1", "parent_id", "0", "content", "Question " + i);
        loginAs(LEARNER, LEARNER_PWD);
        // 3 fixed rows, the newest 5 comments and the load-more row
        open("1", 9);
        // Comments are newest first, so the last one posted sits at the first comment row.
        assertEquals("Question 5", text(row(list, 3), R.id.tvCmt));
        // a comment posted here shows first, and the next page still starts after what is shown
        Dialog dialog = commentDialog(2, R.id.tvComment, "Mine");
        dialog.findViewById(R.id.tv_send_comment).performClick();
        waitFor(() -> !dialog.isShowing());
        assertEquals("Mine", text(row(list, 3), R.id.tvCmt));
        // With Mine inserted at row 3, the five paged comments fill rows 4 to 8, and the load-more
        // row moves from 8 to 9.
        row(list, 9).findViewById(R.id.tv_load_more).performClick();
        // The list goes from 10 rows to 11: the next page brings the seeded comment and its reply,
        // and the load-more row is gone. Question 1 is not repeated even though Mine shifted the
        // server's order by one.
        waitFor(() -> list.getAdapter().getItemCount() == 11);
        assertEquals("Question 1", text(row(list, 8), R.id.tvCmt));
        assertEquals("Is there a certificate?", text(row(list, 9), R.id.tvCmt));
        assertEquals("Not yet.", text(row(list, 10), R.id.tvCmt));
    }

    @Test
    public void refusesEmptyAndLoggedOutCommentsAndAsksBeforeDiscarding() {
        // There is no loginAs here, so the screen loads as a logged-out visitor and still shows
        // the same five seeded rows.
        open("1", 5);
        // an empty box sends nothing and stays open
        Dialog dialog = commentDialog(2, R.id.tvComment, "  ");
        dialog.findViewById(R.id.tv_send_comment).performClick();
        // Whitespace-only text is refused before any call, and the send control stays in place.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.tv_send_comment).getVisibility());
        // logged out, the server refuses: the box stays open with its text
        ((EditText) dialog.findViewById(R.id.ed_comment)).setText("Hello");
        dialog.findViewById(R.id.tv_send_comment).performClick();
        // The refusal is only visible as a toast, so waiting on its text keeps the next assertions
        // from running before the reply arrives.
        waitFor(() -> "onFail".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(dialog.isShowing());
        assertEquals("Hello", ((EditText) dialog.findViewById(R.id.ed_comment)).getText().toString());
        // The failed send added no row; the list still holds the five seeded rows.
        assertEquals(5, list.getAdapter().getItemCount());

        // a tap outside a non-empty box asks first; Remove closes both
        dialog.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, -10, -10, 0));
        // The confirmation is the newest dialog, shown over the comment box.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        // Pressing the positive button dismisses the confirmation and the comment box together.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> !dialog.isShowing());
        // an empty box just closes
        Dialog empty = commentDialog(2, R.id.tvComment, "");
        empty.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, -10, -10, 0));
        assertFalse(empty.isShowing());
        // No confirmation was opened, so the latest dialog is still the empty box itself.
        assertTrue(ShadowDialog.getLatestDialog() == empty);

        // an unknown course shows the server's message and no header
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseDetailsActivity.class).putExtra("KEY_COURSE_DTO", "99");
        activity = Robolectric.buildActivity(CourseDetailsActivity.class, intent).setup().get();
        waitFor(() -> "Course not found".equals(ShadowToast.getTextOfLatestToast()));
        // The header stays hidden because no course data ever arrived to fill it.
        assertEquals(View.GONE, activity.findViewById(R.id.layout_header).getVisibility());
    }
}
