/*
 * Shows the footer row of the related-videos list. Binding with handler() shows a load-more label,
 * and a tap swaps the label for a spinner and asks the owning VideoDetailsFragment to fetch more
 * related videos.
 */
package com.quaravia.edu.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quaravia.edu.R;
import com.quaravia.edu.fragments.VideoDetailsFragment;

public class VideoDetailRelatedLoadmore extends RecyclerView.ViewHolder {
    public Context context;
    public TextView tv_load_more;
    public ProgressBar progressBar;
    private VideoDetailsFragment fm;

    public VideoDetailRelatedLoadmore(View v, Context context, VideoDetailsFragment fm) {
        super(v);
        this.fm = fm;
        this.context = context;

        tv_load_more = (TextView) v.findViewById(R.id.tv_load_more);
        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
    }

    /**
     * Resets the row to its idle state on each bind, because a recycled holder may still show the
     * spinner from an earlier tap.
     */
    public void handler() {
        progressBar.setVisibility(View.GONE);
        tv_load_more.setVisibility(View.VISIBLE);
        tv_load_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                progressBar.setVisibility(View.VISIBLE);
                tv_load_more.setVisibility(View.INVISIBLE);
                fm.related_videos();
            }
        });
    }
}
