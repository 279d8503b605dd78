/*
 * Shows notifications as rows with a bold sender name before the message text, an avatar and a
 * relative time, and opens a notification's target when its row is tapped. Rows whose type_search
 * equals Statics.VIDEO_LOADING become a spinner, and every other row is bound by
 * MyViewHolder.handler. The tap target is chosen from the notification's own fields in a fixed
 * order: video, course, link, then profile.
 */
package com.quaravia.edu.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quaravia.edu.AuthorDetailsActivity;
import com.quaravia.edu.BoughtDetailsActivity;
import com.quaravia.edu.CourseDetailsActivity;
import com.quaravia.edu.R;
import com.quaravia.edu._class.Const;
import com.quaravia.edu._class.Statics;
import com.quaravia.edu.dto.NotificationDto;

import java.util.ArrayList;
import java.util.List;

public class NotificationAdapter extends RecyclerView.Adapter {

  private String TAG = "NotificationAdapter";
  private List<NotificationDto> notificationDtoList;
  private Context context;
  /**
   * Forwarded as the "height_cover" extra when a profile is opened.
   */
  private int height_cover;


  public NotificationAdapter(Context context, List<NotificationDto> notificationDtoList
    , int height_cover) {
    this.context = context;
    this.notificationDtoList = notificationDtoList;
    this.height_cover = height_cover;
  }

  /**
   * Replaces the list and redraws all rows; null becomes an empty list, so the adapter shows
   * nothing rather than failing.
   */
  public void update(List<NotificationDto> notificationDtoList) {
    this.notificationDtoList = notificationDtoList == null ? new ArrayList<>() : notificationDtoList;
    notifyDataSetChanged();
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    RecyclerView.ViewHolder vh;

    if (viewType == Statics.VIDEO_LOADING) {
      View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.loading_layout, parent, false);
      vh = new LoadingHolder(v);
    } else {
      View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_notification_layout, parent, false);
      vh = new MyViewHolder(v);
    }

    return vh;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    NotificationDto notificationDto = notificationDtoList.get(position);

    if (holder instanceof MyViewHolder) {
      ((MyViewHolder) holder).handler(notificationDto, position);
    }
  }

  @Override
  public int getItemViewType(int position) {
    return notificationDtoList.get(position).type_search;
  }

  @Override
  public int getItemCount() {
    return notificationDtoList.size();
  }

  public class MyViewHolder extends RecyclerView.ViewHolder {
    public TextView tv_name, tv_time;
    public ImageView iv;
    public FrameLayout root_layout;

    public MyViewHolder(View view) {
      super(view);
      tv_name = (TextView) view.findViewById(R.id.tv_name);
      tv_time = (TextView) view.findViewById(R.id.tv_time);
      root_layout = (FrameLayout) view.findViewById(R.id.root_layout);
      iv = (ImageView) view.findViewById(R.id.iv);
    }

    public void handler(final NotificationDto dto, int position) {
      // The display name falls back from nickname to name and then to an empty string, so a blank
      // nickname still shows the real name.
      String _name = dto.nickname;
      if (_name == null || _name.length() == 0)
        _name = dto.name;
      if (_name == null) _name = "";

      String _content = dto.content;
      if (_content == null) _content = "";

      // Only the name is wrapped in <b>; the content is inserted as it is, so any HTML it carries
      // is also rendered by Html.fromHtml.
      String html = "<b>" + _name + "</b> " + _content;
      tv_name.setText(Html.fromHtml(html, new Html.ImageGetter() {
        @Override
        public Drawable getDrawable(String source) {
          // images in the content are replaced by a transparent drawable
          return new ColorDrawable(Color.TRANSPARENT);
        }
      }, null));


      String _avatar = dto.avatar;
      if (_avatar == null) _avatar = "";
      Const.setAvatarFromURL(context, _avatar, iv);

      // Concatenating with "" turns the timestamp into a string for Const.monaTimesince; a null
      // result is shown as empty text.
      String _time = Const.monaTimesince("" + dto.created_at_timestamp);
      if (_time == null) _time = "";
      tv_time.setText(_time);

      // open the video, course, link or profile the notification points to
      root_layout.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {

          // The first match wins. A non-zero video_id opens BoughtDetailsActivity, or else a
          // non-zero course_id opens CourseDetailsActivity, both with object_id as the extra; for
          // example, video_id 0 and course_id 7 opens the course screen. A non-blank url goes to
          // whatever app handles ACTION_VIEW, and a profile_id that is non-blank and not "0" opens
          // AuthorDetailsActivity with user_id. If none applies, the tap does nothing.
          if (dto.video_id != 0) {
            Log.d(TAG, "video_id");
            Intent intent = new Intent(context, BoughtDetailsActivity.class);
            intent.putExtra("KEY_VIDEODTO", dto.object_id);
            context.startActivity(intent);

          } else if (dto.course_id != 0) {
            Log.d(TAG, "course_id");
            Intent intent = new Intent(context, CourseDetailsActivity.class);
            intent.putExtra("KEY_COURSE_DTO", dto.object_id);
            context.startActivity(intent);

          } else if (dto.url != null && dto.url.trim().length() > 0) {
            Log.d(TAG, "url");
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(dto.url)));

          } else if (dto.profile_id != null && dto.profile_id.trim().length() > 0 && !dto.profile_id.equals("0")) {
            Log.d(TAG, "profile_id");
            Intent intent = new Intent(context, AuthorDetailsActivity.class);
            intent.putExtra("KEY_AUTHOR", dto.user_id);
            intent.putExtra("height_cover", height_cover);
            context.startActivity(intent);

          }
        }
      });

    }
  }

  /**
   * Spinner row for loading items; it is created visible and receives no data.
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
