// The host's part of the start (not part of the app): runs the app in Robolectric against the API
// replacement. It starts ApiServer (through ApiTestBase), launches MainActivity in NATIVE graphics,
// waits for the first page of videos, prints what the screen shows and saves target/start.png.
// Run it with `mvn -q test -Dtest=Start`.
package com.quaravia.edu.stub;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quaravia.edu.ApiTestBase;
import com.quaravia.edu.MainActivity;
import com.quaravia.edu.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends ApiTestBase {

    @Test
    public void start() throws IOException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>"
        Fragment page = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":0");
        final RecyclerView list = (RecyclerView) page.getView().findViewById(R.id.recyclerView);
        final View splash = activity.findViewById(R.id.ivSplash);
        waitFor(() -> list.getChildCount() > 0 && list.findViewHolderForAdapterPosition(0) != null);
        // the splash hides 2 s after onCreate on the looper clock
        waitFor(() -> splash.getVisibility() == View.GONE);

        ViewGroup title = (ViewGroup) activity.findViewById(R.id.layout_title);
        for (int i = 0; i < title.getChildCount(); i++) {
            if (title.getChildAt(i) instanceof TextView)
                System.out.println("Header: " + ((TextView) title.getChildAt(i)).getText());
        }
        System.out.println("Login: " + ((TextView) activity.findViewById(R.id.tv_user_name)).getText());
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tabs);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            TextView tab = (TextView) tabs.getTabAt(i).getCustomView().findViewById(R.id.tvTitle);
            System.out.println("Tab " + (i + 1) + ": " + tab.getText());
        }
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView video = (TextView) list.getChildAt(i).findViewById(R.id.tvTitle);
            if (video != null)
                System.out.println("Video: " + video.getText());
        }

        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/start.png");
    }
}
