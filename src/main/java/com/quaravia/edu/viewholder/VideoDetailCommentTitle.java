/*
 * Header row for the comments section that only wraps its layout and binds nothing.
 */
package com.quaravia.edu.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class VideoDetailCommentTitle extends RecyclerView.ViewHolder {

    public VideoDetailCommentTitle(View view) {
        super(view);
    }
}
