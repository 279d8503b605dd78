/*
 * Shows the user's notifications in a list loaded from the server one page at a time. call_api
 * requests a page at offset; on success it appends the page, moves offset to the number of loaded
 * items and, when the page was full, appends a placeholder item meaning more may follow. Scrolling
 * to the bottom calls loadMore, which fetches the next page only while that placeholder is last
 * and no request is running. Pull-to-refresh clears the list and restarts from offset 0.
 */
package com.quaravia.edu;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quaravia.edu._class.Const;
import com.quaravia.edu._class.Statics;
import com.quaravia.edu._class.HttpRequest;
import com.quaravia.edu.adapters.NotificationAdapter;
import com.quaravia.edu.customUI.OnVerticalScrollListener;
import com.quaravia.edu.dto.NotificationDto;
import com.quaravia.edu.interfaces.NotificationCallBack;

import java.util.ArrayList;
import java.util.List;

public class NotificationActivity extends AppCompatActivity {


    private String TAG = "NotificationActivity";
    private Context context;

    /**
     * Index of the next item to request; after each accepted page it equals the number of real
     * notifications, since the placeholder is added only after it is set.
     */
    private int offset = 0;
    private TextView tv_no_data;
    private ProgressBar progressBar;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView recyclerView;
    private List<NotificationDto> notificationDtoList;
    private NotificationAdapter adapter;
    private LinearLayoutManager layoutManager;

    /**
     * Cover height from the "height_cover" extra MainActivity sends, 0 if absent; it is handed to
     * the adapter.
     */
    private int height_cover;
    /**
     * True from call_api until a callback clears it; while it is set, loadMore starts no further
     * page.
     */
    private boolean isLoading = false;
    /**
     * Counts the requests made. Only the latest one's page is shown, so a page still on its way
     * when a pull starts again is dropped.
     */
    private int calls = 0;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notification_layout);

        context = this;
        height_cover = getIntent().getIntExtra("height_cover", 0);
        initView();
        // The spinner is shown before the first page; every callback hides it again.
        display_loading();
        call_api();

    }

    /**
     * The up arrow finishes the activity; false is returned in every case.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        return false;
    }

    void display_loading() {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    void hide_loading() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    void hide_swipe_refresh() {
        if (mSwipeRefreshLayout != null) {
            if (mSwipeRefreshLayout.isRefreshing())
                mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    void initView() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle("Notification");
        }
        tv_no_data = (TextView) findViewById(R.id.tv_no_data);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl);
        // This listener runs only after initView returns, so the list and adapter created below
        // exist by the time it fires. Clearing before call_api keeps the fresh first page from
        // being appended after old rows.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                offset = 0;
                notificationDtoList.clear();
                adapter.update(notificationDtoList);
                call_api();
            }
        });
        // The adapter gets this same list instance; changes reach the screen through
        // adapter.update.
        notificationDtoList = new ArrayList<>();
        adapter = new NotificationAdapter(context, notificationDtoList, height_cover);
        layoutManager = new LinearLayoutManager(context);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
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
                super.onScrolledToTop();
            }

            // Only the bottom edge loads more; the other overrides just call through.
            @Override
            public void onScrolledToBottom() {
                super.onScrolledToBottom();
                loadMore();
            }
        });

    }

    // type_search == 1 marks the trailing "loading more" placeholder item
    private void loadMore() {
        // All three must hold: a non-empty list, the placeholder last, and no request running. The
        // else branch only logs which check failed.
        if (notificationDtoList.size() > 0 && notificationDtoList.get(notificationDtoList.size() - 1).type_search == Statics.VIDEO_LOADING && !isLoading) {
            Log.d(TAG, "loadMore");
            call_api();
        } else {
            Log.d(TAG, "dont loadMore because");
            if (notificationDtoList.size() == 0) {
                Log.d(TAG, "notificationDtoList.size == 0");
            } else if (notificationDtoList.get(notificationDtoList.size() - 1).type_search != Statics.VIDEO_LOADING) {
                Log.d(TAG, "type_search != VIDEO_LOADING");
            } else {
                Log.d(TAG, "isLoading = true");
            }

        }
    }

    /**
     * The placeholder is dropped only when it is the last item; otherwise the list is left
     * unchanged.
     */
    private void removeLoadingNotification() {
        if (notificationDtoList != null && notificationDtoList.size() > 0) {
            int n = notificationDtoList.size() - 1;
            if (notificationDtoList.get(n).type_search == Statics.VIDEO_LOADING) {
                notificationDtoList.remove(n);
            }
        }
    }

    void display_nodata() {
        tv_no_data.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }

    void hide_nodata() {
        tv_no_data.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * Notifies the server with no callback each time a page is accepted.
     */
    void closed_notifications(){
        new HttpRequest(context).closed_notifications(null);
    }

    /**
     * Example, if LIMIT_PAGE_NOTIFICATION were 10: the first call at offset 0 gets 10 items,
     * offset becomes 10 and a placeholder is appended, for 11 entries. The next call removes it,
     * adds 4 items, sets offset to 14 and adds no placeholder, so loadMore stops.
     */
    void call_api() {
        isLoading = true;
        final int call = ++calls;
        Log.d(TAG, "offset:" + offset);

        new HttpRequest(context).get_notification(offset + "", Statics.LIMIT_PAGE_NOTIFICATION + "", new NotificationCallBack() {
            @Override
            public void onSuccess(List<NotificationDto> data) {
                // Only success checks the request number; onFail and VolleyError act for any
                // request.
                if (call != calls) return;
                closed_notifications();
                hide_swipe_refresh();
                isLoading = false;
                if (data != null && data.size() > 0) {
                    removeLoadingNotification();
                    notificationDtoList.addAll(data);
                    offset = notificationDtoList.size();
                    // A full page means more may remain, so the placeholder is appended; a shorter
                    // page ends paging.
                    if (data != null && data.size() >= Statics.LIMIT_PAGE_NOTIFICATION) {
                        NotificationDto notificationDto = new NotificationDto();
                        notificationDto.type_search = Statics.VIDEO_LOADING;
                        notificationDtoList.add(notificationDto);
                    }
                    hide_nodata();
                } else {
                    // An empty page still removes the placeholder, which stops further loading;
                    // the no-data view appears only when nothing at all has been loaded.
                    removeLoadingNotification();
                    if (notificationDtoList.size() == 0) {
                        display_nodata();
                    }
                }
                adapter.update(notificationDtoList);
                hide_loading();
            }

            @Override
            public void onFail() {
                hide_swipe_refresh();
                isLoading = false;
                hide_loading();
                removeLoadingNotification();
                adapter.update(notificationDtoList);
                if (notificationDtoList.size() == 0) {
                    display_nodata();
                }
            }

            @Override
            public void VolleyError() {
                hide_swipe_refresh();
                isLoading = false;
                hide_loading();
                Const.showMsg(context, "VolleyError");
                removeLoadingNotification();
                adapter.update(notificationDtoList);
                if (notificationDtoList.size() == 0) {
                    display_nodata();
                }
            }
        });
    }
}
