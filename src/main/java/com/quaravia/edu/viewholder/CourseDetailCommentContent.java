/*
 * Binds one course comment to its row: the text as HTML, avatar, author and relative time, like
 * count and a reply button. Call handler on each bind; it reads the item's comment and course
 * parts and sets nothing if either is null. Tapping like disables the button and sends a like for
 * the course and comment. On success it marks the comment liked, increments its count and asks the
 * adapter to refresh the row; on failure it re-enables the button and shows the returned message.
 * Tapping reply hands the item to the activity with type 1.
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

import com.quaravia.edu.CourseDetailsActivity;
import com.quaravia.edu.R;
import com.quaravia.edu._class.Const;
import com.quaravia.edu._class.HttpRequest;
import com.quaravia.edu._class.Statics;
import com.quaravia.edu.adapters.CourseDetailsAdapter;
import com.quaravia.edu.dto.BoughtDetailsDto;
import com.quaravia.edu.dto.BoughtDto;
import com.quaravia.edu.dto.CommentDetailsDto;
import com.quaravia.edu.dto.LikeCommentDto;
import com.quaravia.edu.interfaces.LikeCommentCallBack;

public class CourseDetailCommentContent extends RecyclerView.ViewHolder {
    private String TAG = "VideoDetailCommentContent";
    public Context context;
    private CourseDetailsActivity in;
    private CourseDetailsAdapter adapter;
    /**
     * Passed to Const.setHtmlText when the comment HTML is rendered.
     */
    private int width;

    public TextView tvCmt;
    public TextView tv_like;
    public TextView tv_reply;
    public TextView tv_time;
    public RelativeLayout layout_av;
    public ImageView iv;

    public CourseDetailCommentContent(View v, Context context,
            CourseDetailsAdapter adapter, CourseDetailsActivity in,
            int width) {
        super(v);
        this.context = context;
        this.adapter = adapter;
        this.in = in;
        this.width = width;
        tv_time = (TextView) v.findViewById(R.id.tv_time);
        tvCmt = (TextView) v.findViewById(R.id.tvCmt);
        tv_like = (TextView) v.findViewById(R.id.tv_like);
        tv_reply = (TextView) v.findViewById(R.id.tv_reply);
        iv = (ImageView) v.findViewById(R.id.iv);
        layout_av = (RelativeLayout) v.findViewById(R.id.layout_av);
    }

    public void handler(final BoughtDetailsDto detailsDto, final int position) {

        final CommentDetailsDto commentDetailsDto = detailsDto.commentDetailsDto;
        final BoughtDto boughtDto = detailsDto.boughtDto;
        // Both parts are needed: the comment supplies every displayed field, and the course
        // supplies course_id for the like request. If either is missing, a recycled row keeps the
        // previous item's text and listeners.
        if (boughtDto != null && commentDetailsDto != null) {
            String _cmt = commentDetailsDto.content;
            if (_cmt == null)
                _cmt = "";
            Const.setHtmlText(context, tvCmt, _cmt, width);

            String _user_avatar = commentDetailsDto.user_avatar;
            if (_user_avatar == null)
                _user_avatar = "";
            Const.setAvatarFromURL(context, _user_avatar, iv);

            // The avatar box is square at the height_avatar size and is pushed right by the
            // comment's margin. Replies, which are created with a comment_margin, therefore sit
            // indented under their parent.
            int size = Const.getDimenInPx(context, R.dimen.height_avatar);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(commentDetailsDto.margin, 0, 0, 0);
            layout_av.setLayoutParams(params);

            // The nickname is used unless it is null or blank, then author_name, then an empty
            // string. For example, a blank nickname, name "A" and time text "T" give "A / T"; an
            // empty time gives just "A".
            String author_nickname = commentDetailsDto.author_nickname;
            if (author_nickname == null
                    || author_nickname.trim().length() == 0)
                author_nickname = commentDetailsDto.author_name;
            if (author_nickname == null)
                author_nickname = "";
            String time = Const.monaTimesince(commentDetailsDto.timestamp);
            if (time != null && time.length() > 0)
                time = " / " + time;
            else
                time = "";

            String details = author_nickname + time;
            tv_time.setText(details);

            // A liked comment is drawn in the primary color and its like button is disabled, so
            // this row lets a user like it only once.
            tv_like.setTextColor(detailsDto.commentDetailsDto.is_liked == Statics.LIKE ? context
                    .getResources().getColor(R.color.colorPrimary) : Color.BLACK);
            tv_like.setEnabled(detailsDto.commentDetailsDto.is_liked == Statics.LIKE ? false
                    : true);
            String _like = Const.getMsg(context, R.string.like);
            // A count of "0" or an empty count shows the label alone; any other count goes before
            // the label, e.g. "5" gives "5 " followed by the label. Requires like to be non-null.
            tv_like.setText(detailsDto.commentDetailsDto.like.equals("0")
                    || detailsDto.commentDetailsDto.like.length() == 0 ? _like
                    : ((detailsDto.commentDetailsDto.like) + " " + _like));
            tv_like.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Disabled before the request so that repeated taps cannot send more likes
                    // while one is pending.
                    tv_like.setEnabled(false);
                    new HttpRequest(context).action_comment_course_like(
                            boughtDto.course_id,
                            commentDetailsDto.comment_id,
                            new LikeCommentCallBack() {

                                @Override
                                public void onSuccess(LikeCommentDto dto) {
                                    detailsDto.commentDetailsDto.is_liked = Statics.LIKE;
                                    String sumLike = detailsDto.commentDetailsDto.like;
                                    // The stored count is parsed and increased by one, e.g. "4"
                                    // becomes "5". An empty or non-numeric count throws on parsing
                                    // and is set to "1" instead.
                                    try {
                                        int count = Integer.parseInt(sumLike);
                                        count++;
                                        detailsDto.commentDetailsDto.like = "" + count;
                                    } catch (Exception e) {
                                        detailsDto.commentDetailsDto.like = "" + 1;
                                        e.printStackTrace();
                                    }
                                    // getAdapterPosition gives the row's current index, which can
                                    // differ from the bound position after insertions. The refresh
                                    // rebinds the row with the new color, the disabled button and
                                    // the new count.
                                    adapter.itemChanged(getAdapterPosition());
                                }

                                @Override
                                public void onFail(LikeCommentDto dto) {
                                    // Re-enabling the button lets the user try again after the
                                    // server's message is shown.
                                    tv_like.setEnabled(true);
                                    Const.showMsg(context, dto.message);
                                }
                            });
                }
            });

            // Only top-level comments (level 0) offer reply. Replies created by the send row get
            // level 1, so they cannot be answered from this row.
            if (commentDetailsDto.level == 0) {
                tv_reply.setVisibility(View.VISIBLE);
            } else {
                tv_reply.setVisibility(View.GONE);
            }
            tv_reply.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Type 1 is the reply case. In the send-comment row, any non-zero type posts
                    // under this comment's id as the parent.
                    in.handlerComment(context, detailsDto, position,
                            1, adapter);
                }
            });
        }
    }
}
