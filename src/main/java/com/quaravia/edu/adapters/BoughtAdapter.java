/*
 * Shows the user's bought courses in a RecyclerView, one card per BoughtDto, plus a spinner row
 * for entries whose type_search marks them as loading. getItemViewType reads each entry's
 * type_search, onCreateViewHolder builds either a LoadingHolder or a MyViewHolder from it, and
 * onBindViewHolder fills only course cards through MyViewHolder.handler. The list and cover height
 * come from the constructor, and update swaps in a new list and redraws every row. Tapping a card
 * opens CourseDetailsActivity with that entry's course_id.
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

import com.quaravia.edu.CourseDetailsActivity;
import com.quaravia.edu.R;
import com.quaravia.edu._class.Const;
import com.quaravia.edu._class.Statics;
import com.quaravia.edu.dto.BoughtDto;

import java.util.ArrayList;
import java.util.List;

public class BoughtAdapter extends RecyclerView.Adapter {
    private List<BoughtDto> boughtDtoList;
    private Context context;
    /**
     * Pixel height applied to every cover image; the cover's width always matches its parent.
     */
    int height_cover;

    /**
     * Replaces the whole list rather than merging it. A null list becomes an empty one, so
     * getItemCount and getItemViewType keep working, and then every row is rebound.
     */
    public void update(List<BoughtDto> boughtDtoList) {
        this.boughtDtoList = boughtDtoList == null ? new ArrayList<>() : boughtDtoList;
        notifyDataSetChanged();
    }

    /**
     * The list is kept by reference, not copied. It must not be null, because getItemCount calls
     * size on it without a check.
     */
    public BoughtAdapter(Context context, List<BoughtDto> boughtDtoList, int height_cover) {
        this.context = context;
        this.boughtDtoList = boughtDtoList;
        this.height_cover = height_cover;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        // view type 1 is the loading row
        if (viewType == Statics.VIDEO_LOADING) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.loading_layout, parent, false);
            vh = new LoadingHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_bought_layout, parent, false);
            vh = new MyViewHolder(v);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The entry is fetched for every position, but loading rows do not use it.
        BoughtDto boughtDto = boughtDtoList.get(position);
        if (holder instanceof MyViewHolder) {
            ((MyViewHolder) holder).handler(boughtDto, position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The layout comes straight from the data, so an entry's type_search decides which holder
        // onCreateViewHolder builds for it.
        return boughtDtoList.get(position).type_search;
    }

    @Override
    public int getItemCount() {
        return boughtDtoList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView iv_cover;
        public ImageView iv_avatar;
        public TextView tvTitle;
        public TextView tvPrice;
        public TextView tvHour;
        public TextView tvNumberPost;
        public TextView tvContent;
        public LinearLayout layoutRoot;

        public MyViewHolder(View view) {
            super(view);
            iv_cover = view.findViewById(R.id.iv_cover);
            iv_avatar = view.findViewById(R.id.iv_avatar);
            tvTitle = view.findViewById(R.id.tvTitle);
            tvPrice = view.findViewById(R.id.tvPrice);
            tvHour = view.findViewById(R.id.tvHour);
            tvNumberPost = view.findViewById(R.id.tvNumberPost);
            tvContent = view.findViewById(R.id.tvContent);
            layoutRoot = view.findViewById(R.id.layoutRoot);
        }

        public void handler(final BoughtDto boughtDto, int position) {
            // New layout params are set on each bind so every cover gets the same fixed height,
            // centred. The cover's parent must be a FrameLayout for these params to apply.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height_cover);
            params.gravity = Gravity.CENTER;
            iv_cover.setLayoutParams(params);
            String _url = boughtDto.avatar;
            if (_url == null) _url = "";
            Const.setPictureFromURL(context, _url, iv_cover);
            String _av = boughtDto.author_avatar;
            if (_av == null) _av = "";
            Const.setPictureFromURL(context, _av, iv_avatar);

            // The subtitle prefers the nickname and falls back to the real name when the nickname
            // is null or blank. For example, nickname "  " with name "X" gives "X", and if both
            // are null the result is "".
            String author_nickname = boughtDto.author_nickname;
            if (author_nickname == null || author_nickname.trim().length() == 0) {
                author_nickname = boughtDto.author_name;
            }
            if (author_nickname == null) author_nickname = "";
            // The view count and the elapsed time each get a " / " prefix only when present. The
            // subtitle reads "nick / 12 <view label> / <time>", or just "nick", with no dangling
            // separators.
            String view = boughtDto.view;
            if (view != null && view.trim().length() > 0) {
                view = " / " + view + " " + Const.getMsg(context, R.string.view);
            } else {
                view = "";
            }
            String time = Const.monaTimesince(boughtDto.approve_at_timestamp);
            if (time != null && time.length() > 0) {
                time = " / " + time;
            } else {
                time = "";
            }
            String details = author_nickname + view +  time;
            tvContent.setText(details);

            String _name = boughtDto.name;
            if (_name == null) _name = "";
            tvTitle.setText(_name);

            // The price goes through Const.formatAMT and is followed by the R.string.vnd label;
            // the spaces are padding.
            tvPrice.setText(" " + Const.formatAMT(boughtDto.price) + " " + Const.getMsg(context, R.string.vnd));
            String count_lession = " "+boughtDto.count_lession;
            if (count_lession == null) count_lession = "";
            tvNumberPost.setText(count_lession+" ");

            String _time = boughtDto.count_time;
            if (_time == null) _time = "";
            tvHour.setText(_time+" ");

            // The listener captures this bind's boughtDto, so a recycled card opens the course it
            // currently shows. The activity receives the course_id under the key KEY_COURSE_DTO.
            layoutRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, CourseDetailsActivity.class);
                    intent.putExtra("KEY_COURSE_DTO", boughtDto.course_id);
                    context.startActivity(intent);
                }
            });

        }
    }

    /**
     * Holder for the progress row. Its spinner is made visible once, at creation, and it is never
     * bound to data.
     */
    public class LoadingHolder extends RecyclerView.ViewHolder {
        public ProgressBar progress_bar;

        public LoadingHolder(View itemView) {
            super(itemView);
            progress_bar = (ProgressBar) itemView.findViewById(R.id.progress_bar);
            progress_bar.setVisibility(View.VISIBLE);
        }
    }
}
