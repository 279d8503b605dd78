/*
 * Binds the comment-entry row of the video detail list, which serves both as a box for a new
 * top-level comment and as a reply box under an existing comment. handler() clears the field,
 * indents the row and sets a send listener. Sending needs a logged-in user and non-blank text and
 * posts through HttpRequest.action_comment. On success the new comment goes into
 * VideoDetailsAdapter, either as a top-level entry or as a reply just below this row. Both failure
 * callbacks show a message and call the adapter's timeout update.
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

import com.quaravia.edu.BoughtDetailsActivity;
import com.quaravia.edu.R;
import com.quaravia.edu._class.Const;
import com.quaravia.edu._class.HttpRequest;
import com.quaravia.edu.adapters.VideoDetailsAdapter;
import com.quaravia.edu.dto.CommentDetailsDto;
import com.quaravia.edu.dto.UserInforDto;
import com.quaravia.edu.dto.VideoDetailsDto;
import com.quaravia.edu.dto.VideoDto;
import com.quaravia.edu.interfaces.SendCommentCallBack;

public class VideoDetailSendComment extends RecyclerView.ViewHolder {
    public String TAG = "VideoDetailSendComment";
    public Context context;
    public TextView tv_send_comment;
    public EditText ed_comment;
    public ProgressBar progressBar;
    public VideoDetailsAdapter adapter;
    // 0: top-level comment, otherwise a reply to an existing comment
    public int type;

    private RelativeLayout root;
    private BoughtDetailsActivity in;

    public VideoDetailSendComment(View v, Context context, VideoDetailsAdapter adapter, int type, BoughtDetailsActivity in) {
        super(v);
        this.context = context;
        this.adapter = adapter;
        this.in = in;
        this.type = type;

        tv_send_comment = (TextView) v.findViewById(R.id.tv_send_comment);
        ed_comment = (EditText) v.findViewById(R.id.ed_comment);
        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        root = (RelativeLayout) v.findViewById(R.id.root);
    }

    /**
     * Returns the same EditText that the send listener reads, so text placed here by callers is
     * what gets sent.
     */
    public EditText getEditCmt() {
        return ed_comment;
    }

    public void handler(final VideoDetailsDto detailsDto, final int position) {
        final VideoDto videoDto = detailsDto.videoDto;
        // Without the video there is no id to post against, so the row is left unbound.
        if (videoDto == null) return;

        // Cleared on every bind because holders are recycled and would otherwise keep the text and
        // spinner state of another row.
        ed_comment.setText("");
        progressBar.setVisibility(View.GONE);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        int ml = Const.getDimenInPx(context, R.dimen.edittext_search_margin_left_right);
        // Replies are pushed right by the parent comment's own indent on top of the base margin,
        // e.g. a base of 16px and a comment margin of 32px gives 48px.
        if (type != 0)
            ml += detailsDto.commentDetailsDto.margin;
        params.setMargins(ml, Const.getDimenInPx(context, R.dimen.send_comment_margin_top), 0, 0);
        root.setLayoutParams(params);


        tv_send_comment.setVisibility(View.VISIBLE);
        tv_send_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserInforDto userInforDto = Const.get_user(context);
                // No request is made for a signed-out user; the activity shows its login dialog
                // instead.
                if (userInforDto == null) {
                    in.showDialogLogin();
                } else {
                    String msg = ed_comment.getText().toString().trim();
                    if (msg == null) msg = "";


                    if (msg.length() > 0 && videoDto != null) {
                        progressBar.setVisibility(View.VISIBLE);
                        tv_send_comment.setVisibility(View.INVISIBLE);

                        final String finalMsg = msg;
                        String parent_id;
                        // Parent id 0 marks a top-level comment, while a reply carries the id of
                        // the comment this box belongs to.
                        if (type == 0) {
                            parent_id = "0";
                        } else {
                            parent_id = detailsDto.commentDetailsDto.comment_id;
                        }
                        Log.d(TAG, "parent_id:"+parent_id);
                        new HttpRequest(context).action_comment(videoDto.video_id, parent_id, msg, new SendCommentCallBack() {
                            @Override
                            public void onSuccess(CommentDetailsDto dto) {
                                ed_comment.setText("");
                                // The posted text is written onto the returned comment and
                                // user_name is copied into author_nickname, so the inserted row
                                // shows what was typed and who wrote it.
                                dto.content = finalMsg;

                                VideoDetailsDto videoDetailsDto = new VideoDetailsDto();
                                videoDetailsDto.type = Const.VIDEO_DETAIL_COMMENT_CONTENT;
                                videoDetailsDto.commentDetailsDto = dto;
                                videoDetailsDto.commentDetailsDto.author_nickname = dto.user_name;
                                if (type == 0)
                                    adapter.addMessageComment(videoDetailsDto);
                                else {
                                    // Replies are shown one level deep with the fixed comment
                                    // indent and are inserted at position + 1, directly under this
                                    // entry row.
                                    videoDetailsDto.commentDetailsDto.level = 1;
                                    videoDetailsDto.commentDetailsDto.margin = Const.getDimenInPx(context, R.dimen.comment_margin);
                                    adapter.addCommentReplyLayout(videoDetailsDto, (position + 1),false);
                                }
                            }

                            @Override
                            public void onFail() {
                                // Both failure paths show a short message and let the adapter
                                // react to the timeout.
                                Const.showMsg(context, "onFail");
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

            }
        });
    }
}
