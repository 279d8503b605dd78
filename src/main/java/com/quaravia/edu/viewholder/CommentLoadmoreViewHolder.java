/*
 * Holds the load-more row view of a comment list for a RecyclerView, with no extra behavior.
 */
package com.quaravia.edu.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class CommentLoadmoreViewHolder extends RecyclerView.ViewHolder {

    public CommentLoadmoreViewHolder(View v) {
        super(v);
    }
}
