/*
 * Fetches course rows page by page into a pull-to-refresh list while a stored user exists, and
 * otherwise shows a login prompt; a search box above it fills a second list that is shown over the
 * first. When the view is created, initView wires every view and listener, then update_data_login
 * picks the login or course layout and requests the first page. callApi appends each page to
 * boughtDtoList, moves offset, and adds a loading marker row at the end after a full page.
 * Scrolling to the bottom calls loadMore, which asks for the next page only while that marker is
 * the last row and no request is running. Search runs from the keyboard's search action or the
 * search icon, shows one placeholder row, then rebuilds the result list into titled sections.
 */
package com.quaravia.edu.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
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
import com.quaravia.edu.adapters.BoughtAdapter;
import com.quaravia.edu.adapters.SearchAdapter;
import com.quaravia.edu.customUI.OnVerticalScrollListener;
import com.quaravia.edu.dto.BoughtDto;
import com.quaravia.edu.dto.SearchDto;
import com.quaravia.edu.dto.UserInforDto;
import com.quaravia.edu.dto.VideoDto;
import com.quaravia.edu.interfaces.CourseCallBack;
import com.quaravia.edu.interfaces.SearchCallBack;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BoughtFragment extends Fragment implements View.OnClickListener {
    private String TAG = "BoughtFragment";

    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Backs boughtAdapter; besides course rows it may end with one marker row whose type_search is
     * VIDEO_LOADING, which loadMore relies on to know that more pages may exist.
     */
    private List<BoughtDto> boughtDtoList;
    private BoughtAdapter boughtAdapter;
    private RecyclerView recyclerView;

    private LinearLayoutManager layoutManager;

    private List<BoughtDto> searchBoughtDtoList;
    /**
     * Backs searchVideoAdapter; holds title rows and detail rows, or a single loading or no-data
     * row.
     */
    private List<SearchDto> searchVideoDtoList;
    private SearchAdapter searchVideoAdapter;
    private RecyclerView recyclerViewSearch;
    private LinearLayoutManager searchLayoutManager;

    private Button button_login;
    private FrameLayout layout_login;
    private LinearLayout layout_not_login;
    private TextView tv_no_data;

    private ImageView ivSearch;
    private ImageView ivRemoveSearch;
    private EditText edSearch;
    private int offsetSearch = 0;

    /**
     * Static handle to the fragment whose view was last created; set in onCreateView and cleared
     * in onDetach, so it is null while no instance is attached.
     */
    public static BoughtFragment fm = null;
    private MainActivity in;
    private int height_cover;
    private int width;
    private TextView frBuyMore;

    public BoughtFragment() {
    }

    /**
     * When the system recreates a fragment it uses the empty constructor, so in stays null and
     * height_cover and width stay 0; actionLogin covers the null activity with a message.
     */
    @SuppressLint("ValidFragment")
    public BoughtFragment(MainActivity in, int height_cover, int width) {
        this.in = in;
        this.height_cover = height_cover;
        this.width = width;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private ProgressBar progressBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");

        View v = inflater.inflate(R.layout.bought_layout, container, false);
        // initView must run before update_data_login, which reads layout_login, boughtDtoList and
        // boughtAdapter.
        fm = this;
        initView(v);
        update_data_login();
        return v;
    }

    /**
     * Only stops a spinner the user started by pulling, so calling it when no refresh is running
     * does nothing.
     */
    void hide_swipe_refresh() {
        if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    void initView(View v) {
        // srl
        swipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull empties the list and restarts from offset 0; because callApi raises
                // calls, a page still on its way from before the pull is ignored when it lands.
                boughtDtoList.clear();
                boughtAdapter.update(boughtDtoList);

                offset = 0;
                callApi();
            }
        });

        layoutManager = new LinearLayoutManager(getActivity());

        // danh sach khoa hoc
        boughtDtoList = new ArrayList<>();
        offset = 0;
        boughtAdapter = new BoughtAdapter(getActivity(), boughtDtoList, height_cover);
        recyclerView = (RecyclerView) v.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(boughtAdapter);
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

            // Bottom of the list is the only scroll event that acts; loadMore decides whether a
            // request is actually sent.
            @Override
            public void onScrolledToBottom() {
                super.onScrolledToBottom();
                loadMore();
            }
        });

        searchLayoutManager = new LinearLayoutManager(getActivity());
        searchBoughtDtoList = new ArrayList<>();
        searchVideoDtoList = new ArrayList<>();
        // Both search lists start empty; nothing is shown until performSearch adds its
        // placeholder.
        searchVideoAdapter = new SearchAdapter(getActivity(), searchVideoDtoList, height_cover, null, this);
        recyclerViewSearch = (RecyclerView) v.findViewById(R.id.searchRecyclerView);
        recyclerViewSearch.setLayoutManager(searchLayoutManager);
        recyclerViewSearch.setAdapter(searchVideoAdapter);

        initEdSearch(v);

        button_login = (Button) v.findViewById(R.id.button_login);
        button_login.setOnClickListener(this);
        layout_login = (FrameLayout) v.findViewById(R.id.layout_login);
        layout_not_login = (LinearLayout) v.findViewById(R.id.layout_not_login);

        tv_no_data = (TextView) v.findViewById(R.id.tv_no_data);
        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);

        frBuyMore = (TextView) v.findViewById(R.id.frBuyMore);
        frBuyMore.setOnClickListener(this);
    }

    /**
     * Public so it can be run again after the login state changes; with a user it requests a page
     * at the current offset, without one it resets offset and empties the list before showing the
     * login prompt.
     */
    public void update_data_login() {
        UserInforDto userInforDto = Const.get_user(getActivity());
        if (userInforDto != null) {
            layout_not_login.setVisibility(View.GONE);
            layout_login.setVisibility(View.VISIBLE);
            callApi();
        } else {
            offset = 0;
            boughtDtoList.clear();
            boughtAdapter.update(boughtDtoList);

            layout_not_login.setVisibility(View.VISIBLE);
            layout_login.setVisibility(View.GONE);
        }
    }

    void initEdSearch(View v) {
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
                // Clearing the text by any means, not only the remove icon, hides the search
                // results and the remove icon.
                if (str.length() == 0) {
                    // cancel
                    cancelSearch();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        edSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the keyboard's search action is consumed; other actions return false and
                // keep their default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // search
                    actionSearch();
                    handled = true;
                }

                return handled;
            }
        });

        ivSearch = (ImageView) v.findViewById(R.id.ivSearch);
        ivSearch.setOnClickListener(this);
        ivRemoveSearch = (ImageView) v.findViewById(R.id.ivRemoveSearch);
        ivRemoveSearch.setOnClickListener(this);

        // default
        hideViewRemoveSearch();
    }

    void cancelSearch() {
        hideViewRemoveSearch();
        recyclerViewSearch.setVisibility(View.GONE);
    }

    void hideViewRemoveSearch() {
        if (ivRemoveSearch != null) {
            ivRemoveSearch.setVisibility(View.GONE);
        }
    }

    void showViewRemoveSearch() {
        if (ivRemoveSearch != null) {
            ivRemoveSearch.setVisibility(View.VISIBLE);
        }
    }

    // search
    void actionSearch() {
        // Input is trimmed, so text of only spaces starts no search and leaves the remove icon
        // hidden.
        String _s = edSearch.getText().toString().trim();
        if (_s.length() > 0) {
            showViewRemoveSearch();
            performSearch(_s);
        }
    }

    public void performSearch(String _s) {
        // Writes the query back into the box and moves the cursor to its end, so callers can pass
        // a query that was not typed.
        edSearch.setText(_s);
        edSearch.setSelection(_s.length());

        searchVideoDtoList.clear();
        recyclerViewSearch.setVisibility(View.VISIBLE);

        // loading placeholder while searching
        SearchDto searchTemp = new SearchDto();
        searchTemp.type_search = Statics.SEARCH_LOADING;
        searchVideoDtoList.add(searchTemp);

        searchVideoAdapter.update(searchVideoDtoList);

        // The response replaces the whole result list; no counter guards it the way calls guards
        // page requests.
        new HttpRequest(getActivity()).search(_s, new SearchCallBack() {
            @Override
            public void onSuccess(SearchDto dto) {

                // Drops the placeholder before sections are rebuilt in fixed order: courses,
                // videos, tags, users, each a title row followed by its detail rows.
                searchVideoDtoList.clear();
                boolean have_data = false;
                if (dto.courses != null && dto.courses.size() > 0) {
                    have_data = true;

                    SearchDto searchTemp = new SearchDto();
                    searchTemp.type_search = Statics.SEARCH_COURSE_TITLE;
                    searchVideoDtoList.add(searchTemp);

                    Iterator<BoughtDto> iterator = dto.courses.iterator();
                    while (iterator.hasNext()) {
                        BoughtDto obj = iterator.next();
                        Log.d(TAG, "courses");

                        searchTemp = new SearchDto();
                        searchTemp.boughtDto = obj;
                        searchTemp.type_search = Statics.SEARCH_COURSE_DETAIL;
                        searchVideoDtoList.add(searchTemp);
                    }
                }

                if (dto.videos != null && dto.videos.size() > 0) {
                    have_data = true;

                    SearchDto searchTemp = new SearchDto();
                    searchTemp.type_search = Statics.SEARCH_VIDEO_TITLE;
                    searchVideoDtoList.add(searchTemp);

                    Iterator<VideoDto> iterator = dto.videos.iterator();
                    while (iterator.hasNext()) {
                        VideoDto obj = iterator.next();

                        searchTemp = new SearchDto();
                        searchTemp.videoDto = obj;
                        searchTemp.type_search = Statics.SEARCH_VIDEO_DETAILS;
                        searchVideoDtoList.add(searchTemp);
                    }
                }

                if (dto.tags != null && dto.tags.size() > 0) {
                    have_data = true;

                    SearchDto searchTemp = new SearchDto();
                    searchTemp.type_search = Statics.SEARCH_TAG_TITLE;
                    searchVideoDtoList.add(searchTemp);

                    // Tags become one detail row carrying the whole tag list, unlike the other
                    // sections, which get one row per item.
                    searchTemp = new SearchDto();
                    searchTemp.tags = dto.tags;
                    searchTemp.type_search = Statics.SEARCH_TAG_DETAILS;
                    searchVideoDtoList.add(searchTemp);
                }

                if (dto.users != null && dto.users.size() > 0) {
                    have_data = true;

                    SearchDto searchTemp = new SearchDto();
                    searchTemp.type_search = Statics.SEARCH_USER_TITLE;
                    searchVideoDtoList.add(searchTemp);

                    Iterator<UserInforDto> iterator = dto.users.iterator();
                    while (iterator.hasNext()) {
                        UserInforDto obj = iterator.next();

                        searchTemp = new SearchDto();
                        searchTemp.userInforDto = obj;
                        searchTemp.type_search = Statics.SEARCH_USER_DETAILS;
                        searchVideoDtoList.add(searchTemp);
                    }
                }

                // With all four sections empty or null, the list ends up as a single no-data row.
                if (!have_data) {
                    SearchDto searchTemp = new SearchDto();
                    searchTemp.type_search = Statics.SEARCH_NODATA;
                    searchVideoDtoList.add(searchTemp);

                    searchVideoAdapter.update(searchVideoDtoList);
                } else
                    searchVideoAdapter.update(searchVideoDtoList);
            }

            @Override
            public void onFail() {
                // Turns the first row, which is the placeholder added in performSearch, into a
                // no-data row instead of removing it.
                searchVideoDtoList.get(0).type_search = Statics.SEARCH_NODATA;
                searchVideoAdapter.update(searchVideoDtoList);
            }
        });
    }

    /**
     * True from the moment callApi sends a request until one of its callbacks runs; loadMore
     * refuses to start another page while set.
     */
    private boolean isLoading = false;
    /**
     * Index of the next course to request, equal to the number of real course rows loaded so far.
     */
    private int offset = 0;
    /**
     * Counts the requests made. Only the latest one's page is shown, so a page still on its way
     * when a pull starts again is dropped.
     */
    private int calls = 0;

    void loadMore() {
        // Needs all three conditions: a non-empty list, the loading marker as its last row, and no
        // request running; the else branch only logs which one failed.
        if (boughtDtoList.size() > 0 && boughtDtoList.get(boughtDtoList.size() - 1).type_search == Statics.VIDEO_LOADING && !isLoading) {
            Log.d(TAG, "loadMore");
            callApi();
        } else {
            Log.d(TAG, "dont loadMore because");
            if (boughtDtoList.size() == 0) {
                Log.d(TAG, "boughtDtoList.size == 0");
            } else if (boughtDtoList.get(boughtDtoList.size() - 1).type_search != Statics.VIDEO_LOADING) {
                Log.d(TAG, "type_search != VIDEO_LOADING");
            } else if (isLoading)
                Log.d(TAG, "isLoading = true");
        }
    }

    void showLoading() {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Also ends any pull-to-refresh spinner, so every callApi callback clears both indicators.
     */
    void hideLoading() {
        hide_swipe_refresh();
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
     * Removes the final row only if it is the loading marker, so course rows are never dropped and
     * calling it twice is harmless.
     */
    private void removeLoading() {

        if (boughtDtoList != null && boughtDtoList.size() > 0) {
            int n = boughtDtoList.size() - 1;
            if (boughtDtoList.get(n).type_search == Statics.VIDEO_LOADING)
                boughtDtoList.remove(n);
        }
    }

    void callApi() {
        isLoading = true;
        // Each request keeps its own number; onSuccess compares it with calls to tell whether a
        // newer request has started since.
        final int call = ++calls;

        // The first four filters are sent empty; offset and the page size go as decimal strings.
        new HttpRequest(getActivity()).get_couse_list("", "", "", "", offset + "", Statics.LIMIT_PAGE_COURSE + "", new CourseCallBack() {
            @Override
            public void onSuccess(List<BoughtDto> data) {
                // An outdated response returns here before touching isLoading or the list.
                if (call != calls) return;
                isLoading = false;

                if (data != null && data.size() > 0) {
                    // The old marker must go before the new page is appended, or it would sit
                    // between two pages and be counted into offset.
                    removeLoading();

                    boughtDtoList.addAll(data);
                    // Say LIMIT_PAGE_COURSE is 10: after two full pages the list has 20 course
                    // rows, offset becomes 20, and the next request starts there.
                    offset = boughtDtoList.size();

                    // A page shorter than the limit means the end was reached, so no marker is
                    // added and later scrolls to the bottom send no request.
                    if ((data != null && data.size() >= Statics.LIMIT_PAGE_COURSE)) {
                        // hien thi loading
                        BoughtDto boughtDto = new BoughtDto();
                        boughtDto.type_search = Statics.VIDEO_LOADING;
                        boughtDtoList.add(boughtDto);
                    }

                    hide_nodata();
                } else {
                    // An empty page ends paging; the no-data text appears only when no course rows
                    // were loaded at all.
                    removeLoading();

                    if (boughtDtoList.size() == 0)
                        display_nodata();
                }

                boughtAdapter.update(boughtDtoList);

                hideLoading();
            }

            @Override
            public void onFail() {
                // Both failure callbacks leave the loaded rows and offset untouched, so the next
                // pull or scroll retries from the same point.
                isLoading = false;
                removeLoading();

                boughtAdapter.update(boughtDtoList);
                if (boughtDtoList.size() == 0)
                    display_nodata();

                hideLoading();
            }

            @Override
            public void VolleyError() {
                isLoading = false;
                removeLoading();

                boughtAdapter.update(boughtDtoList);
                if (boughtDtoList.size() == 0)
                    display_nodata();

                Const.showMsg(getActivity(), "VolleyError");
                hideLoading();
            }
        });
    }

    /**
     * Login is handed to the activity passed to the constructor.
     */
    void actionLogin() {
        if (in != null) {
            in.actionLogin();
        } else {
            Const.showMsg(getActivity(), "activity null, restart application please");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        fm = null;
    }

    /**
     * Clicks are told apart by comparing the view with the stored fields; the remove icon clears
     * the text, and cancelSearch then hides both the icon and the results.
     */
    @Override
    public void onClick(View v) {
        if (v == button_login) {
            actionLogin();
        }
        else if (v == frBuyMore) {
            // launch browser
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://courses.example/khoa-hoc")));
        } else if (v == ivSearch) {
            // search
            actionSearch();
        } else if (v == ivRemoveSearch) {
            // reset view and edittext
            edSearch.setText("");
            cancelSearch();
        }
    }
}
