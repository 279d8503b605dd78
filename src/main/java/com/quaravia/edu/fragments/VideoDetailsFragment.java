/*
 * Builds one scrolling list for a single video: five fixed header rows, then rows filled in by
 * three server requests for the author's courses, related videos and comments. All rows live in
 * inforDtoList, which the VideoDetailsAdapter shares. initBD adds the headers, then starts the
 * author request at once, related videos after 500 ms and comments after 1000 ms. Each paged
 * request sends its current offset, turns the reply into typed VideoDetailsDto rows in a reused
 * temp list, adds a load-more row when a full page came back, and hands the batch to the adapter.
 * The adapter is given this fragment, and the public methods let later pages be requested and the
 * comment box be focused.
 */
package com.quaravia.edu.fragments;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.quaravia.edu.BoughtDetailsActivity;
import com.quaravia.edu.R;
import com.quaravia.edu._class.Const;
import com.quaravia.edu._class.HttpRequest;
import com.quaravia.edu._class.Statics;
import com.quaravia.edu.adapters.VideoDetailsAdapter;
import com.quaravia.edu.customUI.DefaultItemAnimatorNoChange;
import com.quaravia.edu.dto.BoughtDto;
import com.quaravia.edu.dto.CommentDetailsDto;
import com.quaravia.edu.dto.CommentDto;
import com.quaravia.edu.dto.VideoDetailsDto;
import com.quaravia.edu.dto.VideoDto;
import com.quaravia.edu.interfaces.AuthorCourseDtoCallBack;
import com.quaravia.edu.interfaces.CommentCallBack;
import com.quaravia.edu.interfaces.RelatedVideoCallBack;
import com.quaravia.edu.viewholder.VideoDetailSendComment;

import java.util.ArrayList;
import java.util.List;

public class VideoDetailsFragment extends Fragment implements View.OnClickListener {

    private String TAG = "VideoDetailsFragment";
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    /**
     * Reused buffer for one page of comment rows; it is cleared on each successful reply, so it
     * holds only that page when passed to add_comment.
     */
    private List<VideoDetailsDto> listTemp;
    /**
     * Reused buffer for one page of related-video rows, cleared on each successful reply in the
     * same way.
     */
    private List<VideoDetailsDto> listTempRelated;
    /**
     * These count the items already loaded. Each one grows by the size of every successful page,
     * and offset by each top-level comment posted here, so the next request continues after them.
     */
    public int offset = 0;
    private int offset_related = 0;
    private VideoDetailsAdapter videoDetailsAdapter;
    private VideoDto videoDto;
    private BoughtDetailsActivity in;

    public VideoDetailsFragment() {

    }

    /**
     * Only this constructor sets videoDto, the activity and the cover sizes. initBD reads
     * videoDto.video_id and user_id at once, so videoDto must be set before onCreateView.
     */
    @SuppressLint("ValidFragment")
    public VideoDetailsFragment(VideoDto videoDto, BoughtDetailsActivity in, int height_cover, int width) {
        super();
        this.videoDto = videoDto;
        this.in = in;
        this.height_cover = height_cover;
        this.width = width;
    }

    /**
     * Cover height and width, passed unchanged to the adapter when initView creates it.
     */
    private int width, height_cover;

    @Override
    public void onDetach() {
        super.onDetach();
        Log.d(TAG, "onDetach");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.video_details_fragment_layout, container, false);
        initView(v);
        initBD();
        return v;
    }

    /**
     * Backing rows shared with the adapter. initBD appends the header rows here, and fetched
     * batches go through the adapter's add methods.
     */
    private List<VideoDetailsDto> inforDtoList;

    /**
     * Must run before initBD, which needs the list and adapter made here. Both offsets return to 0
     * with every new view, so paging starts again from the first page.
     */
    void initView(View v) {
        listTempRelated = new ArrayList<>();
        listTemp = new ArrayList<>();

        inforDtoList = new ArrayList<>();
        offset = 0;
        offset_related = 0;

        layoutManager = new LinearLayoutManager(getActivity());
        videoDetailsAdapter = new VideoDetailsAdapter(getActivity(), inforDtoList,
                VideoDetailsFragment.this, in, height_cover, width);

        recyclerView = (RecyclerView) v.findViewById(R.id.recyclerView);
        recyclerView.setItemAnimator(new DefaultItemAnimatorNoChange());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(videoDetailsAdapter);


    }

    /**
     * Waits 500 ms so the row at adapter position index can be laid out, then focuses that row's
     * comment field and asks for the soft keyboard. If no VideoDetailSendComment holder is bound
     * at that position, for example because it is not laid out, nothing is focused and only a log
     * line is written.
     */
    public void focusEditText(final int index) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    RecyclerView.ViewHolder holder = recyclerView
                            .findViewHolderForAdapterPosition(index);
                    if (holder != null && holder instanceof VideoDetailSendComment) {
                        Log.d(TAG, "holder != null");
                        ((VideoDetailSendComment) holder).getEditCmt().requestFocus();
                        InputMethodManager imm =
                                (InputMethodManager) getActivity().getSystemService(
                                        Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(((VideoDetailSendComment) holder).getEditCmt(),
                                InputMethodManager.SHOW_IMPLICIT);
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
     * Header order fixes the first adapter positions: 0 holds the video itself, followed by the
     * suggestion title, related title, comment title and, at 4, the send-comment row.
     */
    void initBD() {
        VideoDetailsDto videoDetailsDto = new VideoDetailsDto(Const.VIDEO_DETAIL_TYPE_2, "");
        videoDetailsDto.videoDto = videoDto;
        inforDtoList.add(videoDetailsDto);

        videoDetailsDto = new VideoDetailsDto(Const.VIDEO_DETAIL_SUGGEST_LESSION, "");
        inforDtoList.add(videoDetailsDto);

        videoDetailsDto = new VideoDetailsDto(Const.VIDEO_DETAIL_RELATED_LESSONS, "");
        inforDtoList.add(videoDetailsDto);

        videoDetailsDto = new VideoDetailsDto(Const.VIDEO_DETAIL_COMMENT_TITLE, "");
        inforDtoList.add(videoDetailsDto);

        videoDetailsDto = new VideoDetailsDto(Const.VIDEO_DETAIL_SEND_COMMENT, "");
        inforDtoList.add(videoDetailsDto);

        videoDetailsAdapter.notifyDataSetChanged();

        // The delays only stagger when the requests are sent; replies can still arrive in any
        // order. Each delayed call has its own try, so an exception in one doesn't stop the other.
        get_author_courses(0);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    related_videos();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 500);


        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    get_video_cmts();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 1000);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Fetches the next page of top-level comments, starting at offset, with page size
     * LIMIT_PAGE_COMMENT. Because only onSuccess advances offset, calling this again continues
     * after the last loaded page.
     */
    public void get_video_cmts() {
        Log.d(TAG, "offset:" + offset);
        new HttpRequest(getActivity()).get_video_cmts(videoDto.video_id, "0", "" + offset, "" + Statics.LIMIT_PAGE_COMMENT, new CommentCallBack() {
            @Override
            public void onSuccess(List<CommentDetailsDto> data) {
                try {
                    // offset counts only the top-level items in data, not the nested replies that
                    // addList flattens. For example, a page of 10 comments holding 3 replies adds
                    // 10 here but produces 13 rows.
                    offset += data.size();
                    boolean isLoadmore;
                    // A short page means paging ends. With a limit of N, N items add a load-more
                    // row, while N-1 items, or an empty page, do not.
                    if (data.size() < Statics.LIMIT_PAGE_COMMENT) {
                        isLoadmore = false;
                    } else {
                        isLoadmore = true;
                    }

                    listTemp.clear();

                    // Starting one step below zero makes addList give top-level comments margin 0:
                    // -m + m = 0, replies get m, and replies to replies get 2m, where m is
                    // comment_margin in pixels.
                    int tempMargin = -1 * Const.getDimenInPx(getActivity(), R.dimen.comment_margin);
                    for (CommentDetailsDto obj : data) {
                        // The level argument of -1 likewise becomes 0 for top-level comments.
                        addList(obj, tempMargin, -1);
                    }

                    if (isLoadmore) {
                        VideoDetailsDto videoDetailsDto = new VideoDetailsDto();
                        videoDetailsDto.type = Const.VIDEO_DETAIL_COMMENT_LOADMORE;
                        listTemp.add(videoDetailsDto);
                    }

                    videoDetailsAdapter.add_comment(listTemp);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(CommentDto dto) {
                // A failed page removes the comment load-more row and leaves offset unchanged.
                videoDetailsAdapter.removeShowMore(Const.VIDEO_DETAIL_COMMENT_LOADMORE);
                Log.d(TAG, "get_video_cmts onFail");
            }

            @Override
            public void VolleyError() {
                // Network errors also leave offset unchanged, so a later call asks for the same
                // page again.
                videoDetailsAdapter.updateTimeOut();
                Const.showMsg(getActivity(), "VolleyError");
                Log.d(TAG, "get_video_cmts VolleyError");
            }
        });
    }

    /**
     * Flattens depth-first: each comment becomes a COMMENT_CONTENT row, followed at once by all of
     * its replies, recursively, so replies sit under their parent in list order. margin and level
     * are the parent's values, and the comment's own values are written back onto obj. A null or
     * empty child_object ends the recursion.
     */
    void addList(CommentDetailsDto obj, int margin, int level) {

        obj.margin = margin + Const.getDimenInPx(getActivity(), R.dimen.comment_margin);
        obj.level = level + 1;

        VideoDetailsDto videoDetailsDto = new VideoDetailsDto();
        videoDetailsDto.commentDetailsDto = obj;
        videoDetailsDto.type = Const.VIDEO_DETAIL_COMMENT_CONTENT;
        listTemp.add(videoDetailsDto);

        if (obj.child_object != null && obj.child_object.size() > 0) {
            for (CommentDetailsDto dto : obj.child_object) {
                addList(dto, obj.margin, obj.level);
            }
        }
    }


    /**
     * Uses the same paging scheme as get_video_cmts, with offset_related and
     * LIMIT_PAGE_RELATED_VIDEO. Each VideoDto becomes one RELATED_CONTENT row, with no nesting.
     */
    public void related_videos() {
        Log.d(TAG, "offset_related:" + offset_related);
        new HttpRequest(getActivity()).related_videos(videoDto.video_id, "" + offset_related, "" + Statics.LIMIT_PAGE_RELATED_VIDEO,
                new RelatedVideoCallBack() {
                    @Override
                    public void onSuccess(List<VideoDto> data) {
                        // offset_related grows only here, so failures and network errors leave the
                        // next request on the same page.
                        offset_related += data.size();
                        boolean isLoadMore;
                        // As with comments, only a full page adds a RELATED_LOAD_MORE row.
                        if (data.size() < Statics.LIMIT_PAGE_RELATED_VIDEO) {
                            isLoadMore = false;
                        } else {
                            isLoadMore = true;
                        }

                        listTempRelated.clear();
                        VideoDetailsDto videoDetailsDto;
                        for (VideoDto obj : data) {
                            videoDetailsDto = new VideoDetailsDto();
                            videoDetailsDto.videoDto = obj;
                            videoDetailsDto.type = Const.VIDEO_DETAIL_RELATED_CONTENT;
                            listTempRelated.add(videoDetailsDto);
                        }

                        if (isLoadMore) {
                            videoDetailsDto = new VideoDetailsDto();
                            videoDetailsDto.type = Const.VIDEO_DETAIL_RELATED_LOAD_MORE;
                            listTempRelated.add(videoDetailsDto);
                        }
                        videoDetailsAdapter.add_related_video(listTempRelated);
                    }

                    @Override
                    public void onFail() {
                        // This removes the related load-more row, not the comment one.
                        videoDetailsAdapter.removeShowMore(Const.VIDEO_DETAIL_RELATED_LOAD_MORE);
                        Log.d(TAG, "get_video_cmts onFail");
                    }

                    @Override
                    public void VolleyError() {
                        videoDetailsAdapter.updateTimeOut();
                        Const.showMsg(getActivity(), "VolleyError");
                        Log.d(TAG, "get_video_cmts VolleyError");
                    }
                });
    }

    /**
     * Loads the courses for videoDto.user_id in one request, without paging. Each BoughtDto
     * becomes a SUGGEST_LESSION_CONTENT row, and type is passed unchanged to add_suggest_video;
     * initBD passes 0.
     */
    public void get_author_courses(final int type) {
        new HttpRequest(getActivity()).get_author_courses(videoDto.user_id, new AuthorCourseDtoCallBack() {
            @Override
            public void onSuccess(List<BoughtDto> data) {
                Log.d(TAG, "onSuccess:" + data.size());
                List<VideoDetailsDto> list = new ArrayList<>();
                VideoDetailsDto videoDetailsDto;
                for (BoughtDto obj : data) {
                    videoDetailsDto = new VideoDetailsDto();
                    videoDetailsDto.boughtDto = obj;
                    videoDetailsDto.type = Const.VIDEO_DETAIL_SUGGEST_LESSION_CONTENT;
                    list.add(videoDetailsDto);
                }
                videoDetailsAdapter.add_suggest_video(list, type);
            }

            @Override
            public void onFail() {
                // On failure the suggestion title row is removed. This callback type declares no
                // VolleyError method, so no timeout handling happens here.
                videoDetailsAdapter.removeSuggestTitle();
            }
        });
    }

}
