/*
 * Holds a comment content row view for a RecyclerView, with no fields or behavior of its own.
 */
package com.quaravia.edu.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class CommentContentViewHolder extends RecyclerView.ViewHolder {

    public CommentContentViewHolder(View v) {
        super(v);
    }
}
