/*
 * Shows a strip of author tags inside a VideoFragment. An entry whose type_search equals
 * Statics.VIDEO_LOADING gets a spinner row; every other entry gets a tag with an avatar and a
 * name. Position 0 acts as the view-all tag: its avatar is hidden, and tapping it calls the
 * fragment's viewAll. Tapping any other position opens AuthorDetailsActivity with that entry's
 * user_id and the height_cover value given to the constructor.
 */
package com.quaravia.edu.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaravia.edu.AuthorDetailsActivity;
import com.quaravia.edu.R;
import com.quaravia.edu._class.Const;
import com.quaravia.edu._class.Statics;
import com.quaravia.edu.dto.UserInforDto;
import com.quaravia.edu.fragments.VideoFragment;

import java.util.ArrayList;
import java.util.List;

public class TagAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<UserInforDto> userInforDtoList;
    private VideoFragment fm;
    /**
     * This value is not used for layout here. It is only forwarded to AuthorDetailsActivity as the
     * extra height_cover.
     */
    private int height_cover;

    public void update(List<UserInforDto> userInforDtoList) {
        // Null becomes an empty list, and notifyDataSetChanged rebinds every row, which also
        // replaces each click listener.
        this.userInforDtoList = userInforDtoList == null ? new ArrayList<UserInforDto>() : userInforDtoList;
        notifyDataSetChanged();
    }

    public TagAdapter(Context context, List<UserInforDto> userInforDtoList, VideoFragment fm, int height_cover) {
        this.context = context;
        this.userInforDtoList = userInforDtoList;
        this.fm = fm;
        this.height_cover = height_cover;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        // There is a single type check. Any type_search value other than VIDEO_LOADING is shown as
        // a tag row.
        if (viewType == Statics.VIDEO_LOADING) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.tag_loading_layout, parent, false);
            vh = new LoadingHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_tag_layout, parent, false);
            vh = new MyViewHolder(v);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final UserInforDto userInforDto = userInforDtoList.get(position);
        if (holder instanceof MyViewHolder) {
            ((MyViewHolder) holder).handler(userInforDto, position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return userInforDtoList.get(position).type_search;
    }

    @Override
    public int getItemCount() {
        return userInforDtoList.size();
    }


    public class LoadingHolder extends RecyclerView.ViewHolder {
        public ProgressBar progress_bar;

        public LoadingHolder(View itemView) {
            super(itemView);
            progress_bar = (ProgressBar) itemView.findViewById(R.id.progress_bar);
            // The spinner is made visible once, when the holder is created. onBindViewHolder has
            // nothing to bind for these rows.
            progress_bar.setVisibility(View.VISIBLE);
        }

    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout av_layout;
        public LinearLayout rootTag;
        public ImageView iv;
        public TextView tv;

        public MyViewHolder(View view) {
            super(view);
            tv = (TextView) view.findViewById(R.id.tv);
            rootTag = (LinearLayout) view.findViewById(R.id.rootTag);
            iv = (ImageView) view.findViewById(R.id.iv);
            av_layout = (RelativeLayout)view.findViewById(R.id.av_layout);
        }

        public void handler(final UserInforDto dto, final int position) {
            // the first entry is the "view all" item and shows no avatar
            if(position==0){
                // Visibility is set in both branches because holders are recycled. A holder first
                // bound at position 0 and later reused further down the list would otherwise keep
                // its avatar hidden.
                av_layout.setVisibility(View.GONE);
            }else{
                av_layout.setVisibility(View.VISIBLE);
            }

            // A null avatar URL becomes an empty string before it is passed to the image loader.
            String url = dto.avatar;
            if (url == null) {
                url = "";
            }
            Const.setAvatarFromURL(context, url, iv);
            tv.setText(dto.name);

            rootTag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is the value captured when the row was bound. Rebinding after
                    // update installs a new listener with the current position.
                    if (position == 0) {
                        fm.viewAll();
                    } else {
                        Intent intent = new Intent(context, AuthorDetailsActivity.class);
                        intent.putExtra("KEY_AUTHOR", dto.user_id);
                        // height_cover is passed through unchanged, next to the author's user_id
                        // under KEY_AUTHOR.
                        intent.putExtra("height_cover", height_cover);
                        context.startActivity(intent);
                    }
                }
            });
        }

    }


}
