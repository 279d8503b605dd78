/*
 * Shows one author's page as a single scrolling list: a profile row, a suggested-courses section
 * and a related-videos section, followed by pages of the author's videos. Three separate requests
 * fill it. The profile request writes into row 0, the course request hands its rows to the
 * adapter, and the paged video request appends to the shared videoDtoList and pushes the whole
 * list to the adapter. Scrolling to the bottom asks for the next page only while a loading row
 * ends the list and no video request is in flight.
 */
package com.quaravia.edu;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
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
import com.quaravia.edu.adapters.AuthorAdapter;
import com.quaravia.edu.customUI.DefaultItemAnimatorNoChange;
import com.quaravia.edu.customUI.OnVerticalScrollListener;
import com.quaravia.edu.dto.AuthorDto;
import com.quaravia.edu.dto.BoughtDto;
import com.quaravia.edu.dto.UserInforDto;
import com.quaravia.edu.dto.VideoDto;
import com.quaravia.edu.dto.VideoListResultDataDto;
import com.quaravia.edu.interfaces.AuthorCourseDtoCallBack;
import com.quaravia.edu.interfaces.GetAuthorCallBack;
import com.quaravia.edu.interfaces.VideoListCallBack;

import java.util.ArrayList;
import java.util.List;

public class AuthorDetailsActivity extends AppCompatActivity {
    private Context context;
    /**
     * Backing list for the adapter; index 0 holds the profile row and rows 1 and 2 the section
     * headers, added by addProfileToList before any video.
     */
    private List<VideoDto> videoDtoList;
    private AuthorAdapter videoAdapter;
    private LinearLayoutManager layoutManager;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private String user_id = "";

    /**
     * Number of videos received so far, sent as the paging offset; only a refreshing call resets
     * it to 0.
     */
    private int offset;
    private String TAG = "AuthorDetailsActivity";
    /**
     * True from onStartLoading until a video callback runs; loadMore checks it so a second page
     * request is not started while one is pending.
     */
    private boolean isLoading = false;
    private TextView tv_no_data;

    private int height_cover;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.author_details_layout);
        context = this;
        Intent intent = getIntent();
        // getStringExtra gives null when the extra is missing, and that value is passed unchanged
        // to all three requests.
        user_id = intent.getStringExtra("KEY_AUTHOR");
        height_cover = intent.getIntExtra("height_cover",0);
        initView();
        // initView has already started the first video page and scheduled the course request, so
        // the three responses can arrive in any order.
        call_api();
    }

    /**
     * Changes only the action bar title, and does nothing when the activity has no action bar.
     */
    void setTitle(String msg) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(msg);
        }
    }

    void initView() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        tv_no_data = (TextView) findViewById(R.id.tv_no_data);
        videoDtoList = new ArrayList<>();

        // The fixed rows must exist before any response arrives, because the profile callback
        // writes straight into index 0.
        addProfileToList();

        videoAdapter = new AuthorAdapter(context,videoDtoList,height_cover);
        layoutManager = new LinearLayoutManager(context);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setItemAnimator(new DefaultItemAnimatorNoChange());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(videoAdapter);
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

            @Override
            public void onScrolledToBottom() {
                super.onScrolledToBottom();
                loadMore();
            }

        });
        // First video page: offset is still 0 from the field default, and with refresh false the
        // fixed rows are kept.
        call_api(false);
        // A Handler created on the main thread posts to its looper, so the course request starts
        // about 500 ms later on the UI thread; only exceptions thrown while starting it are
        // caught.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    get_author_courses();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        },500);
    }
    /**
     * On success the author's name becomes the title and the data replaces the blank UserInforDto
     * at index 0, redrawing only that row; failures just show a toast.
     */
    void call_api(){
       new HttpRequest(context).get_user_profile(context,user_id, new GetAuthorCallBack() {
           @Override
           public void onSuccess(AuthorDto dto) {
                setTitle(dto.data.name);
                videoDtoList.get(0).userInforDto = dto.data;
                videoAdapter.notifyItemChanged(0);
           }

           @Override
           public void onFail(AuthorDto dto) {
               Const.showMsg(context,"Get author onFail");
           }

           @Override
           public void VolleyError() {
               Const.showMsg(context,"VolleyError");
           }
       });
    }
    /**
     * Appends the three fixed rows in order: profile with an empty UserInforDto, suggested-course
     * header, related-videos header. Calling it on a list that still has rows would append a
     * second set, so onRefresh clears first.
     */
    void addProfileToList(){
        VideoDto videoDto = new VideoDto();
        videoDto.userInforDto = new UserInforDto();
        videoDto.type_search = Statics.VIDEO_PROFILE;
        videoDtoList.add(videoDto);

        VideoDto suggestDto = new VideoDto();
        suggestDto.type_search = Const.VIDEO_DETAIL_SUGGEST_LESSION;
        videoDtoList.add(suggestDto);

        VideoDto relatedDto = new VideoDto();
        relatedDto.type_search = Const.VIDEO_DETAIL_RELATED_LESSONS;
        videoDtoList.add(relatedDto);

    }
    /**
     * Example: after a full first page the list ends in the VIDEO_LOADING row, so reaching the
     * bottom calls call_api(false). After a short page there is no such row, and the bottom only
     * logs the first failing condition.
     */
    void loadMore() {
        if (videoDtoList.size() > 0 && videoDtoList.get(videoDtoList.size() - 1).type_search == Statics.VIDEO_LOADING && !isLoading) {
            Log.d(TAG, "loadMore");
            call_api(false);
        } else {
            Log.d(TAG, "dont loadMore because");
            if (videoDtoList.size() == 0) {
                Log.d(TAG, "videoDtoList.size == 0");
            } else if (videoDtoList.get(videoDtoList.size() - 1).type_search != Statics.VIDEO_LOADING) {
                Log.d(TAG, "type_search != VIDEO_LOADING");
            } else {
                Log.d(TAG, "isLoading = true");
            }
        }
    }
    /**
     * Drops every row, including course rows and the fetched profile, and rebuilds the fixed rows
     * with a new blank profile; the caller then appends the new page.
     */
    void onRefresh() {
        videoDtoList.clear();
        addProfileToList();
        videoAdapter.update(videoDtoList);
    }
    /**
     * Removes only a trailing VIDEO_LOADING row, so new videos follow the last real row and at
     * most one loading row ends the list.
     */
    private void removeLoading() {
        if (videoDtoList != null && videoDtoList.size() > 0) {
            int n = videoDtoList.size() - 1;
            if (videoDtoList.get(n).type_search == Statics.VIDEO_LOADING) {
                videoDtoList.remove(n);
            }
        }
    }

    //get_author_courses()
    public void get_author_courses() {

        // Each course becomes a row of type VIDEO_DETAIL_SUGGEST_LESSION_CONTENT placed by the
        // adapter's add_suggest_video; these rows are not added to videoDtoList here. On failure
        // the adapter drops the suggest header instead.
        new HttpRequest(context).get_author_courses(user_id,new AuthorCourseDtoCallBack() {
            @Override
            public void onSuccess(List<BoughtDto> data) {
                Log.d(TAG,"onSuccess:"+data.size());
                List<VideoDto> list=new ArrayList<>();
                for(BoughtDto obj : data ){
                    VideoDto courseDto = new VideoDto();
                    courseDto.boughtDto = obj;
                    courseDto.type_search =  Const.VIDEO_DETAIL_SUGGEST_LESSION_CONTENT;
                    list.add(courseDto);
                }
                videoAdapter.add_suggest_video(list);
            }

            @Override
            public void onFail() {
                videoAdapter.removeSuggestTitle();
            }
        });
    }
    //get_author_videos
    void call_api(boolean refresh) {
        // The list is rebuilt only when the response arrives, so old rows stay visible while a
        // refresh is pending.
        if(refresh){
            offset = 0;
        }
        String keyword = "";
        String category_id="";
        String not_in = "";
        new HttpRequest(context).Get_video_list(keyword, category_id, offset+ "", user_id,1,not_in, new VideoListCallBack() {
            @Override
            public void onStartLoading() {
                isLoading = true;
            }

            @Override
            public void onSuccess(VideoListResultDataDto dto) {
                if(refresh){
                    onRefresh();
                }
                isLoading = false;
                if (dto.data != null && dto.data.size() > 0) {
                    removeLoading();
                    videoDtoList.addAll(dto.data);
                    // The offset counts the videos received, not the fixed and course rows.
                    // Example: a first page of 10 videos gives offset 10.
                    offset = offset + dto.data.size();
                    // A page of at least LIMIT_PAGE videos gets a new loading row so scrolling can
                    // fetch more; a shorter page ends paging because loadMore then finds no
                    // loading row.
                    if (dto.data != null && dto.data.size() >= Statics.LIMIT_PAGE) {
                        VideoDto videoDto = new VideoDto();
                        videoDto.type_search = Statics.VIDEO_LOADING;
                        videoDtoList.add(videoDto);
                    }
                    hide_nodata();
                } else {
                    removeLoading();
                    if (videoDtoList.size() == 0) {
                        display_nodata();
                    }
                }
                videoAdapter.update(videoDtoList);
                hideLoading();
            }

            @Override
            public void onFail(VideoListResultDataDto dto) {
                // Failure keeps offset but removes the loading row, so reaching the bottom no
                // longer requests a page until call_api is called again.
                if(refresh){
                    onRefresh();
                }
                isLoading = false;
                removeLoading();
                videoAdapter.update(videoDtoList);
                if (videoDtoList.size() == 0) {
                    display_nodata();
                }
                hideLoading();
            }

            @Override
            public void VolleyError() {
                if(refresh){
                    onRefresh();
                }
                isLoading = false;
                removeLoading();
                videoAdapter.update(videoDtoList);
                if (videoDtoList.size() == 0) {
                    display_nodata();
                }
                Const.showMsg(context, "VolleyError");
                hideLoading();
            }
        });
    }
    void showLoading() {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    void hideLoading() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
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
     * The up arrow closes the screen; false is returned for every item, home included.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return false;
    }
}
