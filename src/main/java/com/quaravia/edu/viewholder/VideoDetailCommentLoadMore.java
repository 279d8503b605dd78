/*
 * Footer row that asks the details fragment for more comments. Each bind resets it to show the
 * load text with the spinner hidden. A tap switches to the spinner and calls get_video_cmts, and
 * the row keeps that state until it is bound again.
 */
package com.quaravia.edu.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quaravia.edu.R;
import com.quaravia.edu.fragments.VideoDetailsFragment;

public class VideoDetailCommentLoadMore extends RecyclerView.ViewHolder {
    public Context context;
    public TextView tv_load_more;
    public ProgressBar progressBar;
    private VideoDetailsFragment fm;

    public VideoDetailCommentLoadMore(View v, Context context, VideoDetailsFragment fm) {
        super(v);
        this.fm = fm;
        this.context = context;
        tv_load_more = (TextView) v.findViewById(R.id.tv_load_more);
        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
    }

    public void handler() {
        progressBar.setVisibility(View.GONE);
        tv_load_more.setVisibility(View.VISIBLE);
        tv_load_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressBar.setVisibility(View.VISIBLE);
                // INVISIBLE rather than GONE keeps the text's space, so the row does not change
                // size while loading.
                tv_load_more.setVisibility(View.INVISIBLE);
                fm.get_video_cmts();
            }
        });
    }
}
