/*
 * Load-more row under a course's comments. Each bind shows the text button and hides the spinner.
 * Tapping swaps the two and asks the activity to fetch more comments through get_course_cmts.
 */
package com.quaravia.edu.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quaravia.edu.CourseDetailsActivity;
import com.quaravia.edu.R;

public class CourseDetailCommentLoadMore extends RecyclerView.ViewHolder {
    public Context context;
    private CourseDetailsActivity fm;
    public ProgressBar progressBar;
    public TextView tv_load_more;

    public CourseDetailCommentLoadMore(View v, Context context,
            CourseDetailsActivity fm) {
        super(v);
        this.fm = fm;
        this.context = context;
        tv_load_more = (TextView) v.findViewById(R.id.tv_load_more);
        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
    }
    
    public void handler(){
        progressBar.setVisibility(View.GONE);
        tv_load_more.setVisibility(View.VISIBLE);
        tv_load_more.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                progressBar.setVisibility(View.VISIBLE);
                // INVISIBLE rather than GONE keeps the row's size while the spinner shows. Only
                // the next bind brings the button back.
                tv_load_more.setVisibility(View.INVISIBLE);
                fm.get_course_cmts();
            }
        });
    }
}
