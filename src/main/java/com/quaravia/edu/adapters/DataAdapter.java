/*
 * Maps a list of InforDto entries to row layouts: video, related-lesson title, related lessons
 * with their load-more row, comment title, send-comment box, comments and a comment load-more row.
 * getItemViewType takes each entry's getType, or NULL_LAYOUT for a null entry, and
 * onCreateViewHolder inflates the matching layout and holder. The list is held by reference, so
 * the caller's changes to it appear after a notify call.
 */
package com.quaravia.edu.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quaravia.edu.R;
import com.quaravia.edu._class.Const;
import com.quaravia.edu.dto.InforDto;
import com.quaravia.edu.viewholder.CommentContentViewHolder;
import com.quaravia.edu.viewholder.CommentLoadmoreViewHolder;
import com.quaravia.edu.viewholder.CommentTitleViewHolder;
import com.quaravia.edu.viewholder.LessionsContentViewHolder;
import com.quaravia.edu.viewholder.LessionsLoadMoreViewHolder;
import com.quaravia.edu.viewholder.LessionsTitleViewHolder;
import com.quaravia.edu.viewholder.NullDataViewHolder;
import com.quaravia.edu.viewholder.SendCommentViewHolder;
import com.quaravia.edu.viewholder.VideoViewHolder;

import java.util.List;

public class DataAdapter extends RecyclerView.Adapter {
    /**
     * Must be non-null, because getItemCount reads its size without a check.
     */
    private List<InforDto> inforDtoList;
    private Context context;

    public DataAdapter(Context context, List<InforDto> inforDtoList) {
        this.context = context;
        this.inforDtoList = inforDtoList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        // The chain pairs each Const type with one layout and holder. Any type it does not match
        // gets the null-data placeholder in the final branch.
        if (viewType == Const.VIDEO) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_layout, parent, false);
            vh = new VideoViewHolder(v);
        } else if (viewType == Const.RELATED_LESSONS_TITLE) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.related_lesson_title_layout, parent, false);
            vh = new LessionsTitleViewHolder(v);
        } else if (viewType == Const.RELATED_LESSONS) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.related_lesson_layout, parent, false);
            vh = new LessionsContentViewHolder(v);
        }else if (viewType == Const.RELATED_LESSONS_LOADMORE) {
            // The related-lesson load-more row reuses the comment load-more layout, but with its
            // own holder class.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.comment_loadmore_layout, parent, false);
            vh = new LessionsLoadMoreViewHolder(v);
        }else if (viewType == Const.COMMENT_TITLE) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.comment_titile_layout, parent, false);
            vh = new CommentTitleViewHolder(v);
        }else if (viewType == Const.SEND_COMMENT) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.send_comment_layout, parent, false);
            vh = new SendCommentViewHolder(v);
        }else if (viewType == Const.COMMENT_CONTENT) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.comment_content_layout, parent, false);
            vh = new CommentContentViewHolder(v);
        } else if (viewType == Const.COMMENT_LOADMORE) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.comment_loadmore_layout, parent, false);
            vh = new CommentLoadmoreViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.null_data_layout, parent, false);
            vh = new NullDataViewHolder(v);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry maps to NULL_LAYOUT instead of failing on getType.
        return inforDtoList.get(position) == null ? Const.NULL_LAYOUT : inforDtoList.get(position).getType();
    }

    @Override
    public int getItemCount() {
        return inforDtoList.size();
    }
}
