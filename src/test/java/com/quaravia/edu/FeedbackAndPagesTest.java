/*
 * Checks the feedback screen and the two text pages, reaching each one through its row on the
 * profile tab as a user would. openRow builds a MainActivity, selects its fourth page and clicks
 * tv1 inside the given row, then returns the intent that the click started. Each test builds the
 * target activity from that intent, so the extras the row sets are part of what is checked. Server
 * replies are seen through the latest toast and through views that change once a call completes.
 */
package com.quaravia.edu;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quaravia.edu.stub.ApiServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static com.quaravia.edu.BoughtTabTest.page;
import static com.quaravia.edu.BoughtTabTest.pull;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Feedback (CommentsActivity) and the About and Terms pages (RulesActivity),
 * opened from the profile tab's rows.
 */
public class FeedbackAndPagesTest extends ApiTestBase {

    /** The screen that the profile tab's row opens. */
    static Intent openRow(int row) {
        // A fresh MainActivity per call means the returned intent can only come from this click.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Page 3 is the profile tab. The click goes to tv1 inside the row, not to the row view
        // itself.
        page(main, 3).findViewById(row).findViewById(R.id.tv1).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void feedbackRefusesEmptyTextAndSendsTypedText() {
        loginAs(LEARNER, LEARNER_PWD);
        Intent intent = openRow(R.id.v4);
        assertEquals(CommentsActivity.class.getName(), intent.getComponent().getClassName());
        CommentsActivity activity = Robolectric.buildActivity(CommentsActivity.class, intent).setup().get();
        EditText text = (EditText) activity.findViewById(R.id.edComment);
        final View send = activity.findViewById(R.id.btnSend);

        // Whitespace-only text is refused locally with a toast, and the button never enters its
        // disabled sending state.
        text.setText("   ");
        send.performClick();
        assertEquals("input message", ShadowToast.getTextOfLatestToast());
        assertTrue(send.isEnabled());

        // a refused send (the session is gone) shows the server's message and keeps the text
        text.setText("More Android lessons, please");
        ApiServer.reset();
        send.performClick();
        // The send button stays disabled while the call is in flight, so its return to enabled
        // marks the reply.
        waitFor(() -> send.isEnabled());
        assertEquals("Please log in again", ShadowToast.getTextOfLatestToast());
        assertEquals("More Android lessons, please", text.getText().toString());

        // Logging in again restores a session, and the same text, still in the box, is sent.
        loginAs(LEARNER, LEARNER_PWD);
        send.performClick();
        waitFor(() -> send.isEnabled());
        assertEquals("Thank you for your feedback", ShadowToast.getTextOfLatestToast());
        // Only a successful send clears the box.
        assertEquals("", text.getText().toString());
    }

    @Test
    public void aboutAndTermsShowTheirPagesReloadOnPullAndFailWithNoData() throws Exception {
        loginAs(LEARNER, LEARNER_PWD);
        Intent about = openRow(R.id.v5);
        assertEquals(RulesActivity.class.getName(), about.getComponent().getClassName());
        // The row passes the page's slug in KEY_PAGE, and RulesActivity requests that page from
        // the server.
        assertEquals("gioi-thieu", about.getStringExtra("KEY_PAGE"));
        RulesActivity activity = Robolectric.buildActivity(RulesActivity.class, about).setup().get();
        final TextView content = (TextView) activity.findViewById(R.id.tv_content);
        // The page loads asynchronously. Matching one phrase keeps the test independent of the
        // rest of the page text.
        waitFor(() -> content.getText().toString().contains("Short video lessons"));

        // a pull loads the page again
        content.setText("");
        final SwipeRefreshLayout srl = (SwipeRefreshLayout) activity.findViewById(R.id.srl);
        pull(srl);
        // Both conditions matter: the refresh indicator has stopped and the content is back.
        waitFor(() -> !srl.isRefreshing() && content.getText().toString().contains("Short video lessons"));
        // The progress bar is hidden again once the reload completes.
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());

        Intent terms = openRow(R.id.v6);
        assertEquals("dieu-khoan-nguoi-dung", terms.getStringExtra("KEY_PAGE"));
        activity = Robolectric.buildActivity(RulesActivity.class, terms).setup().get();
        final TextView termsContent = (TextView) activity.findViewById(R.id.tv_content);
        waitFor(() -> termsContent.getText().toString().contains("Be kind in comments"));

        // an unknown page: the no-data text and the server's message
        activity = Robolectric.buildActivity(RulesActivity.class, new Intent().putExtra("KEY_PAGE", "no-such-page")).setup().get();
        final TextView none = (TextView) activity.findViewById(R.id.tv_content);
        // The expected text is read from the app's resources, so the check follows the string
        // resource.
        final String noData = activity.getString(R.string.no_data);
        waitFor(() -> none.getText().toString().equals(noData));
        assertEquals("Page not found", ShadowToast.getTextOfLatestToast());
    }
}
