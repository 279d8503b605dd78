/*
 * Shows the main video list in a RecyclerView. An entry whose type_search equals
 * Statics.VIDEO_LOADING gets a spinner row; every other entry gets a video card with a cover
 * image, the duration, the author avatar, a details line and the title. Every cover is sized to
 * the height_cover passed to the constructor. The cover URL is taken from several size fields in a
 * fixed fallback order. The details line joins the author, the view count and the relative time
 * with " / ". Tapping a card opens BoughtDetailsActivity for that video_id.
 */
package com.quaravia.edu.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quaravia.edu.BoughtDetailsActivity;
import com.quaravia.edu.R;
import com.quaravia.edu._class.Const;
import com.quaravia.edu._class.Statics;
import com.quaravia.edu.dto.VideoDto;

import java.util.ArrayList;
import java.util.List;

public class VideoAdapter extends RecyclerView.Adapter {
    private String TAG = "VideoAdapter";
    private Context context;
    private List<VideoDto> videoDtoList;
    /**
     * The cover height, in pixels as LayoutParams take it, applied to every card.
     */
    private int height_cover;

    public VideoAdapter(Context context, List<VideoDto> videoDtoList,int height_cover) {
        this.context = context;
        this.videoDtoList = videoDtoList;
        this.height_cover = height_cover;
    }

    public void update(List<VideoDto> videoDtoList) {
        // Null becomes an empty list, and notifyDataSetChanged makes RecyclerView rebind every
        // visible row.
        this.videoDtoList = videoDtoList == null ? new ArrayList<VideoDto>() : videoDtoList;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        // Only VIDEO_LOADING gives a spinner row. Every other type_search value is shown as a
        // video card.
        if (viewType == Statics.VIDEO_LOADING) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.loading_layout, parent, false);
            vh = new LoadingHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_video_layout, parent, false);
            vh = new MyViewHolder(v);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final VideoDto videoDto = videoDtoList.get(position);
        if (holder instanceof MyViewHolder) {
            ((MyViewHolder) holder).handler(videoDto, position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return videoDtoList.get(position).type_search;
    }

    @Override
    public int getItemCount() {
        return videoDtoList.size();
    }


    public class LoadingHolder extends RecyclerView.ViewHolder {
        public ProgressBar progress_bar;

        public LoadingHolder(View itemView) {
            super(itemView);
            progress_bar = (ProgressBar) itemView.findViewById(R.id.progress_bar);
            progress_bar.setVisibility(View.VISIBLE);
        }

    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView iv;
        public TextView tvTitle;
        public LinearLayout rootLayout;
        public ImageView ivAvatar;
        public TextView tvDetails;
        public TextView tvLength;

        public MyViewHolder(View view) {
            super(view);
            tvLength = (TextView) view.findViewById(R.id.tvLength);
            tvDetails = (TextView) view.findViewById(R.id.tvDetails);
            tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            rootLayout = (LinearLayout) view.findViewById(R.id.rootLayout);
            iv = (ImageView) view.findViewById(R.id.iv);
            ivAvatar = (ImageView) view.findViewById(R.id.ivAvatar);
        }

        public void handler(final VideoDto dto, final int position) {

            // New params are set on every bind, so every card's cover is full width and exactly
            // height_cover tall, centred, whatever the image's own size.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height_cover);
            params.gravity = Gravity.CENTER;
            iv.setLayoutParams(params);

            // use the first non-empty cover size
            String url = dto.avatar360 == null ? "" : dto.avatar360.trim();
            // The fields are tried in this order: avatar360, avatar785, avatar, avatar210,
            // avatar140. Each value is trimmed, and null becomes empty, so a whitespace-only value
            // counts as missing. For example, avatar360 "  ", avatar785 null and avatar "a.jpg"
            // give "a.jpg". If all five are empty, an empty URL is passed to the image loader.
            if(url==null || url.length()==0){
                url = dto.avatar785 == null ? "" : dto.avatar785.trim();
            }
            if(url==null || url.length()==0){
                url = dto.avatar == null ? "" : dto.avatar.trim();
            }
            if(url==null || url.length()==0){
                url = dto.avatar210 == null ? "" : dto.avatar210.trim();
            }
            if(url==null || url.length()==0){
                url = dto.avatar140 == null ? "" : dto.avatar140.trim();
            }

            Const.setPictureFromURL(context, url, iv);
            tvLength.setText(dto.duration_html);
            Const.setAvatarFromURL(context, dto.author_avatar, ivAvatar);

            String author_nickname = dto.author_nickname;
            // A null or blank nickname is replaced by author_name. If author_name is null as well,
            // the author part of the details line becomes an empty string.
            if (author_nickname == null || author_nickname.trim().length() == 0) {
                author_nickname = dto.author_name;
            }
            if (author_nickname == null) {
                author_nickname = "";
            }
            String view = dto.view;
            // A non-blank view count becomes " / " + count + " " + the localized view string. For
            // example, "120" turns into " / 120 " followed by that string. The count itself is not
            // trimmed.
            if (view != null && view.trim().length() > 0) {
                view = " / " + view + " " + Const.getMsg(context, R.string.view);
            } else {
                view = "";
            }

            // Const.monaTimesince turns approve_at_timestamp into text. A null or empty result
            // drops the time segment along with its separator.
            String time = Const.monaTimesince(dto.approve_at_timestamp);
            if (time != null && time.length() > 0) {
                time = " / " + time;
            } else {
                time = "";
            }


            // The view and time segments each carry their own " / " prefix, so a missing segment
            // leaves no stray separator. With only an author the line is just the name. With an
            // empty author and a view count, the line begins with " / ".
            String details = author_nickname + view + time;

            tvDetails.setText(details);

            String title = dto.title;
            if (title == null) {
                title = "";
            }
            tvTitle.setText(title);
            rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, BoughtDetailsActivity.class);
                    // Only video_id is sent, under the same KEY_VIDEODTO key that
                    // SearchVideoAdapter uses for the same screen.
                    intent.putExtra("KEY_VIDEODTO", dto.video_id);
                    context.startActivity(intent);
                }
            });
        }

    }


}
