package com.quaravia.edu;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.quaravia.edu.MainActivityTest.row;
import static com.quaravia.edu.MainActivityTest.started;
import static com.quaravia.edu.MainActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The author screen with its profile row, courses and videos, following and opening.
 */
public class AuthorDetailsTest extends ApiTestBase {
    private AuthorDetailsActivity activity;
    private RecyclerView list;

    /** The screen as the author chips and rows start it, once it shows rows rows. */
    private void open(String authorId, int rows) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AuthorDetailsActivity.class)
                .putExtra("KEY_AUTHOR", authorId).putExtra("height_cover", 100);
        activity = Robolectric.buildActivity(AuthorDetailsActivity.class, intent).setup().get();
        list = (RecyclerView) activity.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter().getItemCount() == rows && !text(row(list, 0), R.id.tvName).isEmpty());
    }

    @Test
    public void showsProfileCoursesAndVideosFollowsAndOpens() {
        loginAs(LEARNER, LEARNER_PWD);
        // profile, course title, courses 2 and 1, video title, videos 11 to 2 and the loading row
        open("1", 16);
        assertEquals("Alice Nguyen", activity.getSupportActionBar().getTitle());
        View profile = row(list, 0);
        assertEquals("2", text(profile, R.id.tvSub));
        assertEquals("Bỏ theo dõi", text(profile, R.id.tvFollow));
        assertEquals("Android for beginners", text(row(list, 2), R.id.tv_title));
        assertEquals("Typography basics", text(row(list, 5), R.id.tvTitle));
        // the next page starts after the ten videos received: video 1, not one further on
        waitFor(() -> row(list, 15).findViewById(R.id.tvTitle) != null);
        assertEquals(16, list.getAdapter().getItemCount());
        assertEquals("Java basics: variables", text(row(list, 15), R.id.tvTitle));

        // unfollow, then follow again
        row(list, 0).findViewById(R.id.frFollow).performClick();
        waitFor(() -> text(row(list, 0), R.id.tvSub).equals("1"));
        assertEquals("Theo dõi", text(row(list, 0), R.id.tvFollow));
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.ivSub).getVisibility());
        row(list, 0).findViewById(R.id.frFollow).performClick();
        waitFor(() -> text(row(list, 0), R.id.tvSub).equals("2"));

        // a bought course opens the course screen, another one the browser; a video its screen
        row(list, 3).findViewById(R.id.root).performClick();
        assertEquals("1", started(activity, CourseDetailsActivity.class).getStringExtra("KEY_COURSE_DTO"));
        row(list, 2).findViewById(R.id.root).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
        row(list, 5).findViewById(R.id.rootLayout).performClick();
        assertEquals("11", started(activity, BoughtDetailsActivity.class).getStringExtra("KEY_VIDEODTO"));
    }

    @Test
    public void authorWithoutCoursesOrVideosAndLoggedOutFollow() {
        // the learner has neither: only the profile row is left
        open("2", 1);
        assertEquals("Lan Tran", text(row(list, 0), R.id.tvName));
        // logged out, following is refused and nothing changes
        row(list, 0).findViewById(R.id.frFollow).performClick();
        waitFor(() -> "onFail".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("0", text(row(list, 0), R.id.tvSub));
    }
}
