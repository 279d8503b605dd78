package com.quaravia.edu.customUI;

import android.support.v7.widget.RecyclerView;

/**
 * Turns RecyclerView scroll events into four callbacks that screens override to page. The ends are
 * checked on every event, layout passes (dy 0) included, so a list too short to scroll still
 * reports both ends and keeps paging until it fills the screen.
 */
public class OnVerticalScrollListener extends RecyclerView.OnScrollListener {

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (!recyclerView.canScrollVertically(-1)) {
            onScrolledToTop();
        }
        if (!recyclerView.canScrollVertically(1)) {
            onScrolledToBottom();
        }
        if (dy < 0) {
            onScrolledUp();
        } else if (dy > 0) {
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
