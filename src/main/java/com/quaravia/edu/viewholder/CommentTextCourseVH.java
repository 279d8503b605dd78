/*
 * Row for the comment-entry text in a course details list. It keeps the context, adapter, type and
 * activity it was built with. Each bind attaches a click listener that passes the bound item and
 * position to the activity's handlerComment.
 */
package com.quaravia.edu.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.quaravia.edu.CourseDetailsActivity;
import com.quaravia.edu.R;
import com.quaravia.edu.adapters.CourseDetailsAdapter;
import com.quaravia.edu.dto.BoughtDetailsDto;

public class CommentTextCourseVH extends RecyclerView.ViewHolder {
    private Context context;
    private CourseDetailsActivity in;
    private CourseDetailsAdapter adapter;
    private int type;
    private TextView tvComment;

    public CommentTextCourseVH(View v, Context context,
            CourseDetailsAdapter adapter, int type, CourseDetailsActivity in) {
        super(v);
        this.context = context;
        this.adapter = adapter;
        this.type = type;
        this.in = in;
        tvComment = (TextView) v.findViewById(R.id.tvComment);
    }

    /**
     * Call this on every bind. It replaces any earlier listener, so a recycled row forwards the
     * item and position from its latest bind rather than an older one.
     */
    public void handler(final BoughtDetailsDto detailsDto, final int position) {
        tvComment.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                in.handlerComment(context, detailsDto, position, type, adapter);
            }
        });
    }
}
