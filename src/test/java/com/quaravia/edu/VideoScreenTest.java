/*
 * Opens BoughtDetailsActivity for a video id against the API server that ApiTestBase prepares, and
 * checks its single RecyclerView, whose rows are typed by the Const.VIDEO_DETAIL_* constants. The
 * rows are a header with like, dislike, follow, share and description controls, then the author's
 * courses, the related videos, and a paged, threaded comment list fed through a bottom dialog.
 * Helpers find rows by view type and index instead of by position, so a check still holds when
 * rows are added above. row scrolls and waits until the holder is bound, and tapHeader waits until
 * the header shows the server's answer. Tests that need a user call loginAs before open, while the
 * logged-out test checks that each action starts LoginActivity instead.
 */
package com.quaravia.edu;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.quaravia.edu._class.Const;
import com.quaravia.edu._class.Statics;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The video screen (BoughtDetailsActivity with VideoDetailsFragment) on seeded
 * video 1 of teacher: comments 3 and 1, reply 2 under 1; learner likes it and follows teacher.
 */
public class VideoScreenTest extends ApiTestBase {
    /**
     * Short names for the view types that these tests look up most often.
     */
    static final int HEADER = Const.VIDEO_DETAIL_TYPE_2, COURSE = Const.VIDEO_DETAIL_SUGGEST_LESSION_CONTENT,
            RELATED = Const.VIDEO_DETAIL_RELATED_CONTENT, RELATED_MORE = Const.VIDEO_DETAIL_RELATED_LOAD_MORE,
            COMMENT = Const.VIDEO_DETAIL_COMMENT_CONTENT, COMMENT_MORE = Const.VIDEO_DETAIL_COMMENT_LOADMORE;

    /** The screen as a list row starts it, once courses, related videos and comments are in. */
    static BoughtDetailsActivity open(String videoId) {
        // The video id goes in as KEY_VIDEODTO, the way a list row starts this screen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BoughtDetailsActivity.class)
                .putExtra(Statics.KEY_VIDEODTO, videoId);
        BoughtDetailsActivity activity = Robolectric.buildActivity(BoughtDetailsActivity.class, intent).setup().get();
        // types is rebuilt on every check because the adapter keeps growing as each call returns.
        waitFor(() -> types(activity).contains(COURSE) && types(activity).contains(RELATED) && types(activity).contains(COMMENT));
        return activity;
    }

    static RecyclerView list(Activity activity) {
        // Returns null when the layout has no list, as for an unknown video.
        return (RecyclerView) activity.findViewById(R.id.recyclerView);
    }

    static List<Integer> types(Activity activity) {
        // Holds the view type of each adapter position in order; it stays empty when there is no
        // list.
        List<Integer> types = new ArrayList<>();
        RecyclerView list = list(activity);
        if (list != null)
            for (int i = 0; i < list.getAdapter().getItemCount(); i++)
                types.add(list.getAdapter().getItemViewType(i));
        return types;
    }

    /** The bound view of the n-th row of a type, scrolled into view. */
    static View row(Activity activity, int type, int n) {
        List<Integer> types = types(activity);
        // Assumes that rows of one type are consecutive; for example, with the first COMMENT row
        // at position 13, n = 2 gives position 15, and the assert catches a position that lands on
        // another type.
        int position = types.indexOf(type) + n;
        assertEquals(type, (int) types.get(position));
        RecyclerView list = list(activity);
        // The RecyclerView binds only rows on screen, so the list is scrolled first and the test
        // waits until a holder exists for that position.
        list.scrollToPosition(position);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static int icon(View row, int id) {
        // Robolectric's shadow reports which resource the drawable was created from, so icons can
        // be compared with R.drawable values.
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    static void click(Activity activity, int type, int n, int id) {
        // The row is looked up again on every call, because replies from the server rebind rows.
        row(activity, type, n).findViewById(id).performClick();
    }

    /** Taps a view and waits until the header row shows what the reply changed. */
    static View tapHeader(Activity activity, int id, int textId, String expected) {
        click(activity, HEADER, 0, id);
        // The header is looked up again on each check and once more before it is returned, since
        // the reply rebinds it.
        waitFor(() -> text(row(activity, HEADER, 0), textId).equals(expected));
        return row(activity, HEADER, 0);
    }

    static Intent loginStarted(Activity activity) {
        // The test fails unless the next activity started for a result is LoginActivity; the
        // intent is returned so a result can be sent back to it.
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void opensThePlayingVideoWithHeaderCoursesRelatedAndThreadedComments() {
        BoughtDetailsActivity activity = open("1");
        VideoView video = (VideoView) activity.findViewById(R.id.videoView);
        // The player is given the video's media file and started, so the shadow reports the START
        // state.
        assertTrue(shadowOf(video).getVideoURIString().endsWith("/media/video1.mp4"));
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());

        // header, two author courses, 5 related videos and their load-more, then the comments
        assertEquals(Arrays.asList(HEADER, Const.VIDEO_DETAIL_SUGGEST_LESSION, COURSE, COURSE,
                Const.VIDEO_DETAIL_RELATED_LESSONS, RELATED, RELATED, RELATED, RELATED, RELATED, RELATED_MORE,
                Const.VIDEO_DETAIL_COMMENT_TITLE, Const.VIDEO_DETAIL_SEND_COMMENT, COMMENT, COMMENT, COMMENT), types(activity));
        View header = row(activity, HEADER, 0);
        assertEquals("Java basics: variables", text(header, R.id.tv_title));
        // Logged out, tv_like shows video 1's like count, 2.
        assertEquals("2", text(header, R.id.tv_like));
        assertEquals("Android for beginners", text(row(activity, COURSE, 0), R.id.tv_title));
        assertEquals("Java from zero", text(row(activity, COURSE, 1), R.id.tv_title));

        // newest comment first; the reply follows its parent, indented one step, with no reply button
        int step = Const.getDimenInPx(activity, R.dimen.comment_margin);
        String[] texts = {"Nice and clear.", "Great video, thank you!", "Glad it helped."};
        for (int i = 0; i < 3; i++) {
            View comment = row(activity, COMMENT, i);
            assertEquals(texts[i], text(comment, R.id.tvCmt));
            // Only the third comment, the reply, has the left margin, and its reply button is
            // hidden.
            assertEquals(i == 2 ? step : 0, ((LinearLayout.LayoutParams) comment.findViewById(R.id.layout_av).getLayoutParams()).leftMargin);
            assertEquals(i == 2 ? View.GONE : View.VISIBLE, comment.findViewById(R.id.tv_reply).getVisibility());
        }

        // turned: the screen is built again for the same video
        ActivityController<BoughtDetailsActivity> turned = Robolectric.buildActivity(BoughtDetailsActivity.class, activity.getIntent()).setup();
        // A second screen is built from the same intent and then recreated, and each time its list
        // must end up with the same types as the first screen.
        waitFor(() -> types(turned.get()).equals(types(activity)));
        turned.recreate();
        waitFor(() -> types(turned.get()).equals(types(activity)));
        assertEquals("Java basics: variables", text(row(turned.get(), HEADER, 0), R.id.tv_title));
    }

    @Test
    public void likeDislikeAndClearChangeCountersAndIcons() {
        loginAs(LEARNER, LEARNER_PWD);
        BoughtDetailsActivity activity = open("1");
        // The learner has liked video 1, so the logged-in header starts with ic_like.
        assertEquals(R.drawable.ic_like, icon(row(activity, HEADER, 0), R.id.iv_like));

        // Tapping like when the video is already liked removes the like: the count goes from 2 to
        // 1 and the icon changes to ic_like_un.
        View header = tapHeader(activity, R.id.layout_status_one, R.id.tv_like, "1");
        assertEquals(R.drawable.ic_like_un, icon(header, R.id.iv_like));

        // A dislike sets the dislike count to 1 while the like count stays at 1.
        header = tapHeader(activity, R.id.layout_status_two, R.id.tv_dislike, "1");
        assertEquals(R.drawable.ic_dislike, icon(header, R.id.iv_dislike));
        assertEquals("1", text(header, R.id.tv_like));

        // Tapping dislike again clears it, so neither vote is left.
        header = tapHeader(activity, R.id.layout_status_two, R.id.tv_dislike, "0");
        assertEquals(R.drawable.ic_dislike_un, icon(header, R.id.iv_dislike));
        assertEquals(R.drawable.ic_like_un, icon(header, R.id.iv_like));
    }

    @Test
    public void followAndUnfollowTheAuthor() {
        loginAs(LEARNER, LEARNER_PWD);
        BoughtDetailsActivity activity = open("1");
        View header = row(activity, HEADER, 0);
        // ic_sub with a rating of 2 means the learner already follows the teacher; the first tap
        // unfollows, giving 1, and the second follows again, giving 2.
        assertEquals(R.drawable.ic_sub, icon(header, R.id.iv_star));
        assertEquals("2", text(header, R.id.tv_rating));

        header = tapHeader(activity, R.id.layout_status_three, R.id.tv_rating, "1");
        assertEquals(R.drawable.ic_sub_un, icon(header, R.id.iv_star));
        header = tapHeader(activity, R.id.layout_status_three, R.id.tv_rating, "2");
        assertEquals(R.drawable.ic_sub, icon(header, R.id.iv_star));
    }

    @Test
    public void shareTheVideoLinkAndToggleTheDescription() {
        BoughtDetailsActivity activity = open("1");
        click(activity, HEADER, 0, R.id.layout_status_four);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // Sharing starts a chooser that wraps a send intent whose text ends in the video's web
        // path.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("/web/video/1"));

        View header = row(activity, HEADER, 0);
        // The excerpt starts hidden; each tap toggles it and swaps the info icon, checked first
        // for showing and then for hiding.
        assertEquals(View.GONE, header.findViewById(R.id.tv_excerpt).getVisibility());
        assertEquals(R.drawable.ic_infor_focus_un, icon(header, R.id.iv_information));
        for (int expected : new int[]{View.VISIBLE, View.GONE}) {
            click(activity, HEADER, 0, R.id.layout_status_five);
            // expected is a new variable in each loop pass, so the lambda can capture it.
            waitFor(() -> row(activity, HEADER, 0).findViewById(R.id.tv_excerpt).getVisibility() == expected);
            assertEquals(expected == View.VISIBLE ? R.drawable.ic_infor_focus : R.drawable.ic_infor_focus_un,
                    icon(row(activity, HEADER, 0), R.id.iv_information));
        }
    }

    /** The bottom comment dialog, opened from the comment box or a comment's reply button. */
    static Dialog dialog(Activity activity, int type, int n, int id) {
        click(activity, type, n, id);
        // The dialog is the latest one Robolectric saw, and the assert makes sure the click really
        // showed it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    static void send(Dialog dialog, String text) {
        ((EditText) dialog.findViewById(R.id.ed_comment)).setText(text);
        dialog.findViewById(R.id.tv_send_comment).performClick();
    }

    @Test
    public void commentAndReplyThroughTheBottomDialog() {
        loginAs(LEARNER, LEARNER_PWD);
        BoughtDetailsActivity activity = open("1");
        Dialog dialog = dialog(activity, Const.VIDEO_DETAIL_SEND_COMMENT, 0, R.id.tvComment);
        // When opened from the comment box, the dialog hides tvName, which a reply fills with the
        // name of the person being answered.
        assertEquals(View.GONE, dialog.findViewById(R.id.tvName).getVisibility());
        send(dialog, "My first comment");
        waitFor(() -> !dialog.isShowing());
        // A new comment is placed first among the comments.
        assertEquals("My first comment", text(row(activity, COMMENT, 0), R.id.tvCmt));

        // a reply to "Nice and clear." (now the second comment) names Bob and lands just below it, indented
        Dialog reply = dialog(activity, COMMENT, 1, R.id.tv_reply);
        assertEquals("Bob", ((TextView) reply.findViewById(R.id.tvName)).getText().toString());
        send(reply, "Thanks Bob");
        waitFor(() -> !reply.isShowing());
        View row = row(activity, COMMENT, 2);
        assertEquals("Thanks Bob", text(row, R.id.tvCmt));
        // The reply row hides its reply button and is indented by one comment_margin.
        assertEquals(View.GONE, row.findViewById(R.id.tv_reply).getVisibility());
        assertEquals(Const.getDimenInPx(activity, R.dimen.comment_margin),
                ((LinearLayout.LayoutParams) row.findViewById(R.id.layout_av).getLayoutParams()).leftMargin);
    }

    /** A finger lifted far from the comment box. */
    static void touchOutside(Dialog dialog) {
        // A single ACTION_UP at 5000, 5000 with no down event before it, far from the dialog's
        // content.
        dialog.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5000, 5000, 0));
    }

    @Test
    public void emptyBoxSendsNothingAndTypedTextAsksBeforeDiscard() {
        loginAs(LEARNER, LEARNER_PWD);
        BoughtDetailsActivity activity = open("1");
        Dialog dialog = dialog(activity, Const.VIDEO_DETAIL_SEND_COMMENT, 0, R.id.tvComment);
        // Spaces only count as an empty comment.
        send(dialog, "   ");
        // a call would have swapped the send button for the spinner
        assertTrue(dialog.isShowing());
        assertEquals(View.GONE, dialog.findViewById(R.id.progressBar).getVisibility());
        // Still three comments, so nothing was added.
        assertEquals(3, Collections.frequency(types(activity), COMMENT));

        // empty: a touch outside just closes
        touchOutside(dialog);
        // The box was empty, so the dialog closes without asking.
        assertFalse(dialog.isShowing());

        // typed: a touch outside asks; "continue" keeps the text, "discard" closes
        Dialog typed = dialog(activity, Const.VIDEO_DETAIL_SEND_COMMENT, 0, R.id.tvComment);
        ((EditText) typed.findViewById(R.id.ed_comment)).setText("half written");
        touchOutside(typed);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // The confirmation shows remove_cmt; the negative button keeps the dialog and its text,
        // and the positive one closes it without posting.
        assertEquals(activity.getString(R.string.remove_cmt), ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> !confirm.isShowing());
        assertTrue(typed.isShowing());
        touchOutside(typed);
        AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
        // The second touch builds a new confirmation instead of showing the first one again.
        assertNotEquals(confirm, again);
        again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> !typed.isShowing());
        assertEquals(3, Collections.frequency(types(activity), COMMENT));
    }

    @Test
    public void likeACommentPostOneAndLoadMoreComments() throws Exception {
        // four more top-level comments make six: a full first page of five and a load-more row
        for (int i = 1; i <= 4; i++)
            CourseDetailsTest.api(COACH, COACH_PWD, "video_comment", "video_id", "1", "parent_id", "0", "content", "More " + i);
        loginAs(LEARNER, LEARNER_PWD);
        BoughtDetailsActivity activity = open("1");
        // Six top-level comments exist, but only five are shown; "Great video, thank you!" and its
        // reply are left for the load-more row.
        assertEquals(5, Collections.frequency(types(activity), COMMENT));

        // "Nice and clear." is the fifth: no likes yet
        assertEquals("Nice and clear.", text(row(activity, COMMENT, 4), R.id.tvCmt));
        assertEquals("Like", text(row(activity, COMMENT, 4), R.id.tv_like));
        // Liking changes "Like" to "1 Like" and disables the button, so the comment cannot be
        // liked again from here.
        click(activity, COMMENT, 4, R.id.tv_like);
        waitFor(() -> text(row(activity, COMMENT, 4), R.id.tv_like).equals("1 Like"));
        assertFalse(row(activity, COMMENT, 4).findViewById(R.id.tv_like).isEnabled());

        // a comment posted here shows first, and the next page still starts after what is shown
        Dialog dialog = dialog(activity, Const.VIDEO_DETAIL_SEND_COMMENT, 0, R.id.tvComment);
        send(dialog, "Mine");
        waitFor(() -> !dialog.isShowing());
        // Loading more after a local post must neither repeat "Nice and clear." nor skip "Great
        // video, thank you!", and the full order below checks both.
        click(activity, COMMENT_MORE, 0, R.id.tv_load_more);
        waitFor(() -> !types(activity).contains(COMMENT_MORE));
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < Collections.frequency(types(activity), COMMENT); i++)
            texts.add(text(row(activity, COMMENT, i), R.id.tvCmt));
        assertEquals(Arrays.asList("Mine", "More 4", "More 3", "More 2", "More 1", "Nice and clear.",
                "Great video, thank you!", "Glad it helped."), texts);
        // Position 6 is "Nice and clear." after "Mine" pushed it down one, and its like is still
        // shown after the load-more.
        assertEquals("1 Like", text(row(activity, COMMENT, 6), R.id.tv_like));
    }

    @Test
    public void relatedVideosLoadMoreAndATapReloadsWithThatVideo() {
        BoughtDetailsActivity activity = open("1");
        // Load more adds five related videos, making ten, and the load-more row stays.
        click(activity, RELATED_MORE, 0, R.id.tv_load_more);
        waitFor(() -> Collections.frequency(types(activity), RELATED) == 10);
        assertTrue(types(activity).contains(RELATED_MORE));

        String title = text(row(activity, RELATED, 0), R.id.tv_title);
        assertNotEquals("Java basics: variables", title);
        // Tapping a related video reloads this screen with it: the header title and the player's
        // video change, then the courses and five related videos load again.
        click(activity, RELATED, 0, R.id.root);
        waitFor(() -> types(activity).contains(HEADER) && text(row(activity, HEADER, 0), R.id.tv_title).equals(title));
        VideoView video = (VideoView) activity.findViewById(R.id.videoView);
        assertFalse(shadowOf(video).getVideoURIString().endsWith("/media/video1.mp4"));
        waitFor(() -> types(activity).contains(COURSE) && types(activity).contains(RELATED));
        assertEquals(5, Collections.frequency(types(activity), RELATED));
    }

    @Test
    public void anAuthorCourseOpensTheCourseWhenBoughtElseTheBrowser() {
        loginAs(LEARNER, LEARNER_PWD);
        BoughtDetailsActivity activity = open("1");
        // Row 1 opens CourseDetailsActivity with course id 1, while row 0 opens an https page in
        // the browser.
        click(activity, COURSE, 1, R.id.root);
        Intent course = shadowOf(activity).getNextStartedActivity();
        assertEquals(CourseDetailsActivity.class.getName(), course.getComponent().getClassName());
        assertEquals("1", course.getStringExtra("KEY_COURSE_DTO"));

        click(activity, COURSE, 0, R.id.root);
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertTrue(browser.getData().toString().startsWith("https://"));
    }

    @Test
    public void loggedOutActionsAskToLogInAndTheLoginReloadsThePageAndTheMainHeader() {
        // A MainActivity is built first so that the test can later check that its header follows
        // the login made from the video screen.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        BoughtDetailsActivity activity = open("1");
        // Each entry gives a row type, an index and a view id; every tap must start LoginActivity
        // for a result, and only the last intent is kept for the reply.
        int[][] taps = {{HEADER, 0, R.id.layout_status_one}, {HEADER, 0, R.id.layout_status_two},
                {HEADER, 0, R.id.layout_status_three}, {Const.VIDEO_DETAIL_SEND_COMMENT, 0, R.id.tvComment},
                {COMMENT, 0, R.id.tv_reply}, {COMMENT, 0, R.id.tv_like}};
        Intent login = null;
        for (int[] tap : taps) {
            click(activity, tap[0], tap[1], tap[2]);
            login = loginStarted(activity);
        }
        // None of the taps opened a dialog, not even the comment box.
        assertNull(ShadowDialog.getLatestDialog());

        // logged out the header shows no vote; after the login result it shows the learner's like
        assertEquals(R.drawable.ic_like_un, icon(row(activity, HEADER, 0), R.id.iv_like));
        loginAs(LEARNER, LEARNER_PWD);
        // Storing the learner and then answering with Statics.LOGIN_SUCCESS makes the screen
        // reload with the learner's like, and MainActivity's tv_user_name shows the learner as
        // well.
        shadowOf(activity).receiveResult(login, Statics.LOGIN_SUCCESS, null);
        waitFor(() -> types(activity).contains(HEADER) && icon(row(activity, HEADER, 0), R.id.iv_like) == R.drawable.ic_like);
        assertEquals("Lan Tran", ((TextView) main.findViewById(R.id.tv_user_name)).getText().toString());
    }

    @Test
    public void anUnknownVideoShowsTheServersMessage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BoughtDetailsActivity.class)
                .putExtra(Statics.KEY_VIDEODTO, "999");
        BoughtDetailsActivity activity = Robolectric.buildActivity(BoughtDetailsActivity.class, intent).setup().get();
        // For id 999 the server's message appears as a toast, no list is built, and the player
        // never gets a video.
        waitFor(() -> "Video not found".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(list(activity));
        assertNull(shadowOf((VideoView) activity.findViewById(R.id.videoView)).getVideoURIString());
    }
}
