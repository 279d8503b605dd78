/*
 * Shows video search results in a RecyclerView. Each entry's type_search is matched against
 * Statics.SEARCH_LOADING and Statics.SEARCH_NODATA to choose a spinner row or a no-data row; any
 * other value gives a video row with the author avatar and the title. update replaces the list,
 * with null treated as empty, and redraws. Tapping a video row opens BoughtDetailsActivity for
 * that video_id.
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
import android.widget.TextView;

import com.quaravia.edu.BoughtDetailsActivity;
import com.quaravia.edu.R;
import com.quaravia.edu._class.Const;
import com.quaravia.edu._class.Statics;
import com.quaravia.edu.dto.VideoDto;

import java.util.ArrayList;
import java.util.List;

public class SearchVideoAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<VideoDto> videoDtoList;

    public void update(List<VideoDto> videoDtoList) {
        // Null becomes an empty list so getItemCount stays valid, and notifyDataSetChanged rebinds
        // all rows.
        this.videoDtoList = videoDtoList == null ? new ArrayList<VideoDto>() : videoDtoList;
        notifyDataSetChanged();
    }

    public SearchVideoAdapter(Context context, List<VideoDto> videoDtoList) {
        this.context = context;
        // The constructor stores the list as given, by reference.
        this.videoDtoList = videoDtoList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        // Both placeholder types share loading_layout. LoadingHolder shows the spinner or the
        // message depending on the type it is given.
        if (viewType == Statics.SEARCH_LOADING) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.loading_layout, parent, false);
            vh = new LoadingHolder(v, Statics.SEARCH_LOADING);
        } else if (viewType == Statics.SEARCH_NODATA) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.loading_layout, parent, false);
            vh = new LoadingHolder(v, Statics.SEARCH_NODATA);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_row_video_layout, parent, false);
            vh = new MyViewHolder(v);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Only video rows consume the fetched entry. Placeholder rows are fully set up when their
        // holder is created.
        final VideoDto obj = videoDtoList.get(position);
        if (holder instanceof MyViewHolder) {
            ((MyViewHolder) holder).handler(obj, position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The entry's type_search is the view type, so it must match one of the Statics values for
        // a placeholder row, or hold anything else for a video row.
        return videoDtoList.get(position).type_search;
    }

    @Override
    public int getItemCount() {
        return videoDtoList.size();
    }


    public class LoadingHolder extends RecyclerView.ViewHolder {
        public int _type = 0;
        public ProgressBar progress_bar;
        public TextView tv_no_data;

        public LoadingHolder(View itemView, int _type) {
            super(itemView);
            this._type = _type;
            progress_bar = (ProgressBar) itemView.findViewById(R.id.progress_bar);
            tv_no_data = (TextView) itemView.findViewById(R.id.tv_no_data);

            // SEARCH_LOADING shows the spinner. Every other type reaching this holder shows the
            // no-data text instead.
            if (_type == Statics.SEARCH_LOADING) {
                progress_bar.setVisibility(View.VISIBLE);
                tv_no_data.setVisibility(View.GONE);
            } else {
                progress_bar.setVisibility(View.GONE);
                tv_no_data.setVisibility(View.VISIBLE);
            }
        }

    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView iv;
        public TextView tvTitle;
        public LinearLayout btnRow;

        public MyViewHolder(View view) {
            super(view);
            // This row layout keeps its title under the id tv, not tvTitle.
            tvTitle = (TextView) view.findViewById(R.id.tv);
            btnRow = (LinearLayout) view.findViewById(R.id.btnRow);
            iv = (ImageView) view.findViewById(R.id.iv);
        }

        public void handler(final VideoDto dto, final int position) {
            // author_avatar and title are passed exactly as they are in the entry, with no
            // replacement of null values.
            Const.setAvatarFromURL(context, dto.author_avatar, iv);
            tvTitle.setText(dto.title);

            btnRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, BoughtDetailsActivity.class);
                    // Only video_id is sent, under the extra key KEY_VIDEODTO.
                    intent.putExtra("KEY_VIDEODTO", dto.video_id);
                    context.startActivity(intent);
                }
            });
        }

    }


}
