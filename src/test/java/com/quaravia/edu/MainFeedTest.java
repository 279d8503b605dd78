package com.quaravia.edu;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

/**
 * MainActivity's first page fills with the seeded videos from the API replacement.
 */
public class MainFeedTest extends ApiTestBase {

    @Test
    public void firstPageShowsTheNewestSeededVideos() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>"
        Fragment page = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":0");
        final RecyclerView list = (RecyclerView) page.getView().findViewById(R.id.recyclerView);

        // 13 seeded videos: a full first page of 10, then the loading row that asks for more
        waitFor(() -> list.getAdapter().getItemCount() == 11);
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);

        TextView title = (TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvTitle);
        assertEquals("Icons that work", title.getText().toString());
    }
}
