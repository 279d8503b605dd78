/*
 * Binds the header row of a video's detail page and wires its five tap areas: like, dislike,
 * follow the author, share, and show or hide the excerpt. handler() formats text from the
 * VideoDetailsDto, putting 0 or an empty string in place of missing values, and picks icons from
 * the current like and follow state. The voting and following taps need a logged-in user and call
 * HttpRequest. They write the server's result back into the same VideoDetailsDto and call
 * adapter.notifyItemChanged(position), so the next bind redraws the row from the updated data.
 * Failed requests leave the data unchanged.
 */
package com.quaravia.edu.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaravia.edu.BoughtDetailsActivity;
import com.quaravia.edu.R;
import com.quaravia.edu._class.Const;
import com.quaravia.edu._class.HttpRequest;
import com.quaravia.edu._class.Statics;
import com.quaravia.edu.adapters.VideoDetailsAdapter;
import com.quaravia.edu.dto.SubscribeDto;
import com.quaravia.edu.dto.UserInforDto;
import com.quaravia.edu.dto.VideoDetailsDto;
import com.quaravia.edu.dto.VoteDto;
import com.quaravia.edu.interfaces.SubscribeCallBack;
import com.quaravia.edu.interfaces.VoteCallBack;

public class VideoDetailTypeTwo extends RecyclerView.ViewHolder {
    private String TAG = "VideoDetailTypeTwo";
    public Context context;

    public ImageView iv_like, iv_dislike, iv_star, iv_share, iv_information;

    /**
     * The five tap areas in order: like, dislike, follow, share and excerpt toggle, as wired in
     * handler().
     */
    public LinearLayout layout_status_one,layout_status_two,layout_status_three,layout_status_four,layout_status_five;

    public TextView tv_excerpt, tv_title, tv_details;
    public TextView tv_like, tv_dislike, tv_rating, tv_share, tv_information;
    public ImageView iv_avatar;

    private BoughtDetailsActivity in;

    /**
     * Width passed to Const.setHtmlText when laying out the excerpt.
     */
    private int width;

    private com.quaravia.edu.adapters.VideoDetailsAdapter adapter;

    public VideoDetailTypeTwo(View v, Context context, VideoDetailsAdapter adapter, BoughtDetailsActivity in, int width) {
        super(v);
        this.context = context;
        this.adapter = adapter;
        this.in = in;
        this.width = width;

        iv_like = (ImageView) v.findViewById(R.id.iv_like);
        iv_dislike = (ImageView) v.findViewById(R.id.iv_dislike);
        iv_star = (ImageView) v.findViewById(R.id.iv_star);
        iv_share = (ImageView) v.findViewById(R.id.iv_share);
        iv_information = (ImageView) v.findViewById(R.id.iv_information);

        layout_status_one = (LinearLayout) v.findViewById(R.id.layout_status_one);
        layout_status_two = (LinearLayout) v.findViewById(R.id.layout_status_two);
        layout_status_three = (LinearLayout) v.findViewById(R.id.layout_status_three);
        layout_status_four = (LinearLayout) v.findViewById(R.id.layout_status_four);
        layout_status_five = (LinearLayout) v.findViewById(R.id.layout_status_five);

        tv_excerpt = (TextView) v.findViewById(R.id.tv_excerpt);
        tv_title = (TextView) v.findViewById(R.id.tv_title);
        tv_details = (TextView) v.findViewById(R.id.tv_details);

        iv_avatar = (ImageView) v.findViewById(R.id.iv_avatar);

        tv_like = (TextView) v.findViewById(R.id.tv_like);
        tv_dislike = (TextView) v.findViewById(R.id.tv_dislike);
        tv_rating = (TextView) v.findViewById(R.id.tv_rating);
        tv_share = (TextView) v.findViewById(R.id.tv_share);
        tv_information = (TextView) v.findViewById(R.id.tv_information);

    }

    public void handler(final VideoDetailsDto videoDetailsDto, final int position) {

        //set avatar
        String avatar = videoDetailsDto.videoDto.author_avatar;

        Const.setAvatarFromURL(context, avatar, iv_avatar);


        //set details
        String author_nickname = videoDetailsDto.videoDto.author_nickname;
        // A blank nickname falls back to the author's name, and a missing name falls back to an
        // empty string.
        if (author_nickname == null || author_nickname.trim().length() == 0)
            author_nickname = videoDetailsDto.videoDto.author_name;
        if (author_nickname == null) author_nickname = "";


        // Each optional part brings its own " / " separator, so missing parts leave no stray
        // slashes; e.g. nickname Ann, view 12 and no time text give "Ann / 12 " followed by the
        // view label.
        String view = videoDetailsDto.videoDto.view;
        if (view != null && view.trim().length() > 0)
            view = " / " + view + " " + Const.getMsg(context, R.string.view);
        else
            view = "";


        // Const.monaTimesince turns the approval timestamp into text, and a null or empty result
        // is dropped from the details line.
        String time = Const.monaTimesince(videoDetailsDto.videoDto.approve_at_timestamp);
        if (time != null && time.length() > 0)
            time = " / " + time;
        else
            time = "";


        String details = author_nickname + view + time;
        tv_details.setText(details);

        //set title
        String title = videoDetailsDto.videoDto.title;
        if (title == null) title = "";
        tv_title.setText(title);

        //set excerpt
        String excerpt = videoDetailsDto.videoDto.excerpt;
        if (excerpt == null) excerpt = "";
        Const.setHtmlText(context, tv_excerpt, excerpt, width);
        // Both the excerpt's visibility and the info icon follow isExcerpt, which the fifth tap
        // area flips.
        tv_excerpt.setVisibility(videoDetailsDto.isExcerpt ? View.VISIBLE : View.GONE);
        iv_information.setImageResource(videoDetailsDto.isExcerpt ? R.drawable.ic_infor_focus : R.drawable.ic_infor_focus_un);

        //set like
        String _like = videoDetailsDto.videoDto.rating_like;
        // Empty or missing counts show as 0, and the same holds for dislike and rating below.
        if (_like == null || _like.length() == 0) _like = "0";
        tv_like.setText(_like);

        //set dislike
        String _dislike = videoDetailsDto.videoDto.rating_dislike;
        if (_dislike == null || _dislike.length() == 0) _dislike = "0";
        tv_dislike.setText(_dislike);

        //set rating
        String _rating = videoDetailsDto.videoDto.rating;
        if (_rating == null || _rating.length() == 0) _rating = "0";
        tv_rating.setText(_rating);


        // The star icon shows whether the current user follows the author.
        iv_star.setImageResource(videoDetailsDto.videoDto.is_author_followed ? R.drawable.ic_sub : R.drawable.ic_sub_un);
        tv_rating.setText(videoDetailsDto.videoDto.follow_count);


        // is_liked is captured once per bind and the tap handlers below decide from this value, so
        // every state change must go through notifyItemChanged to rebind with the new value.
        final int is_liked = videoDetailsDto.videoDto.is_liked;//-1 dis like, 1 like, 0 none

        //set like image resource
        if (is_liked == Statics.LIKE)
            iv_like.setImageResource(R.drawable.ic_like);
        else
            iv_like.setImageResource(R.drawable.ic_like_un);

        //set dislike image resource
        if (is_liked == Statics.DIS_LIKE)
            iv_dislike.setImageResource(R.drawable.ic_dislike);
        else
            iv_dislike.setImageResource(R.drawable.ic_dislike_un);


        // Like area: tapping when already liked sends vote type 0 to clear the vote, otherwise 1;
        // e.g. a video in the disliked state (-1) gets 1 and becomes liked.
        layout_status_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserInforDto userInforDto = Const.get_user(context);
                if (userInforDto == null) {
                    in.showDialogLogin();
                } else {
                    String vote_type;
                    if (is_liked == Statics.LIKE)
                        vote_type = "0";
                    else
                        vote_type = "1";
                    Log.d(TAG, "vote_type:" + vote_type);
                    // The vote is keyed by video_id; both failure callbacks are empty, so on error
                    // the row stays as it was.
                    new HttpRequest(context).action_vote(videoDetailsDto.videoDto.video_id, vote_type, new VoteCallBack() {
                        @Override
                        public void onSuccess(VoteDto voteDto) {
                            // The server's counts replace the local ones, but the new like state
                            // is set here: LIKE becomes NORMAL, and any other state becomes LIKE.
                            videoDetailsDto.videoDto.rating = voteDto.rating;
                            videoDetailsDto.videoDto.rating_like = voteDto.rating_like;
                            videoDetailsDto.videoDto.rating_dislike = voteDto.rating_dislike;
                            videoDetailsDto.videoDto.is_liked = (is_liked == Statics.LIKE) ? Statics.NORMAL : Statics.LIKE;
                            // position is the adapter position at bind time, and rebinding it
                            // redraws counts and icons from the updated DTO.
                            adapter.notifyItemChanged(position);
                        }

                        @Override
                        public void onFail(VoteDto voteDto) {

                        }

                        @Override
                        public void VolleyError() {

                        }
                    });

                }
            }
        });

        // Dislike area, mirroring the like area: if already disliked it sends 0, otherwise -1, and
        // success toggles between DIS_LIKE and NORMAL.
        layout_status_two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserInforDto userInforDto = Const.get_user(context);
                if (userInforDto == null) {
                    in.showDialogLogin();
                } else {
                    String vote_type;
                    if (is_liked == Statics.DIS_LIKE)
                        vote_type = "0";
                    else
                        vote_type = "-1";
                    Log.d(TAG, "vote_type:" + vote_type);
                    new HttpRequest(context).action_vote(videoDetailsDto.videoDto.video_id, vote_type, new VoteCallBack() {
                        @Override
                        public void onSuccess(VoteDto voteDto) {
                            videoDetailsDto.videoDto.rating = voteDto.rating;
                            videoDetailsDto.videoDto.rating_like = voteDto.rating_like;
                            videoDetailsDto.videoDto.rating_dislike = voteDto.rating_dislike;
                            videoDetailsDto.videoDto.is_liked = (is_liked == Statics.DIS_LIKE) ? Statics.NORMAL : Statics.DIS_LIKE;
                            adapter.notifyItemChanged(position);
                        }

                        @Override
                        public void onFail(VoteDto voteDto) {

                        }

                        @Override
                        public void VolleyError() {

                        }

                    });

                }
            }
        });

        // Follow area: the action is unset when the author is already followed and set otherwise,
        // and an empty author id sends nothing.
        layout_status_three.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserInforDto userInforDto = Const.get_user(context);
                if (userInforDto == null) {
                    in.showDialogLogin();
                } else {
                    String action = videoDetailsDto.videoDto.is_author_followed?"unset":"set";
                    String author_id = videoDetailsDto.videoDto.user_id;
                    if (author_id.length() == 0) return;
                    new HttpRequest(context).action_follow(action, author_id, new SubscribeCallBack() {
                        @Override
                        public void onSuccess(SubscribeDto obj) {
                            // The follow flag comes from the server, but the count is changed
                            // locally by one, e.g. a stored count of 5 becomes 6 after following
                            // and 4 after unfollowing; if the stored count is not a number, the
                            // parse throws before the change and the count is stored as 1.
                            videoDetailsDto.videoDto.is_author_followed = obj.is_user_followed;

                            int follow_count = 1;
                            try {
                                follow_count = Integer.parseInt(videoDetailsDto.videoDto.follow_count);
                                if (obj.is_user_followed)
                                    follow_count++;
                                else
                                    follow_count--;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            videoDetailsDto.videoDto.follow_count = ""+follow_count;
                            adapter.notifyItemChanged(position);
                        }

                        @Override
                        public void onFail() {
                            Const.showMsg(context, "onFail");
                        }

                        @Override
                        public void VolleyError() {
                            Const.showMsg(context, "onFail");
                        }
                    });
                }
            }
        });

        // Share area: it needs no login, shares the video's view URL when one is present and shows
        // a message otherwise.
        layout_status_four.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url_view = videoDetailsDto.videoDto.url_view;
                if (url_view != null && url_view.length()!=0){
                    Const.shareIntent(context,url_view.toString());
                }else{
                    Const.showMsg(context,"Can not get url view");
                }
            }
        });

        // Excerpt toggle: flips isExcerpt in the shared DTO and rebinds, which shows or hides the
        // excerpt and swaps the info icon.
        layout_status_five.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (videoDetailsDto.isExcerpt)
                    videoDetailsDto.isExcerpt = false;
                else
                    videoDetailsDto.isExcerpt = true;
                adapter.notifyItemChanged(position);
            }
        });
    }

}
