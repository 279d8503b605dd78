/*
 * Plays one video and hosts its details list. onCreate reads an id from the intent's
 * Statics.KEY_VIDEODTO extra and calls reload_page, whose reply sets videoDto and runs initView to
 * start the player and swap in a new VideoDetailsFragment that is handed this activity.
 * showDialogLogin and handlerComment are public entry points for such callers, and a LOGIN_SUCCESS
 * result fetches the same video_id again. handlerComment's dialog, its touch check and
 * dialogConfirm share the ed_comment, dialogComment and isShow fields, and a posted comment goes
 * straight into the adapter passed in without a refetch.
 */
package com.quaravia.edu;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.quaravia.edu._class.Const;
import com.quaravia.edu._class.HttpRequest;
import com.quaravia.edu._class.Statics;
import com.quaravia.edu.adapters.VideoDetailsAdapter;
import com.quaravia.edu.dto.CommentDetailsDto;
import com.quaravia.edu.dto.ResultVideoDetails;
import com.quaravia.edu.dto.VideoDetailsDto;
import com.quaravia.edu.dto.VideoDto;
import com.quaravia.edu.fragments.VideoDetailsFragment;
import com.quaravia.edu.interfaces.SendCommentCallBack;
import com.quaravia.edu.interfaces.VideoDetailsCallBack;

/**
 * Video screen. It fetches one video by id, plays video_raw in the VideoView and shows
 * VideoDetailsFragment (header, author courses, related videos, comments) under the player.
 */
public class BoughtDetailsActivity extends Activity {
    private Context context;
    /**
     * Last id given to reload_page, kept so a login result can fetch the same video again; empty
     * until the first reload.
     */
    private String video_id = "";
    private VideoDto videoDto;

    private VideoView videoView;
    /**
     * Screen width and cover height taken from MainActivity and passed to every new
     * VideoDetailsFragment.
     */
    private int width, height_cover;
    /**
     * ed_comment and dialogComment always point at the most recent comment dialog; the touch check
     * and dialogConfirm read these fields, so opening a new dialog redirects them.
     */
    private EditText ed_comment;
    private Dialog dialogComment;

    /**
     * Matched in onActivityResult to tell the login screen's result from any other.
     */
    private int LOGIN_REQUEST_CODE = 1;
    private String TAG = "BoughtDetailsActivity";
    /**
     * True while no discard confirmation is open; dialogConfirm clears it and its two buttons set
     * it back.
     */
    private boolean isShow = true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The details fragment is built again once the video is fetched, so the system does not
        // restore it through its empty constructor, which would leave it without the video.
        super.onCreate(null);
        // Window features must be requested before setContentView, which otherwise throws, so
        // these two calls stay ahead of it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_bought_details);
        context = this;

        // Width and height_cover stay 0 when MainActivity.instance is null, as on the course screen.
        if (MainActivity.instance != null) {
            width = MainActivity.instance.getWidth();
            height_cover = MainActivity.instance.get_height_cover();
        }
        videoView = findViewById(R.id.videoView);

        // With no id or an empty one nothing is fetched, and the screen keeps an idle player and
        // an empty details frame.
        String id = getIntent().getStringExtra(Statics.KEY_VIDEODTO);
        if (id != null && id.length() != 0) {
            reload_page(id);
        }
    }

    /**
     * Fetches the video again (or another one, from a related row) and rebuilds the player and the
     * details fragment from the reply.
     */
    public void reload_page(String video_id) {
        // Stored before the request, so a later login can refetch this id even if this request
        // fails.
        this.video_id = video_id;
        new HttpRequest(context).get_video_detail(video_id, new VideoDetailsCallBack() {
            @Override
            public void onSuccess(VideoDto dto) {
                // success without data still shows an empty page, as the course screen does
                videoDto = dto == null ? new VideoDto() : dto;
                initView();
            }

            @Override
            public void onFail(ResultVideoDetails dto) {
                // The server's message is shown and the page already on screen stays as it is.
                Const.showMsg(context, dto.message);
            }

            @Override
            public void VolleyError() {
                Const.showMsg(context, "VolleyError");
            }
        });
    }

    /**
     * The player is restarted only for a non-empty video_raw; with none, whatever was playing
     * keeps going while the fragment below is replaced.
     */
    void initView() {
        String url = videoDto.video_raw;
        if (url != null && url.length() != 0) {
            videoView.setVideoURI(Uri.parse(url));
            videoView.start();
        }
        // replace rather than add, so each reload swaps out the previous fragment instead of
        // stacking another one.
        getFragmentManager().beginTransaction().replace(R.id.frame_details,
                new VideoDetailsFragment(videoDto, this, height_cover, width)).commit();
    }

    /**
     * The outcome comes back through onActivityResult under LOGIN_REQUEST_CODE.
     */
    public void showDialogLogin() {
        startActivityForResult(new Intent(context, LoginActivity.class), LOGIN_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code or result, such as leaving the login screen without signing in,
        // leaves the page unchanged.
        if (requestCode == LOGIN_REQUEST_CODE && resultCode == Statics.LOGIN_SUCCESS) {
            // The page is fetched again so votes and follows show for the new user.
            reload_page(video_id);
            // MainActivity is reached through a static field that can be null, so its login state
            // is updated only when that screen exists.
            if (MainActivity.instance != null) {
                MainActivity.instance.update_ui_login();
            }
        }
    }

    /**
     * The video twin of CourseDetailsActivity.handlerComment: a bottom comment dialog. type 0
     * posts a top-level comment, any other type replies to detailsDto's comment, and only type 1
     * shows that author's name.
     */
    public void handlerComment(final Context context, final VideoDetailsDto detailsDto, final int position, final int type, final VideoDetailsAdapter adapter, BoughtDetailsActivity in) {
        // A row without a video has nothing to post to, so no dialog opens.
        final VideoDto videoDto = detailsDto.videoDto;
        if (videoDto == null) {
            return;
        }
        // The name falls back from nickname to full name to "", so setText never gets null; an
        // empty nickname with a set name shows the name.
        String userName = "";
        CommentDetailsDto commentDetailsDto = detailsDto.commentDetailsDto;
        if (commentDetailsDto != null) {
            userName = commentDetailsDto.author_nickname;
            if (userName == null || userName.length() == 0) {
                userName = commentDetailsDto.author_name;
            }
            if (userName == null) {
                userName = "";
            }
        }

        // An anonymous Dialog subclass, so every touch can be checked before it is dispatched
        // normally.
        dialogComment = new Dialog(context) {
            @Override
            public boolean dispatchTouchEvent(MotionEvent ev) {
                // A touch outside the focused edit text asks before discarding a typed comment, or just closes the dialog
                View view = getCurrentFocus();
                if (view != null && (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_MOVE) && view instanceof EditText) {
                    int scrcoords[] = new int[2];
                    view.getLocationOnScreen(scrcoords);
                    // The touch is moved into the edit text's parent coordinates, as its left and
                    // top are: a view at screen x 40 with left 16 and a touch at raw x 30 gives 30
                    // + 16 - 40 = 6, below 16, so outside.
                    float x = ev.getRawX() + view.getLeft() - scrcoords[0];
                    float y = ev.getRawY() + view.getTop() - scrcoords[1];
                    if (x < view.getLeft() || x > view.getRight() || y < view.getTop() || y > view.getBottom()) {
                        if (ed_comment.getText().toString().trim().length() > 0) {
                            dialogConfirm(dialogComment);
                        } else {
                            Const.hideKeyboardFrom(context, ed_comment);
                            dialogComment.dismiss();
                        }
                    }
                }
                // The event is still dispatched after the check, so touches inside the dialog
                // reach its views as usual.
                return super.dispatchTouchEvent(ev);
            }
        };
        dialogComment.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogComment.setContentView(R.layout.send_comment_layout);
        final TextView tv_send_comment = dialogComment.findViewById(R.id.tv_send_comment);
        ed_comment = dialogComment.findViewById(R.id.ed_comment);
        final ProgressBar progressBar = dialogComment.findViewById(R.id.progressBar);
        // Focus goes to the edit text before the keyboard is forced up, so typing lands in it at
        // once.
        ed_comment.requestFocus();
        Const.showKeyBoard(context);
        progressBar.setVisibility(View.GONE);

        TextView tvName = dialogComment.findViewById(R.id.tvName);
        tvName.setVisibility(type == 1 ? View.VISIBLE : View.GONE);
        tvName.setText(userName);
        tv_send_comment.setVisibility(View.VISIBLE);

        tv_send_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blank or whitespace-only text does nothing and leaves the send button showing.
                final String msg = ed_comment.getText().toString().trim();
                if (msg.length() == 0) {
                    return;
                }
                // The send button is hidden while the request runs, so one comment cannot be sent
                // twice; both failure callbacks bring it back.
                progressBar.setVisibility(View.VISIBLE);
                tv_send_comment.setVisibility(View.INVISIBLE);
                // Top-level comments go out with parent "0", replies with the tapped row's
                // comment_id.
                String parent_id = type == 0 ? "0" : detailsDto.commentDetailsDto.comment_id;
                Log.d(TAG, "parent_id:" + parent_id);
                new HttpRequest(context).action_comment(videoDto.video_id, parent_id, msg, new SendCommentCallBack() {
                    @Override
                    public void onSuccess(CommentDetailsDto dto) {
                        Const.hideKeyboardFrom(context, ed_comment);
                        ed_comment.setText("");
                        // The new row shows the trimmed text that was sent and, as its nickname,
                        // the user_name from the reply.
                        dto.content = msg;
                        dto.author_nickname = dto.user_name;

                        VideoDetailsDto videoDetailsDto = new VideoDetailsDto();
                        videoDetailsDto.type = Const.VIDEO_DETAIL_COMMENT_CONTENT;
                        videoDetailsDto.commentDetailsDto = dto;
                        if (type == 0) {
                            adapter.addMessageComment(videoDetailsDto);
                        } else {
                            // A reply shows at level 1, just below the tapped row.
                            dto.level = 1;
                            dto.margin = Const.getDimenInPx(context, R.dimen.comment_margin);
                            adapter.addCommentReplyLayout(videoDetailsDto, position + 1, false);
                        }
                        // The dialog closes only on success; after a failure it stays open with
                        // the typed text for another try.
                        dialogComment.dismiss();
                    }

                    @Override
                    public void onFail() {
                        Const.showMsg(context, "onFail");
                        progressBar.setVisibility(View.GONE);
                        tv_send_comment.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void VolleyError() {
                        Const.showMsg(context, "VolleyError");
                        progressBar.setVisibility(View.GONE);
                        tv_send_comment.setVisibility(View.VISIBLE);
                    }
                });
            }
        });

        // Every way the dialog closes, including the confirmation's remove button, also hides the
        // keyboard.
        dialogComment.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Const.hideKeyboardFrom(context, ed_comment);
            }
        });

        Window window = dialogComment.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialogComment.show();
        // Outside touches do not cancel the dialog on their own; the dispatchTouchEvent check
        // above decides whether to ask or close.
        dialogComment.setCanceledOnTouchOutside(false);
    }

    /**
     * The same discard confirmation as the course screen; isShow blocks a second one while MOVE
     * events repeat.
     */
    void dialogConfirm(final Dialog dia) {
        // Returns when a confirmation is already open or the comment dialog has already closed.
        if (!isShow || !dia.isShowing()) {
            return;
        }
        isShow = false;
        new AlertDialog.Builder(context).setMessage(Const.getMsg(context, R.string.remove_cmt)).setCancelable(false)
                .setPositiveButton(Const.getMsg(context, R.string.remove), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Const.hideKeyboardFrom(context, ed_comment);
                        dia.dismiss();
                        dialog.cancel();
                        // isShow stays false for 500 ms after removing, so events still arriving
                        // from the same gesture cannot raise another confirmation.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                isShow = true;
                            }
                        }, 500);
                    }
                })
                .setNegativeButton(Const.getMsg(context, R.string.continue_cmt), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        // Continuing restores the flag at once, so a later outside touch can ask
                        // again.
                        isShow = true;
                    }
                }).show();
    }
}
