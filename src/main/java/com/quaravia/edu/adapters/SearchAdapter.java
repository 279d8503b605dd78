/*
 * Renders mixed search results, where each SearchDto's type_search selects the kind of row:
 * loading or no-data rows, section headings for courses, tags, videos and teachers, and the detail
 * rows under each heading. onCreateViewHolder maps the type to a layout and holder class.
 * onBindViewHolder then dispatches on the holder's class to pass in the matching field of the
 * SearchDto. Tag rows receive both fragments given to the constructor, and teacher rows receive
 * height_cover.
 */
package com.quaravia.edu.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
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
import com.quaravia.edu.dto.SearchDto;
import com.quaravia.edu.dto.VideoDto;
import com.quaravia.edu.fragments.BoughtFragment;
import com.quaravia.edu.fragments.VideoFragment;
import com.quaravia.edu.viewholder.SearchCourseVH;
import com.quaravia.edu.viewholder.SearchTitleVH;
import com.quaravia.edu.viewholder.TagVH;
import com.quaravia.edu.viewholder.UserSearchVH;
import com.quaravia.edu.viewholder.VideoSearchVH;

import java.util.ArrayList;
import java.util.List;

public class SearchAdapter extends RecyclerView.Adapter {

  private String TAG = "SearchAdapter";
  private List<SearchDto> searchDtoList;
  private Context context;
  private int height_cover;
  private VideoFragment fm;
  private BoughtFragment boughtFragment;


  public SearchAdapter(Context context, List<SearchDto> searchDtoList
    , int height_cover, VideoFragment fm, BoughtFragment boughtFragment) {
    this.context = context;
    this.searchDtoList = searchDtoList;
    this.height_cover = height_cover;
    this.fm = fm;
    this.boughtFragment = boughtFragment;
  }

  /**
   * Replaces the result list and redraws; a null list becomes empty, so getItemCount returns 0.
   */
  public void update(List<SearchDto> searchDtoList) {
    this.searchDtoList = searchDtoList == null ? new ArrayList<>() : searchDtoList;
    notifyDataSetChanged();
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    RecyclerView.ViewHolder vh;

    // SEARCH_LOADING and SEARCH_NODATA both inflate loading_layout; the type passed to
    // LoadingHolder decides whether the spinner or the no-data text shows.
    if (viewType == Statics.SEARCH_LOADING) {
      View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.loading_layout, parent, false);
      vh = new LoadingHolder(v, Statics.SEARCH_LOADING);

    } else if (viewType == Statics.SEARCH_NODATA) {
      View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.loading_layout, parent, false);
      vh = new LoadingHolder(v, Statics.SEARCH_NODATA);


    } else if (viewType == Statics.SEARCH_COURSE_TITLE) {
      // Heading rows share search_title_layout and differ only in the localized string given to
      // SearchTitleVH.
      View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_title_layout, parent, false);
      vh = new SearchTitleVH(v, Const.getMsg(context, R.string.course));

    } else if (viewType == Statics.SEARCH_COURSE_DETAIL) {
      View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_course_layout, parent, false);
      vh = new SearchCourseVH(v, context);

    } else if (viewType == Statics.SEARCH_TAG_TITLE) {
      View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_title_layout, parent, false);
      vh = new SearchTitleVH(v, Const.getMsg(context, R.string.tag));

    } else if (viewType == Statics.SEARCH_TAG_DETAILS) {
      View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.tag_layout, parent, false);
      vh = new TagVH(v, context, fm, boughtFragment);

    } else if (viewType == Statics.SEARCH_VIDEO_TITLE) {
      View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_title_layout, parent, false);
      vh = new SearchTitleVH(v, Const.getMsg(context, R.string.video));

    } else if (viewType == Statics.SEARCH_VIDEO_DETAILS) {
      // Video detail rows reuse the course row layout but are bound by VideoSearchVH.
      View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_course_layout, parent, false);
      vh = new VideoSearchVH(v, context);

    } else if (viewType == Statics.SEARCH_USER_TITLE) {
      View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_title_layout, parent, false);
      vh = new SearchTitleVH(v, Const.getMsg(context, R.string.teacher));

    } else if (viewType == Statics.SEARCH_USER_DETAILS) {
      View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_search_user_layout, parent, false);
      vh = new UserSearchVH(v, context, height_cover);

    } else {
      // Any type_search value not matched above is shown as this plain video row, bound from
      // videoDto.
      View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_row_video_layout, parent, false);
      vh = new MyViewHolder(v);
    }

    return vh;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    SearchDto obj = searchDtoList.get(position);

    // Dispatch is by holder class, not by view type. Each detail holder is bound only when its
    // SearchDto field is non-null, and heading and loading holders need no binding. MyViewHolder
    // and VideoSearchVH both read videoDto.
    if (holder instanceof MyViewHolder) {
      if (obj.videoDto != null)
        ((MyViewHolder) holder).handler(obj.videoDto, position);
    } else if (holder instanceof SearchCourseVH) {
      if (obj.boughtDto != null)
        ((SearchCourseVH) holder).handler(obj.boughtDto);
    } else if (holder instanceof TagVH) {
      if (obj.tags != null)
        ((TagVH) holder).handler(obj.tags);
    } else if (holder instanceof VideoSearchVH) {
      if (obj.videoDto != null)
        ((VideoSearchVH) holder).handler(obj.videoDto);
    } else if (holder instanceof UserSearchVH) {
      if (obj.userInforDto != null) {
        ((UserSearchVH) holder).handler(obj.userInforDto);
      }
    }
  }

  @Override
  public int getItemViewType(int position) {
    // The returned type_search is what onCreateViewHolder switches on, so the Statics constants it
    // compares against must match the values set on each SearchDto.
    Log.d(TAG, "type:" + searchDtoList.get(position).type_search);
    return searchDtoList.get(position).type_search;
  }

  @Override
  public int getItemCount() {
    return searchDtoList.size();
  }

  public class MyViewHolder extends RecyclerView.ViewHolder {
    public TextView tvTitle;
    public LinearLayout btnRow;
    public ImageView iv;

    public MyViewHolder(View view) {
      super(view);
      tvTitle = (TextView) view.findViewById(R.id.tv);
      btnRow = (LinearLayout) view.findViewById(R.id.btnRow);
      iv = (ImageView) view.findViewById(R.id.iv);

    }

    /**
     * Shows the video's author avatar and title. Tapping the row opens BoughtDetailsActivity with
     * video_id under "KEY_VIDEODTO", the same key NotificationAdapter fills with a notification's
     * object_id.
     */
    public void handler(final VideoDto dto, int position) {
      Const.setAvatarFromURL(context, dto.author_avatar, iv);

      tvTitle.setText(dto.title);
      btnRow.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {

          Intent intent = new Intent(context, BoughtDetailsActivity.class);
          intent.putExtra("KEY_VIDEODTO", dto.video_id);
          context.startActivity(intent);
        }
      });
    }


  }


  /**
   * _type is fixed at construction, so a holder shows either the spinner (SEARCH_LOADING) or the
   * no-data text (any other type) for its whole life; RecyclerView reuses it only for the same
   * view type.
   */
  public class LoadingHolder extends RecyclerView.ViewHolder {
    public int _type = 0;
    public ProgressBar progress_bar;
    public TextView tv_no_data;

    public LoadingHolder(View itemView, int _type) {
      super(itemView);
      this._type = _type;
      progress_bar = (ProgressBar) itemView.findViewById(R.id.progress_bar);
      tv_no_data = (TextView) itemView.findViewById(R.id.tv_no_data);
      if (_type == Statics.SEARCH_LOADING) {
        progress_bar.setVisibility(View.VISIBLE);
        tv_no_data.setVisibility(View.GONE);
      } else {
        progress_bar.setVisibility(View.GONE);
        tv_no_data.setVisibility(View.VISIBLE);
      }

    }
  }

}
