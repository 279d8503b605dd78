/*
 * Shows a paged list of videos with a pull-to-refresh, a horizontal strip of followed users, a
 * two-column author grid shown when there are no videos, and a search panel that overlays the
 * list. Each list is filled from an HttpRequest callback into the same List object its adapter
 * holds, and the adapter is then told to redraw. Paging works the same way for videos, followed
 * users and authors: a full page adds a trailing placeholder row whose type_search is
 * VIDEO_LOADING, and scrolling to the end asks for the next page only while that placeholder is
 * last and no request for that list is running. When type is 1 the header is hidden and the login
 * layouts, followed-user strip and author grid are never loaded or toggled; the video list and
 * search work for both.
 */
package com.quaravia.edu.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quaravia.edu.MainActivity;
import com.quaravia.edu.R;
import com.quaravia.edu._class.Const;
import com.quaravia.edu._class.HttpRequest;
import com.quaravia.edu._class.Statics;
import com.quaravia.edu.adapters.FollowAuthorAdapter;
import com.quaravia.edu.adapters.SearchAdapter;
import com.quaravia.edu.adapters.TagAdapter;
import com.quaravia.edu.adapters.VideoAdapter;
import com.quaravia.edu.customUI.DefaultItemAnimatorNoChange;
import com.quaravia.edu.customUI.OnHorizontalScrollListener;
import com.quaravia.edu.customUI.OnVerticalScrollListener;
import com.quaravia.edu.dto.BoughtDto;
import com.quaravia.edu.dto.GetFollowListDto;
import com.quaravia.edu.dto.SearchDto;
import com.quaravia.edu.dto.UserInforDto;
import com.quaravia.edu.dto.VideoDto;
import com.quaravia.edu.dto.VideoListResultDataDto;
import com.quaravia.edu.interfaces.GetFollowCallBack;
import com.quaravia.edu.interfaces.SearchCallBack;
import com.quaravia.edu.interfaces.VideoListCallBack;

import java.util.ArrayList;
import java.util.List;

public class VideoFragment extends Fragment implements View.OnClickListener {
    private String TAG = "VideoFragment";

    /**
     * Sent with every video request; the value 1 also turns off the login layouts, the
     * followed-user strip, the author grid and the header.
     */
    private int type = 0;


    /**
     * Shared with videoAdapter; the last element may be a VIDEO_LOADING placeholder rather than a
     * real video.
     */
    private List<VideoDto> videoDtoList;
    private VideoAdapter videoAdapter;
    private LinearLayoutManager layoutManager;
    private RecyclerView recyclerView;

    private GridLayoutManager authorLayoutManager;
    private FollowAuthorAdapter authorAdapter;
    private RecyclerView authorRecyclerView;
    /**
     * Shared with authorAdapter and filled one page at a time by Get_author_list.
     */
    private List<UserInforDto> authorList;

    /**
     * Followed users shown in the horizontal strip, shared with tagAdapter; it can hold one
     * view-all entry and a trailing loading placeholder besides real users.
     */
    private List<UserInforDto> tagDtoList;
    private TagAdapter tagAdapter;
    private RecyclerView tagRecyclerView;
    private LinearLayoutManager tagLayoutManager;

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private SwipeRefreshLayout srl_author;

    private EditText edSearch;
    private ImageView ivSearch;
    private ImageView ivRemoveSearch;
    private SearchAdapter searchVideoAdapter;
    private List<SearchDto> searchVideoDtoList;
    private LinearLayoutManager searchLayoutManager;

    /**
     * Set to the live instance in onCreateView and reset to null in onDetach, so it is non-null
     * only between those two calls.
     */
    public static VideoFragment fm = null;

    private FrameLayout frHeader;
    private ProgressBar progressBar;
    private ProgressBar authorProgressbar;

    private int offsetSearch = 0;
    /**
     * Number of real videos received so far, sent as the start of the next page; the placeholder
     * is never counted.
     */
    private int offset = 0;
    /**
     * Number of real followed users received so far; the view-all entry and the placeholder are
     * left out.
     */
    private int offset_follow = 0;
    /**
     * Number of real authors received so far, used as the start of the next author page.
     */
    private int offset_author = 0;
    /**
     * Each flag is raised when its request starts and lowered in every callback, so the matching
     * load-more method skips scroll events while a page is on its way.
     */
    private boolean isLoading = false;
    private boolean isLoadingTag = false;
    private boolean isLoadingAuthor = false;

    private FrameLayout layout_login;
    private Button button_login;
    private LinearLayout layout_not_login;

    private TextView tv_no_data;

    /**
     * Passed unchanged to every adapter this fragment creates.
     */
    private int height_cover;

    private TextView authorNodata;

    private MainActivity in;

    private  int width;

    private RecyclerView recyclerViewSearch;

    public VideoFragment() {

    }

    @SuppressLint("ValidFragment")
    public VideoFragment(int type, MainActivity in, int height_cover,int width) {
        this.type = type;
        this.in = in;
        this.height_cover = height_cover;
        this.width = width;
    }

    /**
     * Switches from the video list to the author grid and reloads the grid from its first page.
     * The list is cleared and the offset set to 0 before the request, so the new page replaces the
     * old results instead of being added after them.
     */
    public void viewAll()
    {
        mSwipeRefreshLayout.setVisibility(View.GONE);
        srl_author.setVisibility(View.VISIBLE);
        authorProgressbar.setVisibility(View.VISIBLE);
        offset_author = 0;
        authorList.clear();
        authorAdapter.notifyDataSetChanged();
        Get_author_list();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
        // The layout is built and initView runs before showLoading, call_api and update_ui_login,
        // because all three touch views and lists that initView creates.
        View v = inflater.inflate(R.layout.fragment_one, container, false);

        fm = this;

        initView(v);
        showLoading();
        call_api(false);

        update_ui_login();

        return v;
    }

    /**
     * Picks the logged-in or logged-out layout from the user stored by Const.get_user: a non-null
     * user shows layout_login, null shows layout_not_login. With type 1 neither layout is touched.
     */
    public void update_ui_login()
    {
        if(type!=1)
        {
            UserInforDto userInforDto = Const.get_user(getActivity());
            if(userInforDto!=null)
            {
                layout_login.setVisibility(View.VISIBLE);
                layout_not_login.setVisibility(View.GONE);
            }
            else
            {
                layout_login.setVisibility(View.GONE);
                layout_not_login.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Pulling either refresh layout calls call_api, so both spinners are stopped whenever a
     * request ends; the null checks allow a call before initView has run.
     */
    void hide_swipe_refresh()
    {
        if(mSwipeRefreshLayout !=null && mSwipeRefreshLayout.isRefreshing() ) {
            mSwipeRefreshLayout.setRefreshing(false);
        }

        if(srl_author !=null && srl_author.isRefreshing() ) {
            srl_author.setRefreshing(false);
        }
    }

    /**
     * Runs from the response callbacks rather than when the refresh starts, so the old videos stay
     * on screen until the first new page arrives.
     */
    void onRefresh() {
        videoDtoList.clear();
        videoAdapter.update(videoDtoList);
    }

    /**
     * Requests one page of videos starting at offset; a refresh first moves offset back to 0.
     * Search, tag, author and exclusion arguments are all sent as empty strings, so paging and
     * type are the only inputs that change.
     */
    void call_api(boolean refresh){
        authorNodata.setVisibility(View.GONE);
        if(refresh)
            offset = 0;

        String search ="";
        String tag="";
        String offset_string = offset+"";
        String author_id="";
        String not_in="";

        HttpRequest request = new HttpRequest(getActivity());

        request.Get_video_list(search , tag, offset_string,author_id,type,not_in, new VideoListCallBack() {
            @Override
            public void onStartLoading() {
                isLoading = true;
                    }

            @Override
            public void onSuccess(VideoListResultDataDto dto) {
                // On a refresh the old items are dropped here, just before the new first page is
                // added, so the list never mixes old and new pages.
                if(refresh)
                {
                    onRefresh();
                }

                isLoading = false;
                if (dto.data!=null && dto.data.size()>0)
                {
                    // The old placeholder is removed before the new page is added; otherwise it
                    // would remain between two pages of real videos.
                    removeLoading();
                    videoDtoList.addAll(dto.data);
                    // Taken before a new placeholder is added, so it counts only real videos: with
                    // 20 real videos and 10 new ones, offset becomes 30.
                    offset = videoDtoList.size();

                    // A full page means more may exist, so a placeholder is added and loadMore can
                    // fire again. A short page adds none, which ends paging because loadMore needs
                    // the placeholder to be the last item.
                    if(dto.data!=null && dto.data.size()>=Statics.LIMIT_PAGE)
                    {
                        VideoDto videoDto = new VideoDto();
                        videoDto.type_search = Statics.VIDEO_LOADING;
                        videoDtoList.add(videoDto);
                    }

                    hide_nodata();

                    // The followed-user strip is loaded once, after the first page with videos,
                    // and only while it is empty; login and logout clear it so it loads again
                    // after the next successful video page.
                    if(type!=1)
                    {
                        if(tagDtoList.size()==0)
                        {
                            init_tag_data();
                        }
                    }

                }else
                {
                    removeLoading();
                    // An empty answer with no videos on screen shows the no-data state and reloads
                    // the author grid from its start. If earlier pages exist, the only effect is
                    // that the placeholder is dropped, which ends paging.
                    if(videoDtoList.size()==0) {
                        display_nodata(1);
                    }
                }
                videoAdapter.update(videoDtoList);

                hideLoading();
            }

            @Override
            public void onFail(VideoListResultDataDto dto) {
                if(refresh)
                {
                    onRefresh();
                }

                isLoading = false;
                // A failed request also drops the placeholder, so scrolling will not retry this
                // page until a refresh.
                removeLoading();
                videoAdapter.update(videoDtoList);
                // The argument 0 shows the author grid without reloading it, unlike an empty
                // successful answer.
                if(videoDtoList.size()==0) {
                    display_nodata(0);
                }

                hideLoading();
            }

            @Override
            public void VolleyError() {
                if(refresh)
                {
                    onRefresh();
                }

                isLoading = false;
                removeLoading();
                videoAdapter.update(videoDtoList);
                if(videoDtoList.size()==0) {
                    display_nodata(0);
                }
                Const.showMsg(getActivity(),"VolleyError");

                hideLoading();
            }
        });
    }

    /**
     * The author grid is shown only when there are no videos and type is not 1.
     */
    void display_author_list()
    {
        if(type!=1)
            srl_author.setVisibility(View.VISIBLE);
    }

    void hide_author_list()
    {
        if(type!=1)
            srl_author.setVisibility(View.GONE);
    }

    /**
     * Shows the no-data text and the author list. An argument of 1 (empty but successful response)
     * also restarts the author list from offset 0; 0 leaves it as it is.
     */
    void display_nodata(int reload)
    {
        // The followed-user strip is hidden whenever the no-data text is shown.
        tagRecyclerView.setVisibility(View.GONE);

        display_author_list();
        if(reload==1)
        {
            offset_author =0;
            authorList.clear();
            authorAdapter.notifyDataSetChanged();
            Get_author_list();
        }

        tv_no_data.setVisibility(View.VISIBLE);
        // With type 1 the video refresh layout stays visible, since there is no author grid to
        // show instead.
        if(type!=1)
            mSwipeRefreshLayout.setVisibility(View.GONE);
    }

    /**
     * Reverses display_nodata: strip and video list visible, author grid and no-data text hidden.
     */
    void hide_nodata()
    {
        tagRecyclerView.setVisibility(View.VISIBLE);

        hide_author_list();

        tv_no_data.setVisibility(View.GONE);
        if(type!=1)
            mSwipeRefreshLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Creates every list first and hands that same list object to its adapter, so later in-place
     * changes appear after update or notifyDataSetChanged. It has to run before any loading or
     * paging method, since those read these fields.
     */
    void initView(View v)
    {
        authorProgressbar = (ProgressBar) v.findViewById(R.id.authorProgressbar);
        authorNodata = (TextView) v.findViewById(R.id.authorNodata);

        layout_login = (FrameLayout) v.findViewById(R.id.layout_login);
        layout_not_login = (LinearLayout) v.findViewById(R.id.layout_not_login);
        button_login = (Button) v.findViewById(R.id.button_login);
        button_login.setOnClickListener(this);

        tv_no_data = (TextView) v.findViewById(R.id.tv_no_data);

        mSwipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.srl);
        // Pulling to refresh reloads the videos from their first page.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                call_api(true);
            }
        });

        srl_author = (SwipeRefreshLayout) v.findViewById(R.id.srl_author);
        // The author grid's pull-to-refresh also reloads the videos, not the authors; if videos
        // arrive, hide_nodata hides the grid again.
        srl_author.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                call_api(true);
            }
        });

        // author list
        authorList = new ArrayList<>();
        authorAdapter = new FollowAuthorAdapter(getActivity(), authorList, height_cover);
        // Authors are laid out two per row.
        authorLayoutManager = new GridLayoutManager(getActivity(), 2);

        authorRecyclerView = (RecyclerView) v.findViewById(R.id.list_author);
        authorRecyclerView.setLayoutManager(authorLayoutManager);
        authorRecyclerView.setItemAnimator(new DefaultItemAnimatorNoChange());
        authorRecyclerView.setAdapter(authorAdapter);
        authorRecyclerView.addOnScrollListener(new OnVerticalScrollListener() {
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
                // Reaching the end of the grid asks for the next author page, which loadMoreAuthor
                // allows only when a placeholder is last.
                super.onScrolledToBottom();

                if(type!=1)
                    loadMoreAuthor();
            }
        });

        //tag data
        tagDtoList = new ArrayList<>();
        tagAdapter = new TagAdapter(getActivity(), tagDtoList,this, height_cover);
        tagRecyclerView = (RecyclerView) v.findViewById(R.id.tagRecyclerView);
        tagLayoutManager = new LinearLayoutManager(getActivity(),LinearLayoutManager.HORIZONTAL,false);

        tagRecyclerView.setLayoutManager(tagLayoutManager);
        tagRecyclerView.setAdapter(tagAdapter);
        tagRecyclerView.addOnScrollListener(new OnHorizontalScrollListener() {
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
                // For the horizontal strip, reaching the end means the far right; it asks for the
                // next page of followed users.
                super.onScrolledToBottom();

                if(type!=1)
                    loadMoreTag();
            }
        });

        frHeader = (FrameLayout) v.findViewById(R.id.frHeader);

        // With type 1 the header frame is hidden.
        if(type==1)
        frHeader.setVisibility(View.GONE);

        //video list
        videoDtoList = new ArrayList<>();
        videoAdapter = new VideoAdapter(getActivity(), videoDtoList, height_cover);

        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView = (RecyclerView) v.findViewById(R.id.recyclerView);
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
                // Video paging has no type check, so it works for every type.
                loadMore();
            }
        });

        // search list
        searchVideoDtoList = new ArrayList<>();
        // The search adapter gets this fragment and a null last argument.
        searchVideoAdapter = new SearchAdapter(getActivity(), searchVideoDtoList, height_cover, this, null);
        searchLayoutManager = new LinearLayoutManager(getActivity());

        recyclerViewSearch = (RecyclerView) v.findViewById(R.id.recyclerViewSearch);
        recyclerViewSearch.setLayoutManager(searchLayoutManager);
        recyclerViewSearch.setAdapter(searchVideoAdapter);

        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        // Runs last, after progressBar is found.
        initEditSearch(v);

    }

    /**
     * Loads the next author page only if the grid ends with a placeholder and no author request is
     * running. Otherwise it logs the first failed condition, checked in the same order as the test
     * above.
     */
    private void loadMoreAuthor() {
        if (authorList.size()>0 && authorList.get(authorList.size() - 1).type_search == Statics.VIDEO_LOADING && !isLoadingAuthor) {
            Log.d(TAG,"loadMore");
            Get_author_list();
        } else
        {
            Log.d(TAG,"dont loadMore because");
            if(authorList.size()==0)
                Log.d(TAG,"authorList.size == 0");
            else
            if(authorList.get(authorList.size() - 1).type_search != Statics.VIDEO_LOADING)
                Log.d(TAG,"type_search != VIDEO_LOADING");
            else
            if(isLoadingAuthor == true)
                Log.d(TAG,"isLoadingAuthor = true");
        }
    }

    /**
     * Same rule as loadMoreAuthor, applied to the followed-user strip and isLoadingTag.
     */
    private void loadMoreTag() {
        if (tagDtoList.size()>0 && tagDtoList.get(tagDtoList.size() - 1).type_search == Statics.VIDEO_LOADING&& !isLoadingTag) {
            Log.d(TAG,"loadMore");
            init_tag_data();
        } else
        {
            Log.d(TAG,"dont loadMore because");
            if(tagDtoList.size()==0)
                Log.d(TAG,"tagDtoList.size == 0");
            else
            if(tagDtoList.get(tagDtoList.size() - 1).type_search != Statics.VIDEO_LOADING)
                Log.d(TAG,"type_search != VIDEO_LOADING");
            else
            if(isLoadingTag == true)
                Log.d(TAG,"isLoadingTag = true");
        }
    }

    /**
     * Requests one page of authors starting at offset_author, with LIMIT_PAGE_AUTHOR as the page
     * size and an empty search string. With type 1 it returns before any request, so the flag and
     * offset stay unchanged.
     */
    private void Get_author_list()
    {
        Log.d(TAG,"Get_author_list");
        if(type==1)
        {
            return;
        }

        isLoadingAuthor = true;

        String search ="";
        new HttpRequest(getActivity()).Get_author_list(search,offset_author+"", Statics.LIMIT_PAGE_AUTHOR + ""  , new GetFollowCallBack() {
            @Override
            public void onSuccess(GetFollowListDto dto) {
                // The grid spinner is hidden whatever the result.
                authorProgressbar.setVisibility(View.GONE);
                isLoadingAuthor = false;
                if (dto.data != null && dto.data.size() > 0) {
                    removeLoadingAuthor();
                    authorList.addAll(dto.data);
                    // Counted before the placeholder is added, so the next page starts after the
                    // last real author.
                    offset_author = authorList.size();

                    if (dto.data != null && dto.data.size() >= Statics.LIMIT_PAGE_AUTHOR) {
                        UserInforDto userInforDto = new UserInforDto();
                        userInforDto.type_search = Statics.VIDEO_LOADING;
                        authorList.add(userInforDto);
                    }
                }
                else
                {
                    removeLoadingAuthor();
                }

                authorAdapter.update(authorList);

                // The author no-data text appears only when the grid is still empty after this
                // response.
                if (authorList!=null && authorList.size()>0)
                    authorNodata.setVisibility(View.GONE);
                else authorNodata.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFail(GetFollowListDto dto) {
                authorProgressbar.setVisibility(View.GONE);
                isLoadingAuthor = false;
                removeLoadingAuthor();
                authorAdapter.update(authorList);
                if (authorList!=null && authorList.size()>0)
                    authorNodata.setVisibility(View.GONE);
                else authorNodata.setVisibility(View.VISIBLE);
            }

            @Override
            public void VolleyError() {
                authorProgressbar.setVisibility(View.GONE);
                isLoadingAuthor = false;
                Const.showMsg(getActivity(),"VolleyError");
                removeLoadingAuthor();
                authorAdapter.update(authorList);
                if (authorList!=null && authorList.size()>0)
                    authorNodata.setVisibility(View.GONE);
                else authorNodata.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Removes the last element only if it is the placeholder; a null or empty list is left as it
     * is.
     */
    private void removeLoadingAuthor()
    {
        if (authorList != null && authorList.size() > 0) {
            int n = authorList.size() - 1;
            if (authorList.get(n).type_search == Statics.VIDEO_LOADING) {
                authorList.remove(n);
            }
        }
    }

    /**
     * Adds the view-all entry only if no entry has view_all set to 1, so the strip never shows
     * two. It is added at the end of the current list, which puts it first when the strip loads
     * its first page into an empty list.
     */
    private void addTagViewAll()
    {
        boolean flag = true;
        for (UserInforDto obj:tagDtoList)
        {
            if(obj.view_all==1)
            {
                flag = false;
                break;
            }
        }
        if(flag)
        {
            UserInforDto obj = new UserInforDto();
            obj.view_all = 1;
            obj.name = Const.getMsg(getActivity(),R.string.view_all);
            tagDtoList.add(obj);
        }
    }

    /**
     * Same rule as removeLoadingAuthor, for the followed-user strip.
     */
    private void removeLoadingTag()
    {
        if (tagDtoList != null && tagDtoList.size() > 0) {
            int n = tagDtoList.size() - 1;
            if (tagDtoList.get(n).type_search == Statics.VIDEO_LOADING) {
                tagDtoList.remove(n);
            }
        }
    }

    /**
     * Same rule, for the video list.
     */
    private void removeLoading() {
        if (videoDtoList != null && videoDtoList.size() > 0) {
            int n = videoDtoList.size() - 1;
            if (videoDtoList.get(n).type_search == Statics.VIDEO_LOADING) {
                videoDtoList.remove(n);
            }
        }
    }

    /**
     * Fetches the next video page only when the last item is the placeholder and no video request
     * is running; otherwise it logs which condition failed.
     */
    void loadMore() {
        if (videoDtoList.size()>0 && videoDtoList.get(videoDtoList.size() - 1).type_search == Statics.VIDEO_LOADING && !isLoading) {
            Log.d(TAG,"loadMore");
            call_api(false);
        } else
        {
            Log.d(TAG,"dont loadMore because");
            if(videoDtoList.size()==0)
                Log.d(TAG,"videoDtoList.size == 0");
            else
            if(videoDtoList.get(videoDtoList.size() - 1).type_search != Statics.VIDEO_LOADING)
                Log.d(TAG,"type_search != VIDEO_LOADING");
            else
            if(isLoading == true)
                Log.d(TAG,"isLoading = true");
        }
    }

    /**
     * Clearing the search box hides the results, and the keyboard's search action or the search
     * icon runs a search. The clear icon starts hidden and appears only once a search runs.
     */
    void initEditSearch(View v) {
        edSearch = (EditText) v.findViewById(R.id.edSearch);
        edSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String str = s.toString();
                if (str == null)
                    str = "";
                // An empty box is the only text change that reacts: it closes the results panel
                // but leaves its rows in place.
                if (str.length() == 0) {
                    cancelSearch();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // do nothing
            }
        });
        edSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean result = false;
                // Only the search action is consumed; any other editor action returns false and
                // keeps its default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    actionSearch();
                    result = true;
                }
                return result;
            }
        });


        ivSearch = (ImageView) v.findViewById(R.id.ivSearch);
        ivSearch.setOnClickListener(this);

        ivRemoveSearch = (ImageView) v.findViewById(R.id.ivRemoveSearch);
        ivRemoveSearch.setOnClickListener(this);
        hideViewRemoveSearch();


    }

    /**
     * Hides the clear icon and the results panel; the rows stay until the next search clears them.
     */
    void cancelSearch() {
        hideViewRemoveSearch();
        recyclerViewSearch.setVisibility(View.GONE);
    }

    void hideViewRemoveSearch() {
        if (ivRemoveSearch != null)
            ivRemoveSearch.setVisibility(View.GONE);
    }

    void showViewRemoveSearch() {
        if (ivRemoveSearch != null)
            ivRemoveSearch.setVisibility(View.VISIBLE);
    }

    /**
     * The text is trimmed, so an empty or whitespace-only entry starts no search and shows no
     * clear icon.
     */
    void actionSearch() {
        String _s = edSearch.getText().toString().trim();
        if (_s.length() > 0) {
            showViewRemoveSearch();
            performSearch(_s);
        }
    }

    /**
     * Public so that a term can be searched from outside the box; the term is written back into
     * the box with the cursor at its end, so the box always shows what was searched.
     */
    public void performSearch(String _s)
    {
        edSearch.setText(_s);
        edSearch.setSelection(_s.length());

        // Earlier results are replaced by one SEARCH_LOADING row that stays on screen until the
        // response arrives.
        searchVideoDtoList.clear();
        recyclerViewSearch.setVisibility(View.VISIBLE);

        SearchDto searchDto = new SearchDto();
        searchDto.type_search = Statics.SEARCH_LOADING;
        searchVideoDtoList.add(searchDto);
        searchVideoAdapter.update(searchVideoDtoList);
        HttpRequest request = new HttpRequest(getActivity());
        request.search(_s, new SearchCallBack() {
            @Override
            public void onSuccess(SearchDto dto) {
                // Rebuilds the results as one flat list of sections in the order courses, videos,
                // tags, users, each with a title row and then detail rows. Tags get a single
                // detail row that holds the whole tag list. For example 2 courses, no videos, 3
                // tags and 1 user give 3 + 0 + 2 + 2 = 7 rows.
                searchVideoDtoList.clear();
                boolean have_data = false;
                if (dto.courses != null && dto.courses.size() > 0) {
                    have_data = true;
                    SearchDto searchTemp = new SearchDto();
                    searchTemp.type_search = Statics.SEARCH_COURSE_TITLE;
                    searchVideoDtoList.add(searchTemp);
                    for (BoughtDto obj : dto.courses) {
                        Log.d(TAG, "courses");
                        SearchDto searchTemp1 = new SearchDto();
                        searchTemp1.boughtDto = obj;
                        searchTemp1.type_search = Statics.SEARCH_COURSE_DETAIL;
                        searchVideoDtoList.add(searchTemp1);
                    }
                }


                if (dto.videos != null && dto.videos.size() > 0) {
                    have_data = true;
                    SearchDto searchTemp = new SearchDto();
                    searchTemp.type_search = Statics.SEARCH_VIDEO_TITLE;
                    searchVideoDtoList.add(searchTemp);
                    for (VideoDto obj : dto.videos) {
                        SearchDto searchTemp1 = new SearchDto();
                        searchTemp1.videoDto = obj;
                        searchTemp1.type_search = Statics.SEARCH_VIDEO_DETAILS;
                        searchVideoDtoList.add(searchTemp1);
                    }
                }

                if (dto.tags != null && dto.tags.size() > 0) {
                    have_data = true;
                    SearchDto searchTemp = new SearchDto();
                    searchTemp.type_search = Statics.SEARCH_TAG_TITLE;
                    searchVideoDtoList.add(searchTemp);
                    SearchDto searchTemp1 = new SearchDto();
                    searchTemp1.tags = dto.tags;
                    searchTemp1.type_search = Statics.SEARCH_TAG_DETAILS;
                    searchVideoDtoList.add(searchTemp1);
                }

                if (dto.users != null && dto.users.size() > 0) {
                    have_data = true;
                    SearchDto searchTemp = new SearchDto();
                    searchTemp.type_search = Statics.SEARCH_USER_TITLE;
                    searchVideoDtoList.add(searchTemp);
                    for (UserInforDto obj : dto.users) {
                        SearchDto searchTemp1 = new SearchDto();
                        searchTemp1.userInforDto = obj;
                        searchTemp1.type_search = Statics.SEARCH_USER_DETAILS;
                        searchVideoDtoList.add(searchTemp1);
                    }
                }

                // If no section had data, the list holds only a SEARCH_NODATA row.
                if (!have_data) {
                    SearchDto searchTemp = new SearchDto();
                    searchTemp.type_search = Statics.SEARCH_NODATA;
                    searchVideoDtoList.add(searchTemp);
                    searchVideoAdapter.update(searchVideoDtoList);
                } else searchVideoAdapter.update(searchVideoDtoList);
            }

            @Override
            public void onFail() {
                // On failure the loading row added at the start of the search becomes a no-data
                // row, with no new row added.
                searchVideoDtoList.get(0).type_search = Statics.SEARCH_NODATA;
                searchVideoAdapter.update(searchVideoDtoList);
            }
        });
    }

    void showLoading()
    {
        if(progressBar!=null)
            progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Stops both refresh spinners as well as the central progress bar.
     */
    void hideLoading()
    {
        hide_swipe_refresh();
        if(progressBar!=null)
            progressBar.setVisibility(View.GONE);
    }

    /**
     * Called after a login. For types other than 1 it resets the followed-user paging and clears
     * the strip, which call_api then reloads after its first page with videos, and it switches to
     * the logged-in layout. For every type it then reloads the videos from offset 0.
     */
    public void login()
    {
        if(type!=1)
        {
        offset_follow = 0;
        tagDtoList.clear();
        update_ui_login();
    }
        showLoading();
        offset =0;
        videoDtoList.clear();
        videoAdapter.update(videoDtoList);
        call_api(false);
    }

    /**
     * Called after a logout. For types other than 1 it clears the followed-user strip and its
     * offset and shows the logged-out layout; the video list is not reloaded.
     */
    public void logout()
    {
        Log.d(TAG,"logout");
        if(type!=1)
        {
            offset_follow = 0;
            tagDtoList.clear();
            tagAdapter.update(tagDtoList);
            update_ui_login();
        }
    }

    /**
     * Requests one page of followed users starting at offset_follow, with LIMIT_PAGE_TAG as the
     * page size. It returns at once for type 1.
     */
    public void init_tag_data()
    {
        if(type==1)
        {
            return;
        }

        isLoadingTag = true;
        Log.d(TAG,"offset_follow:"+offset_follow);
        HttpRequest.get_follower_list(getActivity(), offset_follow + "", Statics.LIMIT_PAGE_TAG + "", new GetFollowCallBack() {
            @Override
            public void onSuccess(GetFollowListDto dto) {
                isLoadingTag = false;
                // On the first page the view-all entry goes in before the users: 10 users give a
                // list of 11 items and an offset_follow of 10. Later pages find view-all present
                // and only add users.
                if (dto.data != null && dto.data.size() > 0) {
                    removeLoadingTag();
                    addTagViewAll();
                    tagDtoList.addAll(dto.data);
                    // The view-all entry is not a follow, so the offset leaves it out.
                    offset_follow = tagDtoList.size() - 1;

                    // As with videos, only a full page adds a placeholder, so a short page ends
                    // paging of the strip.
                    if (dto.data != null && dto.data.size() >= Statics.LIMIT_PAGE_TAG) {
                        UserInforDto userInforDto = new UserInforDto();
                        userInforDto.type_search = Statics.VIDEO_LOADING;
                        tagDtoList.add(userInforDto);
                    }
                }
                else
                {
                    removeLoadingTag();
                }

                tagAdapter.update(tagDtoList);
            }

            @Override
            public void onFail(GetFollowListDto dto) {
                isLoadingTag = false;
                // A failed request drops the placeholder, so scrolling right will not retry until
                // the strip is cleared and loaded again.
                removeLoadingTag();
                tagAdapter.update(tagDtoList);
            }

            @Override
            public void VolleyError() {
                isLoadingTag = false;
                Const.showMsg(getActivity(),"VolleyError");
                removeLoadingTag();
                tagAdapter.update(tagDtoList);
            }
        });
    }

    @Override
    public void onDetach() {
        super.onDetach();
        fm = null;
    }

    /**
     * Buttons are matched by reference against the stored views. The login button hands off to the
     * activity, the search icon runs actionSearch, and the clear icon empties the box and closes
     * the results.
     */
    @Override
    public void onClick(View v) {
        if (v == button_login)
        {
            in.actionLogin();
        }
        else
        if (v == ivSearch) {
            actionSearch();
        }
        else  if (v == ivRemoveSearch) {
            edSearch.setText("");
            cancelSearch();
        }
    }
}
