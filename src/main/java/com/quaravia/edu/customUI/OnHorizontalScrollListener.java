package com.quaravia.edu.customUI;

import android.support.v7.widget.RecyclerView;

/**
 * The horizontal twin of OnVerticalScrollListener: "top" is the left end, "bottom" the right end,
 * "up" a scroll to the left and "down" a scroll to the right.
 */
public class OnHorizontalScrollListener extends RecyclerView.OnScrollListener {

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (!recyclerView.canScrollHorizontally(-1)) {
            onScrolledToTop();
        }
        if (!recyclerView.canScrollHorizontally(1)) {
            onScrolledToBottom();
        }
        if (dx < 0) {
            onScrolledUp();
        } else if (dx > 0) {
            onScrolledDown();
        }
    }

    public void onScrolledUp() {
    }

    public void onScrolledDown() {
    }

    public void onScrolledToTop() {
    }

    public void onScrolledToBottom() {
    }
}
