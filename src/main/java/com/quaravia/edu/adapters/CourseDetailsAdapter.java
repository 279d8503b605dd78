/*
 * Renders a course details screen as one RecyclerView list of BoughtDetailsDto rows: course
 * information, comment title, a send-comment box, comments, reply boxes and a load-more row, each
 * picked by the row's type. Entry 0 carries the course's BoughtDto. Binding copies it into
 * send-comment, reply and comment rows, and updateListLession and updateCountCmt change it in
 * place before redrawing row 0. The hosting CourseDetailsActivity is passed to several holders and
 * is called back to focus a reply box and to advance its offset when a comment is posted. New
 * comment pages go where the load-more row was, or just after the send-comment row.
 */
package com.quaravia.edu.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quaravia.edu.CourseDetailsActivity;
import com.quaravia.edu.R;
import com.quaravia.edu._class.Const;
import com.quaravia.edu.dto.BoughtDetailsDto;
import com.quaravia.edu.dto.BoughtDto;
import com.quaravia.edu.viewholder.CommentTextCourseVH;
import com.quaravia.edu.viewholder.CourseDetailCommentContent;
import com.quaravia.edu.viewholder.CourseDetailCommentLoadMore;
import com.quaravia.edu.viewholder.CourseDetailInformation;
import com.quaravia.edu.viewholder.CourseDetailSendComment;
import com.quaravia.edu.viewholder.NullDataViewHolder;
import com.quaravia.edu.viewholder.VideoDetailCommentTitle;

import java.util.List;

public class CourseDetailsAdapter extends RecyclerView.Adapter {
    private List<BoughtDetailsDto> inforDtoList;
    private Context context;
    private CourseDetailsActivity fm;
    /**
     * Passed on to the information and comment holders when they are created.
     */
    private int width;


    /**
     * Redraws one row only, so the caller must pass that row's current index.
     */
    public void itemChanged(int position) {
        notifyItemChanged(position);
    }

    public CourseDetailsAdapter(Context context, List<BoughtDetailsDto> inforDtoList, CourseDetailsActivity fm, int width) {
        this.context = context;
        this.inforDtoList = inforDtoList;
        this.fm = fm;
        this.width = width;
    }

    /**
     * Copies only lesson and comments from freshly loaded data into entry 0's BoughtDto, then
     * redraws row 0 alone. Every other field of entry 0 keeps its old value.
     */
    public void updateListLession(BoughtDto data) {
        inforDtoList.get(0).boughtDto.lesson = data.lesson;
        inforDtoList.get(0).boughtDto.comments = data.comments;
        notifyItemChanged(0);
    }

    /**
     * Rebinds every row without changing the list.
     */
    public void updateTimeOut() {
        notifyDataSetChanged();
    }

    /**
     * Adds one to the comment count, which entry 0 holds as a string; for example, "4" becomes
     * "5". A count that cannot be parsed is reset to "1". An empty string is left unchanged and
     * nothing is redrawn. The count must not be null.
     */
    public void updateCountCmt() {
        String cmt = inforDtoList.get(0).boughtDto.comments;
        if (cmt.length() > 0) {
            try {
                int count = Integer.parseInt(cmt);
                count++;
                inforDtoList.get(0).boughtDto.comments = ""+count;
                notifyItemChanged(0);
            } catch (Exception e) {
                inforDtoList.get(0).boughtDto.comments = "1";
                notifyItemChanged(0);
                e.printStackTrace();
            }
        }
    }

    /**
     * Inserts the row at index, shifts later rows down and redraws everything. When isAddEditText
     * is true, the activity is asked to focus the edit box at that same index, so the inserted row
     * must be the one holding it.
     */
    public void addCommentReplyLayout(BoughtDetailsDto dto, int index, boolean isAddEditText) {
        this.inforDtoList.add(index, dto);
        notifyDataSetChanged();
        if (isAddEditText) {
            fm.focusEditText(index);
        }

    }

    /**
     * Puts a newly posted comment directly after the send-comment row, so it shows first. If there
     * is no send-comment row, index stays 0 and the increment places the comment at position 1,
     * right after the first row.
     */
    public void addMessageComment(BoughtDetailsDto msg) {
        int index = 0;
        for (int i = 0, n = inforDtoList.size(); i < n; i++) {
            if (this.inforDtoList.get(i).type == Const.VIDEO_DETAIL_SEND_COMMENT) {
                index = i;
                break;
            }
        }
        index++;
        this.inforDtoList.add(index, msg);
        notifyDataSetChanged();
        // the server lists the new comment first, so the next page starts one later
        fm.offset++;
    }

    /**
     * Removes the first load-more row, if there is one, and rebinds. The break stops the loop
     * before it can read past the shortened list, since n is not updated.
     */
    public void removeShowMore() {
        for (int i = 0, n = this.inforDtoList.size(); i < n; i++) {
            if (this.inforDtoList.get(i).type == Const.VIDEO_DETAIL_COMMENT_LOADMORE) {
                this.inforDtoList.remove(i);
                break;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Puts a page of comments where the load-more row was, so the page follows the comments
     * already shown. For example, with load-more at index 7, that row is removed and the page
     * fills index 7 onward. The break after remove keeps the loop from indexing past the shortened
     * list.
     */
    public void add_comment(List<BoughtDetailsDto> list_comment) {
        boolean isLoadMore = false;
        int index = 0;
        for (int i = 0, n = inforDtoList.size(); i < n; i++) {
            if (this.inforDtoList.get(i).type == Const.VIDEO_DETAIL_COMMENT_LOADMORE) {
                this.inforDtoList.remove(i);
                isLoadMore = true;
                index = i;
                break;
            }
        }
        // without a load-more row, insert right after the send-comment row
        if (!isLoadMore) {
            for (int i = 0, n = inforDtoList.size(); i < n; i++) {
                if (this.inforDtoList.get(i).type == Const.VIDEO_DETAIL_SEND_COMMENT) {
                    index = i;
                    break;
                }
            }
            index++;
            this.inforDtoList.addAll(index, list_comment);
        } else {
            this.inforDtoList.addAll(index, list_comment);
        }
        notifyDataSetChanged();
    }

    public void update_first_item(BoughtDto boughtDto) {
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        // Each row type gets its own holder, and holders that change the list or call the activity
        // receive this adapter and fm. Any type the chain does not match falls through to the
        // empty placeholder holder.
        if (viewType == Const.VIDEO_DETAIL_TYPE_2) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.course_details_information_layout, parent, false);
            vh = new CourseDetailInformation(v, context, this, fm, width);
        } else if (viewType == Const.VIDEO_DETAIL_COMMENT_TITLE) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.comment_titile_layout, parent, false);
            vh = new VideoDetailCommentTitle(v);
        } else if (viewType == Const.VIDEO_DETAIL_SEND_COMMENT) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.text_comment_layout, parent, false);
            vh = new CommentTextCourseVH(v, context, this, 0, fm);
        } else if (viewType == Const.VIDEO_DETAIL_COMMENT_CONTENT) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.comment_content_layout, parent, false);
            vh = new CourseDetailCommentContent(v, context, this, fm, width);
        } else if (viewType == Const.VIDEO_DETAIL_COMMENT_LOADMORE) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.comment_loadmore_layout, parent, false);
            vh = new CourseDetailCommentLoadMore(v, context, fm);
        } else if (viewType == Const.VIDEO_DETAIL_REPLY_COMMENT) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.send_comment_layout, parent, false);
            vh = new CourseDetailSendComment(v, context, this, 1);
        }  else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.null_data_layout, parent, false);
            vh = new NullDataViewHolder(v);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BoughtDetailsDto obj = inforDtoList.get(position);
        // The information holder gets only the course data, not the row wrapper.
        if (holder instanceof CourseDetailInformation) {
            ((CourseDetailInformation) holder).handler(obj.boughtDto, position);
        } else if (holder instanceof CourseDetailSendComment) {
            // Before binding, entry 0's BoughtDto is written into the row object itself, so
            // send-comment, reply and comment holders all see the course's current state.
            obj.boughtDto = inforDtoList.get(0).boughtDto;
            ((CourseDetailSendComment) holder).handler(obj, position);
        } else if (holder instanceof CourseDetailCommentContent) {
            obj.boughtDto = inforDtoList.get(0).boughtDto;
            ((CourseDetailCommentContent) holder).handler(obj, position);
        } else if (holder instanceof CourseDetailCommentLoadMore) {
            ((CourseDetailCommentLoadMore) holder).handler();
        }  else if (holder instanceof CommentTextCourseVH) {
            obj.boughtDto = inforDtoList.get(0).boughtDto;
            ((CommentTextCourseVH) holder).handler(obj, position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A null row yields NULL_LAYOUT here instead of failing when its type is read.
        return inforDtoList.get(position) == null ? Const.NULL_LAYOUT : inforDtoList.get(position).type;
    }

    @Override
    public int getItemCount() {
        return inforDtoList.size();
    }
}
