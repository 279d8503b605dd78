/*
 * Shows a list of authors with avatar, name, follower count and a follow or unfollow control, and
 * lets the user open an author's page or change the follow state. Each item's type_search picks
 * either a loading row or an author row, and only author rows are bound, through
 * MyViewHolder.handler. Follow changes go through HttpRequest.action_follow. The server's answer
 * is written back into the shared UserInforDto before the row is redrawn with notifyItemChanged,
 * so the list itself holds the follow state between binds.
 */
package com.quaravia.edu.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quaravia.edu.AuthorDetailsActivity;
import com.quaravia.edu.R;
import com.quaravia.edu._class.Const;
import com.quaravia.edu._class.Statics;
import com.quaravia.edu._class.HttpRequest;
import com.quaravia.edu.dto.SubscribeDto;
import com.quaravia.edu.dto.UserInforDto;
import com.quaravia.edu.interfaces.SubscribeCallBack;

import java.util.ArrayList;
import java.util.List;

public class FollowAuthorAdapter extends RecyclerView.Adapter {

  private String TAG = "FollowAuthorAdapter";
  private List<UserInforDto> userInforDtoList;
  private Context context;
  /**
   * Passed through unchanged as the "height_cover" extra whenever an author page is opened.
   */
  private int height_cover;


  public FollowAuthorAdapter(Context context, List<UserInforDto> userInforDtoList
    , int height_cover) {
    this.context = context;
    this.userInforDtoList = userInforDtoList;
    this.height_cover = height_cover;
  }

  /**
   * Swaps in a new list and redraws every row; a null argument becomes an empty list, so
   * getItemCount then returns 0 instead of failing.
   */
  public void update(List<UserInforDto> userInforDtoList) {
    this.userInforDtoList = userInforDtoList == null ? new ArrayList<>() : userInforDtoList;
    notifyDataSetChanged();
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    RecyclerView.ViewHolder vh;

    // The view type is the item's type_search from getItemViewType; only Statics.VIDEO_LOADING
    // gets the spinner layout, and any other value becomes an author row.
    if (viewType == Statics.VIDEO_LOADING) {
      View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.author_loading_layout, parent, false);
      vh = new LoadingHolder(v);
    } else {
      View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_tag_author_layout, parent, false);
      vh = new MyViewHolder(v);
    }

    return vh;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    UserInforDto userInforDto = userInforDtoList.get(position);

    // Loading rows show no data, so only author rows are bound.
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

  public class MyViewHolder extends RecyclerView.ViewHolder {
    public TextView tvSub, tv;
    public LinearLayout rootTag, layout_not_sub, layout_sub;
    public ImageView iv;
    public FrameLayout fr_sub, fr_not_sub;

    public MyViewHolder(View view) {
      super(view);
      tvSub = (TextView) view.findViewById(R.id.tvSub);
      tv = (TextView) view.findViewById(R.id.tv);
      rootTag = (LinearLayout) view.findViewById(R.id.rootTag);
      layout_not_sub = (LinearLayout) view.findViewById(R.id.layout_not_sub);
      layout_sub = (LinearLayout) view.findViewById(R.id.layout_sub);
      iv = (ImageView) view.findViewById(R.id.iv);
      fr_sub = (FrameLayout) view.findViewById(R.id.fr_sub);
      fr_not_sub = (FrameLayout) view.findViewById(R.id.fr_not_sub);
    }

    /**
     * Fills one author row from dto and wires its three click targets. It runs on every bind, so
     * each call replaces the listeners left from the item this holder showed before.
     */
    public void handler(final UserInforDto dto, int position) {
      String url = dto.avatar;
      if (url == null) url = "";
      Log.d(TAG, "url:" + url);
      Const.setAvatarFromURL(context, url, iv);

      String _name = dto.name;
      if (_name == null) _name = "";
      tv.setText(_name);

      // Writes "0" back into the dto, so a missing or empty count stays normalized for later
      // binds; for example, follow "" is shown as "0 " followed by the localized subscriber label.
      if (dto.follow == null || dto.follow.length() == 0)
        dto.follow = "0";

      String _sub = dto.follow + " " + Const.getMsg(context, R.string._sub);
      if (_sub == null) _sub = "0 " + Const.getMsg(context, R.string._sub);
      tvSub.setText(_sub);


      // Exactly one of the two frames is visible: fr_sub when the author is followed, fr_not_sub
      // otherwise.
      if (dto.is_author_followed) {
        fr_sub.setVisibility(View.VISIBLE);
        fr_not_sub.setVisibility(View.GONE);
      } else {
        fr_sub.setVisibility(View.GONE);
        fr_not_sub.setVisibility(View.VISIBLE);
      }

      rootTag.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          Intent intent = new Intent(context, AuthorDetailsActivity.class);
          intent.putExtra("KEY_AUTHOR", dto.user_id);
          intent.putExtra("height_cover", height_cover);
          context.startActivity(intent);
        }
      });

      // Tapping layout_sub sends "unset" for this author. On success the followed flag is taken
      // from the response's is_user_followed rather than assumed false, and the row at the bound
      // position is rebound so the frames swap. Errors only show a short message and leave the
      // state as it was.
      layout_sub.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          new HttpRequest(context).action_follow("unset", dto.user_id, new SubscribeCallBack() {
            @Override
            public void onSuccess(SubscribeDto obj) {
              dto.is_author_followed = obj.is_user_followed;
              notifyItemChanged(position);
            }

            @Override
            public void onFail() {
              Const.showMsg(context, "onFail");
            }

            @Override
            public void VolleyError() {
              Const.showMsg(context, "VolleyError");
            }
          });

        }
      });

      // Mirrors the handler above, but sends "set" to follow the author.
      layout_not_sub.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          new HttpRequest(context).action_follow("set", dto.user_id, new SubscribeCallBack() {
            @Override
            public void onSuccess(SubscribeDto obj) {
              dto.is_author_followed = obj.is_user_followed;
              notifyItemChanged(position);
            }

            @Override
            public void onFail() {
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

  /**
   * Placeholder row for Statics.VIDEO_LOADING items; its spinner is made visible on creation and
   * never bound to data.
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
