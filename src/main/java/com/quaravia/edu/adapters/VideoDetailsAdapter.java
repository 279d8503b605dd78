/*
 * Drives a RecyclerView that shows one flat list of VideoDetailsDto rows of mixed kinds: a header
 * row at index 0, a comment title, a send-comment box, comments, load-more rows, and related and
 * suggested lesson sections. Each row's type field picks both the inflated layout and the view
 * holder, and onBindViewHolder hands the row to that holder. The insert and remove methods find a
 * marker row by its type (a section title, the send-comment box or a load-more row), splice rows
 * after it or in its place, and then refresh the whole list. The constructor keeps the caller's
 * list reference, so the adapter and the caller share the same list.
 */
package com.quaravia.edu.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quaravia.edu.BoughtDetailsActivity;
import com.quaravia.edu.R;
import com.quaravia.edu._class.Const;
import com.quaravia.edu.dto.VideoDetailsDto;
import com.quaravia.edu.dto.VideoDto;
import com.quaravia.edu.fragments.VideoDetailsFragment;
import com.quaravia.edu.viewholder.CommentTextVH;
import com.quaravia.edu.viewholder.NullDataViewHolder;
import com.quaravia.edu.viewholder.SuggestLessionContentViewHolder;
import com.quaravia.edu.viewholder.SuggestLessionViewHolder;
import com.quaravia.edu.viewholder.VideoDetailCommentContent;
import com.quaravia.edu.viewholder.VideoDetailCommentLoadMore;
import com.quaravia.edu.viewholder.VideoDetailCommentTitle;
import com.quaravia.edu.viewholder.VideoDetailRelatedContent;
import com.quaravia.edu.viewholder.VideoDetailRelatedLession;
import com.quaravia.edu.viewholder.VideoDetailRelatedLoadmore;
import com.quaravia.edu.viewholder.VideoDetailSendComment;
import com.quaravia.edu.viewholder.VideoDetailTypeTwo;

import java.util.List;

public class VideoDetailsAdapter extends RecyclerView.Adapter {
    /**
     * Row 0 must exist and hold the current videoDto, because update_first_item and every
     * comment-row bind read index 0.
     */
    private List<VideoDetailsDto> inforDtoList;
    private Context context;
    private BoughtDetailsActivity in;
    private VideoDetailsFragment fm;
    private String TAG = "VideoDetailsAdapter";
    private int width;
    private int height_cover;

    /**
     * height_cover is passed only to suggestion content holders. width is passed to the type-2,
     * comment content and (in URL images) layout holders.
     */
    public VideoDetailsAdapter(Context context, List< VideoDetailsDto> inforDtoList, VideoDetailsFragment fm, BoughtDetailsActivity in, int height_cover, int width) {
        this.context = context;
        this.inforDtoList = inforDtoList;
        this.fm = fm;
        this.in = in;
        this.height_cover = height_cover;
        this.width = width;
    }


    public void itemChanged(int position) {
        this.notifyItemChanged(position);
    }

    public void updateTimeOut() {
        notifyDataSetChanged();
    }

    /**
     * The index must be between 0 and size, or add throws. Focus is requested only after
     * notifyDataSetChanged, so the row at that index has been announced before the fragment looks
     * for its edit text.
     */
    public void addCommentReplyLayout(VideoDetailsDto dto, int index, boolean isAddEditText) {
        inforDtoList.add(index, dto);
        notifyDataSetChanged();
        if (isAddEditText) {
            fm.focusEditText(index);
        }

    }

    /**
     * New comments appear at the top of the comment section, directly below the input box.
     */
    public void addMessageComment(VideoDetailsDto msg) {
        // insert right after the send-comment item
        int index = 0;

        int n = inforDtoList.size();

        // If no send-comment row exists, index stays 0 and the comment is inserted at 1, directly
        // after the header row. Example: with the send-comment row at 3, the comment goes to 4.
        for (int i = 0; i < n; i++) {
            if (inforDtoList.get(i).type == Const.VIDEO_DETAIL_SEND_COMMENT) {
                index = i;
                break;

            }
        }
        index += 1;
        inforDtoList.add(index, msg);
        notifyDataSetChanged();
        // the server lists the new comment first, so the next page starts one later
        fm.offset++;
    }

    /**
     * Only the first row of the given type is removed. If no row matches, the list is unchanged
     * but is still fully refreshed.
     */
    public void removeShowMore(int type) {
        int n = inforDtoList.size();
        for (int i = 0; i < n; i++) {
            if (inforDtoList.get(i).type == type) {
                // Breaking right after the remove is required: the list has shrunk, so continuing
                // with the old n could index past the end.
                inforDtoList.remove(i);
                break;
            }
        }
        notifyDataSetChanged();
    }

    public void removeSuggestTitle() {
        int n = inforDtoList.size();
        for (int i = 0; i < n; i++) {
            if (inforDtoList.get(i).type == Const.VIDEO_DETAIL_SUGGEST_LESSION) {
                inforDtoList.remove(i);
                break;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * When type is 0, the rows are inserted after the suggest title. Any other type instead merges
     * the new boughtDto values into rows already in the list, matching them by course_id.
     */
    public void add_suggest_video(List<VideoDetailsDto> list_related_video, int type) {
        Log.d(TAG, "add_suggest_video");
        int index = 0;
        int n = inforDtoList.size();
        if (type == 0){
            boolean isLoadMore = false;

            if (!isLoadMore) {
                // Without a suggest title, index stays 0 and the rows go in from position 1.
                for (int i = 0; i < n; i++) {
                    if (inforDtoList.get(i).type == Const.VIDEO_DETAIL_SUGGEST_LESSION) {
                        index = i;
                        break;

                    }
                }
                index += 1;
                inforDtoList.addAll(index, list_related_video);
            } else {
                inforDtoList.addAll(index, list_related_video);
            }
            notifyDataSetChanged();
        } else {
            Log.d(TAG,"update");
            //update
            try {
                for (VideoDetailsDto obj : list_related_video) {
                    String id = obj.boughtDto.course_id;
                    // Only the first list row whose boughtDto has the same course_id receives the
                    // new value. Rows without a boughtDto are passed over.
                    for (VideoDetailsDto item : inforDtoList) {

                       if (item.boughtDto != null)
                       {
                           if (id.equals(item.boughtDto.course_id)) {
                               item.boughtDto = obj.boughtDto;
                               Log.d(TAG,"=====");

                               break;
                           }
                       }else {
                           continue;
                       }

                    }
                }

                notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }

    /**
     * If a related load-more row exists, it is removed and the new rows take its position.
     * Example: load-more at 7 plus three new rows gives the rows 7, 8 and 9, and no load-more row
     * remains. Otherwise the rows go after the related title, or at 1 if there is none.
     */
    public void add_related_video(List<VideoDetailsDto> list_related_video) {
        int index = 0;
        int n = inforDtoList.size();
        boolean isLoadMore = false;
        for (int i = 0; i < n; i++) {
            if (inforDtoList.get(i).type == Const.VIDEO_DETAIL_RELATED_LOAD_MORE) {
                inforDtoList.remove(i);
                isLoadMore = true;
                index = i;
                break;
            }
        }
        // The size is re-read because the removal above may have shortened the list by one.
        n = inforDtoList.size();
        if (!isLoadMore) {
            for (int i = 0; i < n; i++) {
                if (inforDtoList.get(i).type == Const.VIDEO_DETAIL_RELATED_LESSONS) {
                    index = i;
                    break;
                }
            }
            index += 1;
            inforDtoList.addAll(index, list_related_video);
        } else {
            inforDtoList.addAll(index, list_related_video);
        }
        notifyDataSetChanged();
    }

    /**
     * Same splice as add_related_video, but the anchor is the comment load-more row. When that row
     * is absent, the anchor is the send-comment row, so the first page of comments lands right
     * below the input box.
     */
    public void add_comment(List<VideoDetailsDto> list_comment) {
        int index = 0;
        int n = inforDtoList.size();
        boolean isLoadMore = false;
        for (int i = 0; i < n; i++) {
            if (inforDtoList.get(i).type == Const.VIDEO_DETAIL_COMMENT_LOADMORE) {
                inforDtoList.remove(i);
                isLoadMore = true;
                index = i;
                break;
            }
        }
        n = inforDtoList.size();
        if (!isLoadMore) {
            for (int i = 0; i < n; i++) {
                if (inforDtoList.get(i).type == Const.VIDEO_DETAIL_SEND_COMMENT) {
                    index = i;
                    break;
                }
            }
            index += 1;
            inforDtoList.addAll(index, list_comment);
        } else {
            inforDtoList.addAll(index, list_comment);
        }
        notifyDataSetChanged();
    }

    /**
     * Only row 0 is redrawn. Comment rows pick up the new videoDto the next time they are bound,
     * because binding copies it from row 0.
     */
    public void update_first_item(VideoDto videoDto) {
        inforDtoList.get(0).videoDto = videoDto;
        notifyItemChanged(0);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        View v;
        // Each type constant maps to one layout and holder. Related load-more reuses the comment
        // load-more layout, and the suggest title reuses the related-title layout. Any other
        // value, including NULL_LAYOUT, gets the null-data holder.
        if (viewType == Const.VIDEO_DETAIL_TYPE_2) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_details_type_2_layout, parent, false);
            vh = new VideoDetailTypeTwo(v, context, this, in, width);

        } else if (viewType == Const.VIDEO_DETAIL_COMMENT_TITLE) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.comment_titile_layout, parent, false);
            vh = new VideoDetailCommentTitle(v);
        } else if (viewType == Const.VIDEO_DETAIL_SEND_COMMENT) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.text_comment_layout, parent, false);
            // The 0 passed here and the 1 passed to the reply holder let the holders tell a
            // top-level comment box from a reply box.
            vh = new CommentTextVH(v, context, this, 0, in, fm);
        } else if (viewType == Const.VIDEO_DETAIL_COMMENT_CONTENT) {

            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.comment_content_layout, parent, false);
            vh = new VideoDetailCommentContent(v, context, this, in, width);

        } else if (viewType == Const.VIDEO_DETAIL_COMMENT_LOADMORE) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.comment_loadmore_layout, parent, false);
            vh = new VideoDetailCommentLoadMore(v, context, fm);
        } else if (viewType == Const.VIDEO_DETAIL_RELATED_LESSONS) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.related_lesson_title_layout, parent, false);
            vh = new VideoDetailRelatedLession(v, context);
        } else if (viewType == Const.VIDEO_DETAIL_RELATED_CONTENT) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.related_lesson_layout, parent, false);
            vh = new VideoDetailRelatedContent(v, context, in);
        } else if (viewType == Const.VIDEO_DETAIL_RELATED_LOAD_MORE) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.comment_loadmore_layout, parent, false);
            vh = new VideoDetailRelatedLoadmore(v, context, fm);
        } else if (viewType == Const.VIDEO_DETAIL_REPLY_COMMENT) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.send_comment_layout, parent, false);
            vh = new VideoDetailSendComment(v, context, this, 1, in);

        } else if (viewType == Const.VIDEO_DETAIL_SUGGEST_LESSION) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.related_lesson_title_layout, parent, false);
            vh = new SuggestLessionViewHolder(v, context);
        } else if (viewType == Const.VIDEO_DETAIL_SUGGEST_LESSION_CONTENT) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.suggest_lession_layout, parent, false);
            vh = new SuggestLessionContentViewHolder(v, context, height_cover);
        } else {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.null_data_layout, parent, false);
            vh = new NullDataViewHolder(v);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Holders are chosen by class, not by type, so a holder class has one meaning whatever its
        // row's type was.
        VideoDetailsDto obj = inforDtoList.get(position);
        if (holder instanceof VideoDetailTypeTwo) {
            ((VideoDetailTypeTwo) holder).handler(obj, position);
        } else if (holder instanceof VideoDetailCommentContent) {
            // The header's videoDto is written into the stored comment row itself, so the row
            // keeps this value until the next bind overwrites it.
            obj.videoDto = inforDtoList.get(0).videoDto;
            ((VideoDetailCommentContent) holder).handler(obj, position);
        } else if (holder instanceof VideoDetailSendComment) {
            obj.videoDto = inforDtoList.get(0).videoDto;
            ((VideoDetailSendComment) holder).handler(obj, position);
        } else if (holder instanceof VideoDetailCommentLoadMore) {
            ((VideoDetailCommentLoadMore) holder).handler();
        } else if (holder instanceof VideoDetailRelatedContent) {
            ((VideoDetailRelatedContent) holder).handler(obj, position);

        } else if (holder instanceof VideoDetailRelatedLoadmore) {
            ((VideoDetailRelatedLoadmore) holder).handler();
        } else if (holder instanceof SuggestLessionViewHolder) {
            ((SuggestLessionViewHolder) holder).handler();
        } else if (holder instanceof SuggestLessionContentViewHolder) {
            ((SuggestLessionContentViewHolder) holder).handler(obj.boughtDto, position);
        } else if (holder instanceof VideoDetailRelatedLession) {
            ((VideoDetailRelatedLession) holder).handler();
        } else if (holder instanceof CommentTextVH) {
            obj.videoDto = inforDtoList.get(0).videoDto;
            ((CommentTextVH) holder).handler(obj, position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry maps to NULL_LAYOUT and therefore gets the null-data holder. No instanceof
        // branch in onBindViewHolder matches that holder, so nothing is bound for it.
        return inforDtoList.get(position) == null ? Const.NULL_LAYOUT : inforDtoList.get(position).type;
    }

    @Override
    public int getItemCount() {
        return inforDtoList.size();
    }


}
