/*
 * Row for writing a comment on a course: a top-level comment when type is 0, or a reply under the
 * bound comment for any other type. Each bind clears the input, hides the spinner, sets the row's
 * indent and sets the send listener. Sending trims the text, does nothing if it is empty, shows
 * the spinner and posts the text with the course id and a parent id. On success it builds a
 * comment item from the response and the sent text, asks the adapter to add it, then updates the
 * comment count. On either failure callback it shows a short message and calls updateTimeOut.
 */
package com.quaravia.edu.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaravia.edu.R;
import com.quaravia.edu._class.Const;
import com.quaravia.edu._class.HttpRequest;
import com.quaravia.edu.adapters.CourseDetailsAdapter;
import com.quaravia.edu.dto.BoughtDetailsDto;
import com.quaravia.edu.dto.BoughtDto;
import com.quaravia.edu.dto.CommentDetailsDto;
import com.quaravia.edu.interfaces.SendCommentCallBack;

public class CourseDetailSendComment extends RecyclerView.ViewHolder {
    public String TAG = "CourseDetailSendComment";
    public Context context;
    public CourseDetailsAdapter adapter;
    public EditText ed_comment;
    public TextView tv_send_comment;
    public ProgressBar progressBar;
    public RelativeLayout root;
    /**
     * 0 means a top-level comment posted with parent id "0". Any other value means a reply to the
     * bound item's comment.
     */
    public int type;

    public CourseDetailSendComment(View v, Context context,
            CourseDetailsAdapter adapter, int type) {
        super(v);
        this.context = context;
        this.adapter = adapter;
        this.type = type;
        tv_send_comment = (TextView) v.findViewById(R.id.tv_send_comment);
        ed_comment = (EditText) v.findViewById(R.id.ed_comment);
        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        root = (RelativeLayout) v.findViewById(R.id.root);
    }

    public EditText getEditCmt() {
        return ed_comment;
    }

    public void handler(final BoughtDetailsDto detailsDto, final int position) {
        final BoughtDto boughtDto = detailsDto.boughtDto;
        // Without a course nothing is reset, so a recycled row keeps its old text and listener.
        if (boughtDto != null) {
            ed_comment.setText("");
            progressBar.setVisibility(View.GONE);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // For a reply the parent comment's margin is added to the base margin, e.g. a base of
            // 16 and a comment margin of 24 give 40. A reply row therefore requires
            // commentDetailsDto to be non-null.
            int ml = Const.getDimenInPx(context,
                    R.dimen.edittext_search_margin_left_right);
            // Replies are indented like the comment they answer
            if (type != 0)
                ml += detailsDto.commentDetailsDto.margin;
            params.setMargins(
                    ml,
                    Const.getDimenInPx(context, R.dimen.send_comment_margin_top),
                    0,
                    0);
            root.setLayoutParams(params);
            tv_send_comment.setVisibility(View.VISIBLE);
            tv_send_comment.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Input that is only whitespace trims to empty and is not sent.
                    String msg = ed_comment.getText().toString().trim();
                    if (msg == null)
                        msg = "";
                    if (msg.length() > 0) {
                        progressBar.setVisibility(View.VISIBLE);
                        // The callbacks below do not restore the button or hide the spinner; that
                        // happens on the next bind.
                        tv_send_comment.setVisibility(View.INVISIBLE);
                        final String finalMsg = msg;
                        // For example, a reply row bound to comment id "42" posts with parent_id
                        // "42", while a top-level row posts "0".
                        String parent_id = type == 0 ? "0"
                                : detailsDto.commentDetailsDto.comment_id;
                        Log.d(TAG, "parent_id:" + parent_id);
                        new HttpRequest(context).action_comment_course(
                                boughtDto.course_id, parent_id,
                                msg,
                                new SendCommentCallBack() {

                                    @Override
                                    public void onSuccess(
                                            CommentDetailsDto dto) {
                                        ed_comment.setText("");
                                        // The response's content is replaced with the text that
                                        // was sent. Its user_name becomes the nickname, which the
                                        // content row shows first.
                                        dto.content = finalMsg;
                                        BoughtDetailsDto boughtDetailsDto = new BoughtDetailsDto();
                                        boughtDetailsDto.type = Const.VIDEO_DETAIL_COMMENT_CONTENT;
                                        boughtDetailsDto.commentDetailsDto = dto;
                                        boughtDetailsDto.commentDetailsDto.author_nickname = dto.user_name;
                                        // Top-level comments go to addMessageComment. Replies get
                                        // level 1, which hides their reply button, and the
                                        // comment_margin indent. They are inserted at position +
                                        // 1, the index after this row's bound position.
                                        if (type == 0) {
                                            adapter.addMessageComment(boughtDetailsDto);
                                        } else {
                                            boughtDetailsDto.commentDetailsDto.level = 1;
                                            boughtDetailsDto.commentDetailsDto.margin = Const
                                                    .getDimenInPx(context,
                                                            R.dimen.comment_margin);
                                            adapter.addCommentReplyLayout(
                                                    boughtDetailsDto,
                                                    position + 1, false);
                                        }
                                        adapter.updateCountCmt();
                                    }

                                    @Override
                                    public void onFail() {
                                        Const.showMsg(context, "onFail");
                                        // Both failure paths leave the typed text in the field, so
                                        // the user can send it again.
                                        adapter.updateTimeOut();
                                    }

                                    @Override
                                    public void VolleyError() {
                                        Const.showMsg(context, "VolleyError");
                                        adapter.updateTimeOut();
                                    }
                                });
                    }
                }
            });
        }
    }
}
