/*
 * Opens the lesson list from the course screen's lesson control, then checks which lesson is
 * marked and which file plays as lessons end and rows are tapped. state reduces the screen to one
 * string: a + or - per row for the active marker, a space, then the last path segment of the video
 * URI. For this course's three lessons that gives strings such as "+-- lesson1.mp4". The end of a
 * video is simulated by calling the completion listener stored on the VideoView shadow.
 */
package com.quaravia.edu;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVideoView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The lessons of bought course 1 (three lessons), opened from the course screen.
 */
public class LessonTest extends ApiTestBase {

    /** Which rows show the active marker, as "+" and "-", and the lesson file that plays. */
    static String state(LessionActivity activity) {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerView);
        // Waiting until no layout is pending means every row is bound before the loop reads its
        // holder; an unbound row would return null.
        waitFor(() -> !list.isLayoutRequested());
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++)
            s.append(list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.iv_active).getVisibility() == View.VISIBLE ? "+" : "-");
        String uri = shadowOf((VideoView) activity.findViewById(R.id.videoView)).getVideoURIString();
        // Only the part after the last slash is kept, so the server's base URL never enters the
        // compared string.
        return s + " " + uri.substring(uri.lastIndexOf('/') + 1);
    }

    @Test
    public void firstLessonPlaysATapPlaysThatLessonAndCompletionMovesOn() {
        loginAs(LEARNER, LEARNER_PWD);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseDetailsActivity.class).putExtra("KEY_COURSE_DTO", "1");
        CourseDetailsActivity course = Robolectric.buildActivity(CourseDetailsActivity.class, intent).setup().get();
        RecyclerView info = (RecyclerView) course.findViewById(R.id.recyclerView);
        // The test waits both for _isDetails and for a bound first row, because the lesson control
        // lives on that row.
        waitFor(() -> course._isDetails() && info.findViewHolderForAdapterPosition(0) != null);
        info.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.layout_status_four).performClick();
        Intent lessons = shadowOf(course).getNextStartedActivity();
        assertEquals(LessionActivity.class.getName(), lessons.getComponent().getClassName());

        LessionActivity activity = Robolectric.buildActivity(LessionActivity.class, lessons).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerView);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Installing the JDK", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_title)).getText().toString());
        // Opening the list starts on the first lesson: the first row is marked and lesson1 is
        // playing.
        assertEquals("+-- lesson1.mp4", state(activity));
        ShadowVideoView video = shadowOf((VideoView) activity.findViewById(R.id.videoView));
        // The first lesson is actually started, not only loaded.
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());

        // The listener is called directly, with no player, as the end of playback would call it.
        video.getOnCompletionListener().onCompletion(null);
        assertEquals("-+- lesson2.mp4", state(activity));

        // Tapping a row's root switches both the marker and the playing file to that lesson.
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.layout_root).performClick();
        assertEquals("--+ lesson3.mp4", state(activity));
        // the last lesson's end stays on it
        video.getOnCompletionListener().onCompletion(null);
        assertEquals("--+ lesson3.mp4", state(activity));

        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.layout_root).performClick();
        assertEquals("+-- lesson1.mp4", state(activity));
        // Returning to the first lesson starts playback again.
        assertTrue(video.getCurrentVideoState() == ShadowVideoView.START);
    }
}
