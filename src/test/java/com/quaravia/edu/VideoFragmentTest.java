/*
 * Exercises VideoFragment on MainActivity's pages 0 and 1, with the search also on page 2, against
 * the API server that ApiTestBase prepares. The tests cover paging and pull-to-refresh of the
 * all-videos feed, the following feed with its followed-authors strip, the two-column authors
 * grid, and the sectioned search results. pullDown feeds raw touch events to the refresh layout,
 * followTwelve registers and follows users through HttpRequest, and types turns a list into one
 * string so that whole layouts are compared in a single check. click idles the main looper after
 * each tap, so started activities and posted UI work can be seen by the next assertion.
 */
package com.quaravia.edu;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.quaravia.edu._class.HttpRequest;
import com.quaravia.edu.dto.RegisterDataDto;
import com.quaravia.edu.dto.RegisterResultDto;
import com.quaravia.edu.dto.SubscribeDto;
import com.quaravia.edu.interfaces.RegisterCallBack;
import com.quaravia.edu.interfaces.SubscribeCallBack;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;

import static android.os.Looper.getMainLooper;
import static com.quaravia.edu.MainActivityTest.page;
import static com.quaravia.edu.MainActivityTest.row;
import static com.quaravia.edu.MainActivityTest.start;
import static com.quaravia.edu.MainActivityTest.started;
import static com.quaravia.edu.MainActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * VideoFragment's feeds on pages 0 and 1, the followed-authors strip, the authors grid
 * and the search (the first page of videos is MainFeedTest's).
 */
public class VideoFragmentTest extends ApiTestBase {

    /** A finger pulling the list down from its top, as SwipeRefreshLayout reads it. */
    static void pullDown(View v) {
        // All events share one down time t and move 20 ms apart, a drag at x 50 from y 10 down to
        // y 600, before the finger lifts at t + 120.
        long t = SystemClock.uptimeMillis();
        int[] ys = {10, 40, 200, 400, 600};
        for (int i = 0; i < ys.length; i++)
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, 50, ys[i], 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 50, 600, 0));
    }

    /** The view types of a list's rows, e.g. "2 3 4". */
    static String types(RecyclerView list) {
        // A list whose rows have the types 2, 3 and 4 gives "2 3 4": a space goes before every
        // entry except the first.
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++)
            s.append(i == 0 ? "" : " ").append(list.getAdapter().getItemViewType(i));
        return s.toString();
    }

    /** Registers ten users and lets the stored user follow them and the coach: twelve follows. */
    static void followTwelve(Context c) {
        // done is a one-element array so that the anonymous callbacks can increment it; it counts
        // the registrations and then the follows.
        int[] done = {0};
        // one at a time, so that user0 to user9 get the ids 4 to 13
        for (int i = 0; i < 10; i++) {
            RegisterDataDto u = new RegisterDataDto();
            u.name = "user" + i;
            u.email = u.name + "@example.com";
            u.password = "secret";
            // onFail and VolleyError leave done unchanged, so a failed registration keeps the wait
            // below from being satisfied.
            HttpRequest.Register(c, u, new RegisterCallBack() {
                public void onSuccess(RegisterResultDto r) { done[0]++; }
                public void onFail(RegisterResultDto r) { }
                public void VolleyError() { }
            });
            // n copies i + 1 because the lambda may capture only effectively final locals.
            int n = i + 1;
            waitFor(() -> done[0] == n);
        }
        // Ids 3 to 13 are eleven follows: the coach, id 3, and the ten new users; with the teacher
        // the learner already follows, that makes the twelve.
        for (int id = 3; id <= 13; id++)
            new HttpRequest(c).action_follow("set", "" + id, new SubscribeCallBack() {
                public void onSuccess(SubscribeDto d) { done[0]++; }
                public void onFail() { }
                public void VolleyError() { }
            });
        // 21 is the 10 registrations plus the 11 follow successes.
        waitFor(() -> done[0] == 21);
    }

    /**
     * Idling the main looper runs the activity starts and UI updates posted by the click before
     * the caller checks them.
     */
    static void click(View row, int id) {
        row.findViewById(id).performClick();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void allVideosFeedLoadsMoreRefreshesAndOpensAVideo() throws Exception {
        MainActivity a = start();
        View p = page(a, 0);
        RecyclerView list = (RecyclerView) p.findViewById(R.id.recyclerView);
        // The first page fills the list to 11 rows.
        waitFor(() -> list.getAdapter().getItemCount() == 11);
        row(list, 0);

        // the loading row at the bottom asks for the next page; a short page ends the list
        list.scrollBy(0, 100000);
        // The second page adds only two rows, making 13, and a further scroll to the bottom leaves
        // the count at 13.
        waitFor(() -> list.getAdapter().getItemCount() == 13);
        assertEquals("Java basics: variables", text(row(list, 12), R.id.tvTitle));
        list.scrollBy(0, 100000);
        shadowOf(getMainLooper()).idle();
        assertEquals(13, list.getAdapter().getItemCount());

        // pulling from the top reloads the first page only
        list.scrollToPosition(0);
        shadowOf(getMainLooper()).idle();
        // srl is the refresh layout that wraps the list, and pullDown sends the touch events to it
        // directly.
        ViewGroup srl = (ViewGroup) p.findViewById(R.id.srl);
        pullDown(srl);
        // the spinner's animation ends in a draw, which legacy graphics skip: end it as draw would
        Method end = View.class.getDeclaredMethod("onAnimationEnd");
        end.setAccessible(true);
        // The spinner is whichever of srl's two children is not the list; its protected
        // onAnimationEnd is called by reflection, after which the list goes back to the 11 rows of
        // the first page.
        end.invoke(srl.getChildAt(srl.getChildAt(0) == list ? 1 : 0));
        waitFor(() -> list.getAdapter().getItemCount() == 11);

        click(row(list, 0), R.id.rootLayout);
        // The row's click passes the video id as a string extra, and the top row's video has id
        // 13.
        assertEquals("13", started(a, BoughtDetailsActivity.class).getStringExtra("KEY_VIDEODTO"));
    }

    @Test
    public void followingFeedAsksToLogInThenShowsFollowedAuthorsVideosAndStrip() {
        // on a turned screen, whose tabs are built again
        MainActivity a = MainActivityTest.turned();
        View p = page(a, 1);
        assertEquals(View.VISIBLE, p.findViewById(R.id.layout_not_login).getVisibility());
        assertEquals(View.GONE, p.findViewById(R.id.layout_login).getVisibility());
        // an empty following feed shows the authors grid; following them needs a login
        RecyclerView authors = (RecyclerView) p.findViewById(R.id.list_author);
        // Logged out, the following feed is empty, so the authors grid loads in its place with two
        // authors.
        waitFor(() -> authors.getAdapter().getItemCount() == 2);
        assertEquals(View.VISIBLE, p.findViewById(R.id.tv_no_data).getVisibility());
        assertEquals(View.VISIBLE, p.findViewById(R.id.srl_author).getVisibility());
        click(row(authors, 1), R.id.layout_not_sub);
        // Following from the grid without a login fails, and the failure shows the toast text
        // "onFail".
        waitFor(() -> "onFail".equals(ShadowToast.getTextOfLatestToast()));

        // The login result is sent only after the login and the twelve follows are stored, so the
        // reload that follows it sees them.
        p.findViewById(R.id.button_login).performClick();
        Intent login = started(a, LoginActivity.class);
        loginAs(LEARNER, LEARNER_PWD);
        followTwelve(a);
        shadowOf(a).receiveResult(login, 2, null);

        // the followed authors' videos, newest first, and the strip: "view all", then ten authors
        RecyclerView list = (RecyclerView) p.findViewById(R.id.recyclerView);
        // The followed authors' feed fills 11 rows, with "Icons that work" at the top.
        waitFor(() -> list.getAdapter().getItemCount() == 11);
        assertEquals("Icons that work", text(row(list, 0), R.id.tvTitle));
        assertEquals(View.VISIBLE, p.findViewById(R.id.layout_login).getVisibility());
        assertEquals(View.GONE, p.findViewById(R.id.srl_author).getVisibility());
        RecyclerView strip = (RecyclerView) p.findViewById(R.id.tagRecyclerView);
        waitFor(() -> strip.getAdapter().getItemCount() == 12);
        assertEquals(a.getString(R.string.view_all), text(row(strip, 0), R.id.tv));
        assertEquals("Alice Nguyen", text(row(strip, 1), R.id.tv));
        // its right end brings the last two
        strip.scrollBy(100000, 0);
        // After the scroll the strip holds 13 rows, the view-all entry and all twelve followed
        // authors, with user9 last.
        waitFor(() -> strip.getAdapter().getItemCount() == 13);
        assertEquals("user9", text(row(strip, 12), R.id.tv));
        click(row(strip, 1), R.id.rootTag);
        // Tapping Alice Nguyen opens AuthorDetailsActivity with author id 1.
        assertEquals("1", started(a, AuthorDetailsActivity.class).getStringExtra("KEY_AUTHOR"));
    }

    @Test
    public void authorsGridFollowsUnfollowsAndOpensAnAuthor() {
        loginAs(LEARNER, LEARNER_PWD);
        MainActivity a = start();
        View p = page(a, 1);
        RecyclerView strip = (RecyclerView) p.findViewById(R.id.tagRecyclerView);
        // The learner follows only the teacher here, so the strip holds the view-all entry and one
        // author.
        waitFor(() -> strip.getAdapter().getItemCount() == 2);
        // Tapping view all swaps the video list, srl, for the authors grid, srl_author.
        click(row(strip, 0), R.id.rootTag);
        assertEquals(View.VISIBLE, p.findViewById(R.id.srl_author).getVisibility());
        assertEquals(View.GONE, p.findViewById(R.id.srl).getVisibility());

        RecyclerView authors = (RecyclerView) p.findViewById(R.id.list_author);
        assertEquals(2, ((GridLayoutManager) authors.getLayoutManager()).getSpanCount());
        waitFor(() -> authors.getAdapter().getItemCount() == 2);
        // the learner follows the teacher (row 0), not the coach (row 1)
        assertEquals(View.VISIBLE, row(authors, 0).findViewById(R.id.fr_sub).getVisibility());
        assertEquals(View.VISIBLE, row(authors, 1).findViewById(R.id.fr_not_sub).getVisibility());
        // Each grid row has a follow control, layout_not_sub, and an unfollow control, layout_sub;
        // once the server answers, the row switches which of fr_sub and fr_not_sub is visible.
        click(row(authors, 1), R.id.layout_not_sub);
        waitFor(() -> row(authors, 1).findViewById(R.id.fr_sub).getVisibility() == View.VISIBLE);
        click(row(authors, 0), R.id.layout_sub);
        waitFor(() -> row(authors, 0).findViewById(R.id.fr_not_sub).getVisibility() == View.VISIBLE);

        click(row(authors, 1), R.id.rootTag);
        // Opening the coach's row passes the coach's id, 3.
        assertEquals("3", started(a, AuthorDetailsActivity.class).getStringExtra("KEY_AUTHOR"));
    }

    /**
     * Sets the query and fires the search editor action, the same path as the search key on the
     * soft keyboard.
     */
    static void search(View page, String query) {
        ((EditText) page.findViewById(R.id.edSearch)).setText(query);
        ((EditText) page.findViewById(R.id.edSearch)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void searchShowsFourSectionsOpensResultsSearchesATagAndClears() {
        loginAs(LEARNER, LEARNER_PWD);
        MainActivity a = start();
        View p = page(a, 1);
        EditText box = (EditText) p.findViewById(R.id.edSearch);
        RecyclerView results = (RecyclerView) p.findViewById(R.id.recyclerViewSearch);
        View clear = p.findViewById(R.id.ivRemoveSearch);

        // a blank query searches nothing
        box.setText("  ");
        // A query made only of spaces leaves the results hidden after the search icon is tapped.
        p.findViewById(R.id.ivSearch).performClick();
        assertEquals(View.GONE, results.getVisibility());

        search(p, "an");
        assertEquals(View.VISIBLE, clear.getVisibility());
        // course, video, tag and teacher titles, each followed by its rows
        String sections = "2 3 4 5 5 5 5 5 5 5 6 7 8 9";
        // The whole string is compared, so a missing or extra row in any section keeps the wait
        // from passing.
        waitFor(() -> types(results).equals(sections));
        // Row 1 is the course under its title and opens a VIEW intent; row 3 is the first video,
        // id 12; row 13 is the teacher row and opens author 2.
        click(row(results, 1), R.id.root);
        assertEquals(Intent.ACTION_VIEW, shadowOf(a).getNextStartedActivity().getAction());
        click(row(results, 3), R.id.root);
        assertEquals("12", started(a, BoughtDetailsActivity.class).getStringExtra("KEY_VIDEODTO"));
        click(row(results, 13), R.id.rootTag);
        assertEquals("2", started(a, AuthorDetailsActivity.class).getStringExtra("KEY_AUTHOR"));

        // a tag chip searches that tag
        click(row((RecyclerView) row(results, 11).findViewById(R.id.recyclerView), 0), R.id.tvTag);
        assertEquals("android", box.getText().toString());
        waitFor(() -> types(results).equals("2 3 4 5 5 5 5 6 7"));

        clear.performClick();
        assertEquals("", box.getText().toString());
        assertEquals(View.GONE, results.getVisibility());
        assertEquals(View.GONE, clear.getVisibility());

        search(p, "zzz");
        // A query with no match gives a single row of type 1, which shows tv_no_data.
        waitFor(() -> types(results).equals("1"));
        assertEquals(View.VISIBLE, row(results, 0).findViewById(R.id.tv_no_data).getVisibility());

        // page 2 searches the same way, and its tag chips search there
        View p2 = page(a, 2);
        // Page 2 has its own results list, searchRecyclerView, and is expected to give the same
        // section layout for the same query.
        RecyclerView results2 = (RecyclerView) p2.findViewById(R.id.searchRecyclerView);
        search(p2, "an");
        waitFor(() -> types(results2).equals(sections));
        click(row((RecyclerView) row(results2, 11).findViewById(R.id.recyclerView), 0), R.id.tvTag);
        assertEquals("android", text(p2, R.id.edSearch));
        waitFor(() -> types(results2).equals("2 3 4 5 5 5 5 6 7"));
    }
}
