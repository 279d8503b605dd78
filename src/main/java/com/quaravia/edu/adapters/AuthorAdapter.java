/*
 * Drives a RecyclerView for an author screen from one list of VideoDto. Each item's type_search
 * doubles as its view type, so the list mixes a loading row, a profile header, section title rows,
 * suggestion rows and ordinary video rows. The profile header shows the author and a follow
 * button; a follow call edits the cached follower count in place and rebinds that row. Video rows
 * pick the first available thumbnail and open BoughtDetailsActivity. add_suggest_video,
 * removeSuggestTitle and update change the list and then call notifyDataSetChanged.
 */
package com.quaravia.edu.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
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
import com.quaravia.edu._class.HttpRequest;
import com.quaravia.edu._class.Statics;
import com.quaravia.edu.dto.SubscribeDto;
import com.quaravia.edu.dto.VideoDto;
import com.quaravia.edu.interfaces.SubscribeCallBack;
import com.quaravia.edu.viewholder.ListVideoDetailsTitle;
import com.quaravia.edu.viewholder.SuggestLessionContentViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the caller's list by reference. Changes made here are seen by the caller, and changes made
 * by the caller are seen here.
 */
public class AuthorAdapter extends RecyclerView.Adapter {

    private String TAG = "AuthorAdapter";
    private Context context;
    private List<VideoDto> videoDtoList;
    /**
     * Pixel height given to each video row's image and passed to the suggestion holders.
     */
    private int height_cover;
    public AuthorAdapter(Context context, List<VideoDto> videoDtoList, int height_cover) {
        this.context = context;
        this.videoDtoList = videoDtoList;
        this.height_cover = height_cover;
    }

    /**
     * Inserts the related videos right after the first suggest-title row. For example, with the
     * title at position 3, they fill positions 4 onward. With no title, index ends at 1, so they
     * go after the first item.
     */
    public void add_suggest_video(List<VideoDto> list_related_video) {
        Log.d(TAG, "add_suggest_video");
        int n = videoDtoList.size();
        boolean isLoadMore = false;
        int index = 0;
        if(!isLoadMore){
            // insert right after the Const.VIDEO_DETAIL_SUGGEST_LESSION title
            for (int i = 0; i < n; i++) {
                if (videoDtoList.get(i).type_search == Const.VIDEO_DETAIL_SUGGEST_LESSION) {
                    index = i;
                    break;
                }
            }
            index++;
            videoDtoList.addAll(index, list_related_video);
        }else{
            // load more
            videoDtoList.addAll(index, list_related_video);
        }
        notifyDataSetChanged();
    }

    /**
     * Removes only the first suggest-title row and leaves any suggestion rows below it.
     */
    public void removeSuggestTitle() {
        int n = videoDtoList.size();
        for (int i = 0; i < n; i++) {
            if (videoDtoList.get(i).type_search == Const.VIDEO_DETAIL_SUGGEST_LESSION) {
                videoDtoList.remove(i);
                break;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Replaces the adapter's list; null becomes an empty list. If no row has the NORMAL type, the
     * first related-lessons title is removed so it does not head an empty section. For example,
     * [profile, related title] becomes [profile].
     */
    public void update(List<VideoDto> videoDtoList) {
        if (videoDtoList == null) {
            videoDtoList = new ArrayList<>();
        }
        this.videoDtoList = videoDtoList;
        notifyDataSetChanged();

        boolean isNotSet = true;

        for (VideoDto obj:videoDtoList) {
            if(obj.type_search == Statics.NORMAL){
                isNotSet = false;
                break;
            }
        }

        if(isNotSet){
            //remove if empty data
            int n = videoDtoList.size();
            for (int i = 0; i < n; i++) {
                if (videoDtoList.get(i).type_search == Const.VIDEO_DETAIL_RELATED_LESSONS) {
                    videoDtoList.remove(i);
                    break;
                }
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        View v;

        // Any type not matched below, including NORMAL, gets the default video row layout.
        if (viewType == Statics.VIDEO_LOADING) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.loading_layout, parent, false);
            vh = new LoadingHolder(v);
        } else if (viewType == Statics.VIDEO_PROFILE) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.loading_profile_layout, parent, false);
            vh = new LoadingProfileHolder(v);
        } else if (viewType == Const.VIDEO_DETAIL_RELATED_LESSONS) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.related_lesson_title_layout, parent, false);
            // The same title layout serves both sections; the holder gets 0 for related lessons
            // and 1 for suggestions.
            vh = new ListVideoDetailsTitle(v, context, 0);
        } else if (viewType == Const.VIDEO_DETAIL_SUGGEST_LESSION) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.related_lesson_title_layout, parent, false);
            vh = new ListVideoDetailsTitle(v, context, 1);
        } else if (viewType == Const.VIDEO_DETAIL_SUGGEST_LESSION_CONTENT) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.suggest_lession_layout, parent, false);
            vh = new SuggestLessionContentViewHolder(v, context, height_cover);
        } else {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_author_layout, parent, false);
            vh = new MyViewHolder(v);
        }

        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // LoadingHolder has no binding step; its spinner is made visible when the holder is
        // created.
        final VideoDto videoDto = videoDtoList.get(position);
        if (holder instanceof MyViewHolder) {
            MyViewHolder holder_element = (MyViewHolder) holder;
            holder_element.handler(videoDto, position);

        } else if (holder instanceof LoadingProfileHolder) {
            LoadingProfileHolder holder_element = (LoadingProfileHolder) holder;
            holder_element.handler(videoDto, position);

        } else if (holder instanceof ListVideoDetailsTitle) {
            ListVideoDetailsTitle holder_element = (ListVideoDetailsTitle) holder;
            holder_element.handler();
        } else if (holder instanceof SuggestLessionContentViewHolder) {
            SuggestLessionContentViewHolder holder_element = (SuggestLessionContentViewHolder) holder;
            // Suggestion rows are bound from the item's boughtDto, not from the video fields.
            holder_element.handler(videoDto.boughtDto, position);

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

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tvLength, tvDetails, tvTitle;
        public LinearLayout rootLayout;
        public ImageView iv, ivAvatar;

        public MyViewHolder(View view) {
            super(view);
            tvLength = view.findViewById(R.id.tvLength);
            tvDetails = view.findViewById(R.id.tvDetails);
            tvTitle = view.findViewById(R.id.tvTitle);
            rootLayout = view.findViewById(R.id.rootLayout);
            iv = view.findViewById(R.id.iv);
            ivAvatar = view.findViewById(R.id.ivAvatar);
        }

        /**
         * Holders are recycled, so every field, including the click listener, is set again on each
         * bind.
         */
        public void handler(final VideoDto dto, int position) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, height_cover);
            // The image fills the row width at height_cover pixels and is centred.
            params.gravity = Gravity.CENTER;
            //setting layout
            iv.setLayoutParams(params);

            // Takes the first non-blank image in the order 360, 785, avatar, 210, 140. A null field
            // counts as blank.
            String url = dto.avatar360 == null ? "" : dto.avatar360.trim();
            if (url == null || url.length() == 0) {
                url = dto.avatar785 == null ? "" : dto.avatar785.trim();
            }

            if (url == null || url.length() == 0) {
                url = dto.avatar == null ? "" : dto.avatar.trim();
            }

            if (url == null || url.length() == 0) {
                url = dto.avatar210 == null ? "" : dto.avatar210.trim();
            }

            if (url == null || url.length() == 0) {
                url = dto.avatar140 == null ? "" : dto.avatar140.trim();
            }
            Log.d(TAG, "url:" + url);
            Const.setPictureFromURL(context, url, iv);

            tvLength.setText(dto.duration_html);
            Const.setAvatarFromURL(context, dto.author_avatar, ivAvatar);
            String author_nickname = dto.author_nickname;
            // The shown name is the nickname if it is not blank, then author_name, then "".
            if (author_nickname == null || author_nickname.trim().length() == 0) {
                author_nickname = dto.author_name;
            }
            if (author_nickname == null) {
                author_nickname = "";
            }

            // Parts are joined with " / ", and blank parts are left out. Nickname "Lan", view
            // "120" and a time string "3 days" give "Lan / 120 <view label> / 3 days".
            String view = dto.view;
            if (view != null && view.trim().length() > 0) {
                view = " / " + view + " " + Const.getMsg(context, R.string.view);
            } else {
                view = "";
            }

            String time = Const.monaTimesince(dto.approve_at_timestamp);
            if (time != null && time.length() > 0) {
                time = " / " + time;
            } else {
                time = "";
            }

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
                    // Only the video_id is sent under KEY_VIDEODTO, not the whole VideoDto.
                    intent.putExtra(Statics.KEY_VIDEODTO, dto.video_id);
                    context.startActivity(intent);
                }
            });

        }
    }

    /**
     * Row that only shows a spinner, used for the VIDEO_LOADING type.
     */
    public class LoadingHolder extends RecyclerView.ViewHolder {
        public ProgressBar progress_bar;

        public LoadingHolder(View itemView) {
            super(itemView);
            progress_bar = itemView.findViewById(R.id.progress_bar);
            progress_bar.setVisibility(View.VISIBLE);
        }
    }

    public class LoadingProfileHolder extends RecyclerView.ViewHolder {
        public TextView tvFollow, tvName, tvSub;
        public FrameLayout frFollow;
        public ImageView iv_cover, ivAvatar, ivSub;

        public LoadingProfileHolder(View itemView) {
            super(itemView);
            ivSub = itemView.findViewById(R.id.ivSub);
            iv_cover = itemView.findViewById(R.id.iv_cover);
            ivAvatar = itemView.findViewById(R.id.ivAvatar);
            tvName = itemView.findViewById(R.id.tvName);
            tvSub = itemView.findViewById(R.id.tvSub);
            tvFollow = itemView.findViewById(R.id.tvFollow);
            frFollow = itemView.findViewById(R.id.frFollow);
        }

        /**
         * Reads everything from dto.userInforDto, which must be set on a profile row. is_follow is
         * captured at bind time, and the click uses it to choose unset or set.
         */
        public void handler(final VideoDto dto, final int position) {

            final boolean is_follow = dto.userInforDto.is_author_followed;
            // The subscribe icon is shown only while the author is not followed. The label
            // switches between the unfollow and follow texts.
            ivSub.setVisibility(is_follow ? View.GONE : View.VISIBLE);
            //btn follow
            String s = (is_follow) ? "Bỏ theo dõi" : "Theo dõi";


            tvFollow.setText(s);
            // A missing count is written back into the dto as "0", so the parse in onSuccess
            // starts from a number.
            if (dto.userInforDto.follow == null || dto.userInforDto.follow.length() == 0) {
                dto.userInforDto.follow = "0";
            }

            String _sub = dto.userInforDto.follow;
            if (_sub == null) _sub = "0";
            tvSub.setText(_sub);

            String _name = dto.userInforDto.name;
            if (_name == null) _name = "";
            tvName.setText(_name);

            String _avatar = dto.userInforDto.avatar;
            if (_avatar == null) _avatar = "";
            Const.setAvatarFromURL(context, _avatar, ivAvatar);

            String _cover = dto.userInforDto.cover;
            if (_cover == null) _cover = "";
            Const.setPictureFromURL(context, _cover, iv_cover);

            frFollow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String type = (is_follow) ? Statics.unset : Statics.set;
                    new HttpRequest(context).action_follow(type, dto.userInforDto.user_id, new SubscribeCallBack() {
                        @Override
                        public void onSuccess(SubscribeDto obj) {
                            //cache => update UI + is_author_followed
                            int follow;
                            // Adjusts the cached count instead of reloading it. "12" becomes 13
                            // when the server reports a follow and 11 otherwise. A count that does
                            // not parse resets to 1.
                            try {
                                follow = Integer.parseInt(dto.userInforDto.follow);
                                if (obj.is_user_followed) {
                                    follow++;
                                } else {
                                    follow--;
                                }
                            } catch (Exception e) {
                                follow = 1;
                                e.printStackTrace();
                            }

                            dto.userInforDto.follow = follow + "";
                            // Stores the server's follow state, so the rebind below flips the
                            // label, the icon and the next action.
                            dto.userInforDto.is_author_followed = obj.is_user_followed;
                            notifyItemChanged(position);
                        }

                        @Override
                        public void onFail() {
                            // On failure only a message is shown, and the row keeps its previous
                            // follow state.
                            Const.showMsg(context, "onFail");
                        }

                        @Override
                        public void VolleyError() {
                            Const.showMsg(context, "VolleyError");
                        }
                    });
                }
            });

        }
    }
}
