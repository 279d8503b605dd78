/*
 * Shows one course's details and its comment thread in a full-screen list, and lets the user post
 * comments and replies. onCreate reads the course id from the intent and fetches the details. Only
 * when that succeeds does initView build the adapter, seed it with the fixed rows and request the
 * first page of comments. Each page is flattened recursively into indented rows, and a load-more
 * row is added when a full page arrives. handlerComment opens a bottom dialog that posts a comment
 * or reply and inserts the returned comment into the adapter, while dialogConfirm guards against
 * discarding typed text.
 */
package com.quaravia.edu;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quaravia.edu._class.Const;
import com.quaravia.edu._class.HttpRequest;
import com.quaravia.edu._class.Statics;
import com.quaravia.edu.adapters.CourseDetailsAdapter;
import com.quaravia.edu.customUI.DefaultItemAnimatorNoChange;
import com.quaravia.edu.dto.BoughtDetailsDto;
import com.quaravia.edu.dto.BoughtDto;
import com.quaravia.edu.dto.CommentDetailsDto;
import com.quaravia.edu.dto.CommentDto;
import com.quaravia.edu.dto.ResultBoughtDto;
import com.quaravia.edu.interfaces.CommentCallBack;
import com.quaravia.edu.interfaces.CourseDetailsCallBack;
import com.quaravia.edu.interfaces.SendCommentCallBack;
import com.quaravia.edu.viewholder.CourseDetailSendComment;

import java.util.ArrayList;
import java.util.List;

public class CourseDetailsActivity extends Activity {
    private Context context;
    private String course_id = "";

    /**
     * Backing list handed to the adapter in initView; addDB puts the three fixed rows into it
     * before any comment rows exist.
     */
    private List<BoughtDetailsDto> boughtDtoList;
    private BoughtDto boughtDto;

    private ImageView iv_cover;
    private RecyclerView recyclerView;
    private CourseDetailsAdapter adapter;
    private int width;
    private LinearLayout layout_header;
    /**
     * Scratch list reused for each comment page: it is cleared at the start of every successful
     * page, filled by addList, then passed to the adapter.
     */
    private List<BoughtDetailsDto> listTemp;
    private LinearLayoutManager layoutManager;
    private EditText ed_comment;
    private Dialog dialogComment;
    /**
     * Becomes true only after the course details have loaded; callers read it through _isDetails.
     */
    private boolean isDetails = false;
    private TextView tvNumberPost, tvHour, tvPrice;

    /**
     * Number of top-level comments received so far, sent as the paging offset on the next
     * get_course_cmts call.
     */
    public int offset = 0;
    boolean isLoadmore = false;
    private String TAG = "CourseDetailsActivity";
    /**
     * Gate that keeps dialogConfirm from stacking confirm dialogs, since the comment dialog's
     * touch handler can fire on every move event.
     */
    private boolean isShow = true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.course_details_layout);
        context = this;

        course_id = getIntent().getStringExtra("KEY_COURSE_DTO");
        // With an empty id nothing is fetched, so the screen stays as the bare layout.
        if (course_id.length() != 0) {
            if (MainActivity.instance != null) {
                // width stays 0 when MainActivity.instance is null; it is passed on to the
                // adapter.
                width = MainActivity.instance.getWidth();
            }
            layout_header = (LinearLayout) findViewById(R.id.layout_header);
            // Hidden until the details arrive; initView makes it visible again.
            layout_header.setVisibility(View.GONE);

            get_course_detail();
        }
    }

    /**
     * Runs from the details success callback. The adapter must exist before addDB adds rows, and
     * the fixed rows are in place before the first comment page is requested.
     */
    void initView() {
        if (boughtDto == null) {
            boughtDto = new BoughtDto();
        }
        iv_cover = findViewById(R.id.iv_cover);
        String _url = boughtDto.avatar;
        // A null avatar becomes an empty string before it is passed to Const.setPictureFromURL.
        if (_url == null) {
            _url = "";
        }
        Const.setPictureFromURL(context, _url, iv_cover);
        listTemp = new ArrayList<>();
        boughtDtoList = new ArrayList<>();
        adapter = new CourseDetailsAdapter(context, boughtDtoList, this, width);
        layoutManager = new LinearLayoutManager(context);

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setItemAnimator(new DefaultItemAnimatorNoChange());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        tvNumberPost = findViewById(R.id.tvNumberPost);
        tvHour = findViewById(R.id.tvHour);
        tvPrice = findViewById(R.id.tvPrice);

        String count_lession = " " + boughtDto.count_lession;
        if (count_lession == null) {
            count_lession = "";
        }
        tvNumberPost.setText(count_lession + " ");

        String _time = boughtDto.count_time;
        if (_time == null) {
            _time = "";
        }
        tvHour.setText(_time + " ");
        // The price is formatted by Const.formatAMT and followed by the currency string resource.
        tvPrice.setText(" " + Const.formatAMT(boughtDto.price) + " " + Const.getMsg(context, R.string.vnd));

        layout_header.setVisibility(View.VISIBLE);

        addDB();

        get_course_cmts();
    }

    /**
     * Waits 500 ms so the list has time to lay out the row at index. It then focuses the edit
     * field and shows the keyboard only if that row's holder is a CourseDetailSendComment;
     * otherwise it just logs.
     */
    public void focusEditText(final int index) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    final RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(index);
                    if (holder != null && holder instanceof CourseDetailSendComment) {
                        Log.d(TAG, "holder != null");
                        ((CourseDetailSendComment) holder).getEditCmt().requestFocus();
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(((CourseDetailSendComment) holder).getEditCmt(), InputMethodManager.SHOW_IMPLICIT);

                    } else {
                        Log.d(TAG, "holder == null");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 500);

    }

    /**
     * Adds the fixed rows in order: header carrying the course details, comment title, then the
     * send-comment input. They sit at positions 0, 1 and 2.
     */
    void addDB() {
        // header info
        BoughtDetailsDto boughtDetailsDto = new BoughtDetailsDto();
        boughtDetailsDto.type = Const.VIDEO_DETAIL_TYPE_2;
        boughtDetailsDto.boughtDto = boughtDto;
        boughtDtoList.add(boughtDetailsDto);

        // view tiêu đề cmt
        BoughtDetailsDto commentTitleDto = new BoughtDetailsDto();
        commentTitleDto.type = Const.VIDEO_DETAIL_COMMENT_TITLE;
        boughtDtoList.add(commentTitleDto);

        // view send comment
        BoughtDetailsDto sendCommentDto = new BoughtDetailsDto();
        sendCommentDto.type = Const.VIDEO_DETAIL_SEND_COMMENT;
        boughtDtoList.add(sendCommentDto);

        adapter.notifyDataSetChanged();
    }

    public boolean _isDetails() {
        return isDetails;
    }

    /**
     * On success it stores the data and builds the view. On failure it shows the server message;
     * if dto is null, the caught exception leaves the message empty.
     */
    void get_course_detail() {
        new HttpRequest(context).get_course_detail(course_id, new CourseDetailsCallBack() {
            @Override
            public void onSuccess(BoughtDto data) {

                isDetails = true;
                boughtDto = data;
                initView();
            }

            @Override
            public void onFail(ResultBoughtDto dto) {
                String msg = "";
                try {
                    msg = dto.message;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Const.showMsg(context, msg);
            }

            @Override
            public void VolleyError() {
                Const.showMsg(context, "VolleyError");
            }
        });
    }

    /**
     * parent_id "0" asks for top-level comments, and offset and limit are sent as strings. Example
     * with a limit of 10: a first page of 10 sets offset to 10 and adds a load-more row; a next
     * page of 4 sets offset to 14 and adds none.
     */
    public void get_course_cmts() {
        String parent_id = "0";
        new HttpRequest(context).get_course_cmts(boughtDto.course_id, parent_id, "" + offset, "" + Statics.LIMIT_PAGE_COURSE_COMMENT, new CommentCallBack() {
            @Override
            public void onSuccess(List<CommentDetailsDto> data) {
                // add list db
                offset = offset + data.size();
                if (data.size() < Statics.LIMIT_PAGE_COURSE_COMMENT) {
                    isLoadmore = false;
                } else {
                    isLoadmore = true;
                }

                listTemp.clear();
                // Starts one margin unit below zero and at level -1, so addList places top-level
                // comments at margin 0 and level 0.
                int tempMargin = Const.getDimenInPx(context, R.dimen.comment_margin) * -1;
                for (CommentDetailsDto obj : data) {
                    addList(obj, tempMargin, -1);
                }

                if (isLoadmore) {
                    BoughtDetailsDto boughtDetailsDto = new BoughtDetailsDto();
                    boughtDetailsDto.type = Const.VIDEO_DETAIL_COMMENT_LOADMORE;
                    listTemp.add(boughtDetailsDto);
                }
                adapter.add_comment(listTemp);
            }

            @Override
            public void onFail(CommentDto dto) {
                // On failure the adapter's show-more row is removed, so no further paging is
                // offered.
                adapter.removeShowMore();
                Log.d(TAG, "get_course_cmts onFail");
            }

            @Override
            public void VolleyError() {
                // On a network error the adapter is told to show its timeout state.
                adapter.updateTimeOut();
                Const.showMsg(context, "VolleyError");
                Log.d(TAG, "get_course_cmts VolleyError");
            }
        });
    }

    /**
     * Depth-first, so each comment is followed directly by its replies. Each nesting step adds one
     * comment_margin and one level, written into obj itself. With margin unit m, a top-level
     * comment gets 0, its reply m, and a reply to that 2m.
     */
    void addList(CommentDetailsDto obj, int margin, int level) {

        int childMargin = obj.margin = margin + Const.getDimenInPx(context, R.dimen.comment_margin);
        int childLevel = obj.level = level + 1;

        BoughtDetailsDto boughtDetailsDto = new BoughtDetailsDto();
        boughtDetailsDto.commentDetailsDto = obj;
        boughtDetailsDto.type = Const.VIDEO_DETAIL_COMMENT_CONTENT;
        listTemp.add(boughtDetailsDto);

        if (obj.child_object != null && obj.child_object.size() > 0) {
            for (CommentDetailsDto dto : obj.child_object) {
                addList(dto, childMargin, childLevel);
            }
        }
    }

    /**
     * type 0 posts a new top-level comment; any other type replies to the comment in detailsDto.
     * The local boughtDto hides the field, so nothing opens unless the clicked row carries course
     * data.
     */
    public void handlerComment(final Context context, final BoughtDetailsDto detailsDto, final int position, final int type, final CourseDetailsAdapter adapter) {

        final BoughtDto boughtDto = detailsDto.boughtDto;

        if (boughtDto != null) {

            String userName = "";
            CommentDetailsDto commentDetailsDto = detailsDto.commentDetailsDto;
            if (commentDetailsDto != null) {

                try {
                    userName = commentDetailsDto.author_nickname;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // The nickname is preferred, author_name is the fallback, and an empty string
                    // is used if both are missing.
                    if (userName == null || userName.length() == 0) {
                        userName = commentDetailsDto.author_name;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (userName == null) {
                    userName = "";
                }
            }

            dialogComment = new Dialog(context) {
                @Override
                public boolean dispatchTouchEvent(MotionEvent ev) {
                    // A touch outside the focused edit text asks before discarding a typed comment, or just closes the dialog
                    View view = getCurrentFocus();
                    // Reacts only to up or move events while an edit text, other than a webkit
                    // one, has focus.
                    if (view != null && (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_MOVE) && view instanceof EditText && !view.getClass().getName().startsWith("android.webkit.")) {
                        Log.d(TAG, "view != null");
                        int scrcoords[] = new int[2];
                        view.getLocationOnScreen(scrcoords);
                        // Converts the raw screen point into the edit text's parent coordinates to
                        // compare it with its bounds. Example: left 20, on-screen x 100 and a
                        // touch at raw x 90 give x = 10, which is left of 20, so the touch counts
                        // as outside.
                        float x = ev.getRawX() + view.getLeft() - scrcoords[0];
                        float y = ev.getRawY() + view.getTop() - scrcoords[1];

                        if (x < view.getLeft() || x > view.getRight() || y < view.getTop() || y > view.getBottom()) {
                            Log.d(TAG, "dispatchTouchEvent");

                            if (ed_comment != null && dialogComment != null && dialogComment.isShowing()) {
                                Log.d(TAG, "ed_comment != null");
                                String s = ed_comment.getText().toString().trim();
                                if (s.length() > 0) {
                                    dialogConfirm(dialogComment);
                                } else {
                                    Const.hideKeyboardFrom(context, ed_comment);
                                    dialogComment.dismiss();
                                }
                            }
                        }
                    }
                    // The event is still passed on normally after the outside-touch check.
                    return super.dispatchTouchEvent(ev);
                }
            };
            dialogComment.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogComment.setContentView(R.layout.send_comment_layout);
            final TextView tv_send_comment = dialogComment.findViewById(R.id.tv_send_comment);
            ed_comment = dialogComment.findViewById(R.id.ed_comment);
            final ProgressBar progressBar = dialogComment.findViewById(R.id.progressBar);
            // The field starts empty and focused with the keyboard shown.
            ed_comment.setText("");
            ed_comment.requestFocus();
            Const.showKeyBoard(context);
            progressBar.setVisibility(View.GONE);

            TextView tvName = dialogComment.findViewById(R.id.tvName);
            tvName.setVisibility(View.GONE);
            // The replied-to user's name is shown only when type is 1.
            if (type == 1) {
                tvName.setVisibility(View.VISIBLE);
                tvName.setText(userName);
            }
            tv_send_comment.setVisibility(View.VISIBLE);

            tv_send_comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String msg = ed_comment.getText().toString().trim();
                    if (msg == null) {
                        msg = "";
                    }
                    // Trimmed empty text sends nothing.
                    if (msg.length() > 0) {
                        // The send button is hidden while the request runs, so it cannot be tapped
                        // again until a response arrives.
                        progressBar.setVisibility(View.VISIBLE);
                        tv_send_comment.setVisibility(View.INVISIBLE);
                        final String finalMsg = msg;
                        String parent_id = "0";
                        if (type == 0) {

                        } else {
                            // Reply mode needs the row to carry a comment, whose id becomes the
                            // parent.
                            parent_id = detailsDto.commentDetailsDto.comment_id;
                        }

                        Log.d(TAG, "parent_id:" + parent_id);
                        new HttpRequest(context).action_comment_course(boughtDto.course_id, parent_id, msg, new SendCommentCallBack() {
                            @Override
                            public void onSuccess(CommentDetailsDto dto) {

                                Const.hideKeyboardFrom(context, ed_comment);
                                ed_comment.setText("");

                                // The returned comment gets the typed text and takes its nickname
                                // from user_name, so the new row shows what the user wrote.
                                dto.content = finalMsg;

                                BoughtDetailsDto boughtDetailsDto = new BoughtDetailsDto();
                                boughtDetailsDto.type = Const.VIDEO_DETAIL_COMMENT_CONTENT;
                                boughtDetailsDto.commentDetailsDto = dto;
                                boughtDetailsDto.commentDetailsDto.author_nickname = dto.user_name;

                                if (type == 0) {
                                    adapter.addMessageComment(boughtDetailsDto);
                                } else {
                                    // A reply is always given level 1 and one margin unit and
                                    // inserted directly after the replied row at position + 1,
                                    // whatever the depth of the comment it answers.
                                    boughtDetailsDto.commentDetailsDto.level = 1;
                                    boughtDetailsDto.commentDetailsDto.margin = Const.getDimenInPx(context, R.dimen.comment_margin);
                                    adapter.addCommentReplyLayout(boughtDetailsDto, position + 1, false);
                                }
                                adapter.updateCountCmt();
                                dialogComment.dismiss();
                            }

                            @Override
                            public void onFail() {
                                Const.showMsg(context, "onFail");
                                // On failure the send button comes back and the dialog stays open
                                // with the text kept.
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
                }
            });

            // Hides the keyboard however the dialog is dismissed.
            dialogComment.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    Const.hideKeyboardFrom(context, ed_comment);
                    dialog.dismiss();
                }
            });

            // The dialog is anchored to the bottom at full width.
            Window window = dialogComment.getWindow();
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialogComment.show();
            // Outside touches do not cancel the dialog; dispatchTouchEvent decides instead whether
            // to confirm or close.
            dialogComment.setCanceledOnTouchOutside(false);
        }

    }


    /**
     * Runs only while isShow is true and the comment dialog is showing. The dialog is not
     * cancelable, so the user must pick a button.
     */
    void dialogConfirm(final Dialog dia) {
        if (!isShow) {
            return;
        }
        if (dia != null && dia.isShowing()) {
            Log.d(TAG, "dialogConfirm");
            isShow = false;
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
            // set dialog message
            alertDialogBuilder.setMessage(Const.getMsg(context, R.string.remove_cmt)).setCancelable(false).setPositiveButton(Const.getMsg(context, R.string.remove),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            Const.hideKeyboardFrom(context, ed_comment);
                            dia.dismiss();
                            dialog.cancel();

                            // The flag is reset 500 ms after discarding, so trailing touch events
                            // from the same gesture cannot reopen the confirmation.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    isShow = true;
                                }
                            }, 500);
                        }
                    });

            alertDialogBuilder.setNegativeButton(Const.getMsg(context, R.string.continue_cmt), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                    // Continuing to edit re-enables the confirmation straight away.
                    isShow = true;
                }
            });
            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        }
    }
}
