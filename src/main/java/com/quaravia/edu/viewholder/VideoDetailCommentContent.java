/*
 * Binds one comment row in the video details list: an HTML body, an avatar shifted by the
 * comment's margin, an author and time line, a like button and a reply button. Liking and replying
 * both need a logged-in user, and without one the host activity shows its login dialog. A
 * successful like updates the shared VideoDetailsDto in place, then asks the adapter to redraw the
 * row, so the new count and liked state are rendered from the data. A reply is handed to the
 * activity's handlerComment with this row's item and position.
 */
package com.quaravia.edu.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaravia.edu.BoughtDetailsActivity;
import com.quaravia.edu.R;
import com.quaravia.edu._class.Const;
import com.quaravia.edu._class.HttpRequest;
import com.quaravia.edu._class.Statics;
import com.quaravia.edu.adapters.VideoDetailsAdapter;
import com.quaravia.edu.dto.CommentDetailsDto;
import com.quaravia.edu.dto.LikeCommentDto;
import com.quaravia.edu.dto.UserInforDto;
import com.quaravia.edu.dto.VideoDetailsDto;
import com.quaravia.edu.dto.VideoDto;
import com.quaravia.edu.interfaces.LikeCommentCallBack;

public class VideoDetailCommentContent extends RecyclerView.ViewHolder {

    private String TAG = "VideoDetailCommentContent";
    /**
     * Adapter that owns the list; after the like data changes, the like callback uses it to redraw
     * this row.
     */
    private VideoDetailsAdapter adapter;
    /**
     * Host activity, used for the login dialog, for starting a reply and for receiving its
     * adapter.
     */
    private BoughtDetailsActivity in;
    public TextView tv_time;
    public TextView tvCmt;
    public TextView tv_like;
    public TextView tv_reply;
    public ImageView iv;
    public RelativeLayout layout_av;
    public Context context;
    /**
     * Width passed to Const.setHtmlText when laying out the comment HTML.
     */
    private int width;

    public VideoDetailCommentContent(View v, Context context, VideoDetailsAdapter adapter,
                                     BoughtDetailsActivity in, int width) {
        super(v);
        this.context = context;
        this.adapter = adapter;
        this.in = in;
        this.width = width;
        tv_time = (TextView) v.findViewById(R.id.tv_time);
        tvCmt = (TextView) v.findViewById(R.id.tvCmt);
        tv_like = (TextView) v.findViewById(R.id.tv_like);
        tv_reply = (TextView) v.findViewById(R.id.tv_reply);
        iv = v.findViewById(R.id.iv);
        layout_av = v.findViewById(R.id.layout_av);
    }

    public void handler(final VideoDetailsDto detailsDto, final int position) {
        final CommentDetailsDto commentDetailsDto = detailsDto.commentDetailsDto;
        final VideoDto videoDto = detailsDto.videoDto;
        if (commentDetailsDto != null) {
            String _cmt = commentDetailsDto.content;
            if (_cmt == null) _cmt = "";
            Const.setHtmlText(context, tvCmt, _cmt, width);
            String _user_avatar = commentDetailsDto.user_avatar;
            if (_user_avatar == null) {
                _user_avatar = "";
            }
            Const.setAvatarFromURL(context, _user_avatar, iv);
            // The avatar box is a square whose side is the height_avatar dimension. Its left
            // margin is commentDetailsDto.margin in pixels, so a margin of 40 places the avatar 40
            // pixels further right than a margin of 0.
            int size = Const.getDimenInPx(context, R.dimen.height_avatar);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(commentDetailsDto.margin, 0, 0, 0);
            layout_av.setLayoutParams(params);

            String author_nickname = commentDetailsDto.author_nickname;
            if (author_nickname == null || author_nickname.trim().length() == 0) {
                author_nickname = commentDetailsDto.author_name;
            }
            if (author_nickname == null) {
                author_nickname = "";
            }

            String time = Const.monaTimesince(commentDetailsDto.timestamp);
            if (time != null && time.length() > 0) {
                time = " / " + time;
            } else {
                time = "";
            }

            String details = author_nickname + time;
            tv_time.setText(details);


            // A liked comment shows the primary color with the button disabled, so it cannot be
            // liked again from this row. Otherwise the button is black and enabled.
            tv_like.setTextColor(detailsDto.commentDetailsDto.is_liked == Statics.LIKE ?
                    context.getResources().getColor(R.color.colorPrimary) : Color.BLACK);
            tv_like.setEnabled(detailsDto.commentDetailsDto.is_liked == Statics.LIKE ? false : true);
            String _like = Const.getMsg(context, R.string.like);
            // A count of "0" or an empty count shows only the like label. A count of "12" shows
            // "12", a space, then the label.
            tv_like.setText(detailsDto.commentDetailsDto.like.equals("0") ||
                    detailsDto.commentDetailsDto.like.length() == 0 ? _like
                    : detailsDto.commentDetailsDto.like + " " + _like);
            tv_like.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserInforDto userInforDto = Const.get_user(context);
                    if (userInforDto == null) {
                        in.showDialogLogin();

                    } else {
                        // The button is disabled before the request, so repeated taps during the
                        // call send no extra likes, and onFail re-enables it. With no videoDto the
                        // tap does nothing.
                        if (videoDto != null) {
                            tv_like.setEnabled(false);
                            HttpRequest httpRequest = new HttpRequest(context);
                            httpRequest.action_comment_like(videoDto.video_id, commentDetailsDto.comment_id, new LikeCommentCallBack() {
                                @Override
                                public void onSuccess(LikeCommentDto dto) {
                                    detailsDto.commentDetailsDto.is_liked = Statics.LIKE;
                                    String sumLike = detailsDto.commentDetailsDto.like;
                                    try {
                                        // The count is stored as text: "12" is parsed, incremented
                                        // and stored as "13". Text that does not parse, such as
                                        // "", is reset to "1".
                                        int count = Integer.parseInt(sumLike);
                                        count++;
                                        detailsDto.commentDetailsDto.like = "" + count;

                                    } catch (Exception e) {
                                        detailsDto.commentDetailsDto.like = "" + 1;
                                        e.printStackTrace();
                                    }

                                    // Redraws the row where this comment is now, as rows may
                                    // have been added above it since the bind.
                                    adapter.itemChanged(getAdapterPosition());
                                }

                                @Override
                                public void onFail(LikeCommentDto dto) {
                                    // A failure re-enables the button and shows the message from
                                    // the returned dto; the stored like state is left unchanged.
                                    tv_like.setEnabled(true);
                                    Const.showMsg(context, dto.message);
                                }
                            });
                        }
                    }
                }
            });

            // Only comments at level 0 show a reply button. Other levels hide it with GONE, so it
            // takes no space.
            if (commentDetailsDto.level == 0) {
                tv_reply.setVisibility(View.VISIBLE);
            } else {
                tv_reply.setVisibility(View.GONE);
            }
            tv_reply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserInforDto userInforDto = Const.get_user(context);
                    if (userInforDto == null) {
                        in.showDialogLogin();
                    } else {

                        // The position passed here is the one captured when the row was bound, not
                        // re-read at tap time.
                        in.handlerComment(context, detailsDto, position, 1, adapter, in);
                    }
                }
            });
        }
    }
}
