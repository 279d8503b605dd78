/*
 * Shows the chat log of one course, passed in the intent, and lets the signed-in user post to it.
 * initView binds the views, fills the header from the course and starts the first request.
 * get_chat_log fetches pages by offset and puts each page above the rows already held, so older
 * messages gather at the top. Scrolling to the top triggers loadMore, and the reload frame clears
 * everything and starts again. Sending appends the server's reply at the bottom. The list, offset,
 * isLoading and first are shared by all these paths and by the network callbacks.
 */
package com.quaravia.edu;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quaravia.edu._class.Const;
import com.quaravia.edu._class.HttpRequest;
import com.quaravia.edu._class.Statics;
import com.quaravia.edu.adapters.ChattingAdapter;
import com.quaravia.edu.customUI.OnVerticalScrollListener;
import com.quaravia.edu.dto.BoughtDto;
import com.quaravia.edu.dto.ChatLogDetailsDto;
import com.quaravia.edu.dto.UserInforDto;
import com.quaravia.edu.interfaces.ChatLogCallBack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Acts as the click listener for both the reload frame and the send frame; onClick tells them
 * apart by reference.
 */
public class CourseChattingActivity extends AppCompatActivity implements View.OnClickListener {
    private String TAG = "CourseChattingActivity";

    private TextView tv_title;
    private TextView tv_details;
    private TextView tv_no_data;
    private ImageView iv_avatar;


    private FrameLayout fr_reload;
    private ProgressBar progress_bar;
    private TextView tv_send;
    private FrameLayout fr_send_comment;
    private Context context;
    private BoughtDto boughtDto;
    private EditText edMsg;
    private ProgressBar progressBar;
    /**
     * The same list is passed to the adapter. Index 0 is the oldest row, or a load-more marker row
     * when more history may exist.
     */
    private List<ChatLogDetailsDto> detailsDtoList;
    private ChattingAdapter adapter;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;


    /**
     * Compared with each message's user_id to mark rows as the user's own or someone else's.
     */
    private String user_id = "";
    /**
     * Set for the whole time a page request is in flight, so loadMore cannot start a second one.
     */
    private boolean isLoading = false;

    /**
     * Number of real message rows held, both fetched and sent. It is used as the server offset for
     * the next older page.
     */
    private int offset = 0;
    /**
     * True until the first page has been handled. That first page is not scrolled by hand because
     * the layout already starts at the bottom.
     */
    private boolean first = true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.course_chatting_layout);
        context = this;
        UserInforDto userInforDto = Const.get_user(context);
        user_id = userInforDto.user_id;
        initView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes the screen. The method returns false for every item,
        // including home.
        switch (item.getItemId()) {
            case android.R.id.home:
                this.finish();
                break;
        }
        return false;
    }

    void initView() {

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle("Back");
        }

        // All setup below depends on this extra. Without it, no view is bound, the list stays null
        // and no request is made.
        boughtDto = (BoughtDto) getIntent().getSerializableExtra("KEY_COURSE_DTO");
        if (boughtDto != null) {

            edMsg = findViewById(R.id.edMsg);

            fr_send_comment = findViewById(R.id.fr_send_comment);
            fr_send_comment.setOnClickListener(this);

            fr_reload = findViewById(R.id.fr_reload);
            fr_reload.setOnClickListener(this);

            progress_bar = findViewById(R.id.progress_bar);
            progressBar = findViewById(R.id.progressBar);
            progress_bar.setVisibility(View.GONE);

            tv_send = findViewById(R.id.tv_send);

            tv_title = findViewById(R.id.tv_title);

            tv_details = findViewById(R.id.tv_details);
            tv_no_data = findViewById(R.id.tv_no_data);
            iv_avatar = findViewById(R.id.iv_avatar);


            // A nickname that is null or only spaces falls back to the full name, and a null
            // result becomes empty.
            String author_name = boughtDto.author_nickname;
            if (author_name == null || author_name.trim().length() == 0) {
                author_name = boughtDto.author_name;
            }

            if (author_name == null) {
                author_name = "";
            }

            // Each part brings its own " / " separator only when it is present. With an empty view
            // count and no timesince, the details line is just the author name.
            String view_s = boughtDto.view;
            if (view_s != null && view_s.trim().length() > 0) {
                view_s = " / " + view_s + " " + Const.getMsg(context, R.string.view);
            } else
                view_s = "";

            String timesince = Const.monaTimesince(boughtDto.approve_at_timestamp);
            if (timesince != null && timesince.length() > 0)
                timesince = " / " + timesince;
            else
                timesince = "";


            String details = author_name + view_s + timesince;
            tv_details.setText(details);


            String _name = boughtDto.name;
            if (_name == null)
                _name = "";
            tv_title.setText(_name);

            String _av = boughtDto.author_avatar;
            if (_av == null)
                _av = "";

            Const.setPictureFromURL(context, _av, iv_avatar);

            iv_avatar = findViewById(R.id.iv_avatar);


            detailsDtoList = new ArrayList<>();
            adapter = new ChattingAdapter(context, detailsDtoList, user_id);

            layoutManager = new LinearLayoutManager(context);
            // Stacking from the end keeps the newest rows, at the end of the list, in sight at the
            // bottom.
            layoutManager.setStackFromEnd(true);

            recyclerView = findViewById(R.id.recyclerView);
            recyclerView.setLayoutManager(layoutManager);

            recyclerView.setAdapter(adapter);

            recyclerView.addOnScrollListener(new OnVerticalScrollListener() {
                @Override
                public void onScrolledUp() {
                    super.onScrolledUp();
                }

                @Override
                public void onScrolledDown() {
                    super.onScrolledDown();
                }

                @Override
                public void onScrolledToTop() {
                    // Reaching the top is the only trigger for fetching older messages.
                    super.onScrolledToTop();
                    loadMore();
                }

                @Override
                public void onScrolledToBottom() {
                    super.onScrolledToBottom();
                }
            });

            get_chat_log();
        }
    }


    // type_display: 1 = "load more" row, 2 = own message, 3 = message from someone else
    void loadMore() {
        // More is fetched only when row 0 is the marker row and no request is running. The marker
        // is missing after a short page, so paging stops there.
        if (detailsDtoList.size() > 0 && detailsDtoList.get(0).type_display == 1 && !isLoading) {
            Log.d(TAG, "loadMore");
            get_chat_log();
        } else {
            Log.d(TAG, "dont loadMore because");
            if (detailsDtoList.size() == 0)
                Log.d(TAG, "videoDtoList.size == 0");
            else if (detailsDtoList.get(detailsDtoList.size() - 1).type_display != 1) {
                Log.d(TAG, "type_search != VIDEO_LOADING");
            } else
                Log.d(TAG, "isLoading = true");
        }
    }

    private void removeLoading() {
        // Drops the marker row, but only if it sits at index 0. New pages then replace it instead
        // of stacking markers.
        if (detailsDtoList != null && detailsDtoList.size() > 0 && detailsDtoList.get(0).type_display == 1) {
            detailsDtoList.remove(0);
        }
    }

    private void hideLoading() {
        if (progressBar != null) progressBar.setVisibility(View.GONE);
    }

    private void hide_nodata() {
        tv_no_data.setVisibility(View.GONE);
    }

    private void display_nodata() {
        tv_no_data.setVisibility(View.VISIBLE);
    }


    public void get_chat_log() {
        isLoading = true;
        String last_id = "0";
        Log.d(TAG, "offset:" + offset);
        // Paging is by offset with a page size of "10". The offset grows by the number of rows
        // received or sent, so after pages of 10 and 4 the next request uses offset 14.
        new HttpRequest(context).get_chat_log(boughtDto.course_id, last_id, offset + "", Statics.LIMIT_CHAT_LOG + "", new ChatLogCallBack() {
            @Override
            public void onSuccess(List<ChatLogDetailsDto> data) {
                isLoading = false;
                // An empty page adds nothing. The marker is removed, and the no-data text shows
                // only if the list is still empty.
                if (data.size() > 0) {
                    hide_nodata();
                    removeLoading();
                    offset += data.size();
                    for (ChatLogDetailsDto obj : data) {
                        // The server's rows carry no display type, so one is set here. Rows by the
                        // current user become type 2 and all others type 3.
                        if (obj.user_id.equals(user_id))
                            obj.type_display = 2;
                        else
                            obj.type_display = 3;
                    }

                    // older messages go on top; a full page means more may be available
                    Collections.reverse(data);
                    // Only a full page suggests that older rows remain. A shorter page adds no
                    // marker, which tells loadMore that history has ended.
                    if (data.size() >= Statics.LIMIT_CHAT_LOG) {
                        ChatLogDetailsDto obj = new ChatLogDetailsDto();
                        obj.type_display = 1;
                        data.add(0, obj);
                    }

                    // Adding at index 0 puts the older page above the rows already shown.
                    detailsDtoList.addAll(0, data);

                    adapter.update(detailsDtoList);
                } else {
                    removeLoading();
                    if (detailsDtoList.size() == 0) {
                        display_nodata();
                    }
                }


                Log.d(TAG, "onSuccess:" + detailsDtoList.size());

                adapter.update(detailsDtoList);
                hideLoading();
                // After loading an older page, the view scrolls near where the user was, capped at
                // 10. With pages of 10, the list goes from marker plus 10 rows to marker plus 20,
                // so 21 rows. The index is 21 - 10 = 11, capped to 10.
                if (!first) {

                    int index = detailsDtoList.size() - 10;
                    if (index > 0) {
                        if (index > 10)
                            index = 10;
                        layoutManager.scrollToPosition(index);
                        Log.d(TAG, "messageDtoList index:" + index);
                    }
                }
                first = false;
            }

            @Override
            public void onFail() {
                // Both failure paths clear the marker and the loading flag. Without that, a later
                // scroll to the top could not retry.
                Log.d(TAG, "onFail");
                isLoading = false;
                isLoading = false;
                removeLoading();
                adapter.update(detailsDtoList);
                if (detailsDtoList.size() == 0) {
                    display_nodata();
                }
                hideLoading();
            }

            @Override
            public void VolleyError() {
                Const.showMsg(context, "VolleyError");
                isLoading = false;
                removeLoading();
                adapter.update(detailsDtoList);
                if (detailsDtoList.size() == 0) {
                    display_nodata();
                }
                Const.showMsg(context, "VolleyError");
                hideLoading();
            }
        });
    }

    /**
     * Disabling the send frame while the request runs stops a second tap from posting the same
     * text twice. endSend reverses this in every callback.
     */
    void startSend() {
        progress_bar.setVisibility(View.VISIBLE);
        tv_send.setVisibility(View.INVISIBLE);
        fr_send_comment.setEnabled(false);
    }

    void endSend() {
        progress_bar.setVisibility(View.GONE);
        tv_send.setVisibility(View.VISIBLE);
        fr_send_comment.setEnabled(true);
    }


    @Override
    public void onClick(View v) {
        if (v == fr_reload) {
            progressBar.setVisibility(View.VISIBLE);
            // Reload starts again from the newest page, shown at the bottom as on the first load.
            // Without resetting the offset and clearing the list, old rows would be kept and the
            // next request would skip ahead.
            offset = 0;
            first = true;
            detailsDtoList.clear();
            adapter.notifyDataSetChanged();
            get_chat_log();
        } else if (v == fr_send_comment) {

            if (boughtDto != null) {
                String msg = edMsg.getText().toString().trim();
                if (msg.length() != 0) {
                    String last_id = "0";
                    try {
                        // If the adapter cannot supply a last id, the request is still sent with
                        // "0".
                        last_id = adapter.lastId();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    startSend();
                    new HttpRequest(context).submit_chat(boughtDto.course_id, last_id, msg, new ChatLogCallBack() {
                        @Override
                        public void onSuccess(List<ChatLogDetailsDto> data) {
                            endSend();
                            if (data.size() > 0) {
                                hide_nodata();
                                // Only the first returned row is marked as the user's own. Any
                                // further rows keep whatever type the server data gave them.
                                data.get(0).type_display = 2;
                                detailsDtoList.addAll(data);
                                // They count in the offset, so the next older page starts after them.
                                offset += data.size();

                                // The new rows sit at the end. With 21 rows before and 1 received,
                                // the list has 22 and the range starts at 22 - 1 = 21.
                                adapter.notifyItemRangeInserted(detailsDtoList.size() - data.size(), data.size());

                                edMsg.setText("");

                                layoutManager.scrollToPosition(detailsDtoList.size() - 1);
                            }

                        }

                        @Override
                        public void onFail() {
                            endSend();
                            Const.showMsg(context, "onFail");
                        }

                        @Override
                        public void VolleyError() {
                            endSend();
                            Const.showMsg(context, "VolleyError");
                        }
                    });
                }
            }
        }
    }
}
