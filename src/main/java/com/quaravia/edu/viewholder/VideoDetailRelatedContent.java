/*
 * Binds one related-video row with a cover image, a title, a details line, a duration and a tap
 * target. The cover URL is chosen by trying several avatar sizes in a fixed order. The details
 * line joins the author name, the view count and the elapsed time with " / ". Tapping the row asks
 * the host activity to reload its page for this video's id, and a null videoDto leaves the row's
 * views unchanged.
 */
package com.quaravia.edu.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaravia.edu.BoughtDetailsActivity;
import com.quaravia.edu.R;
import com.quaravia.edu._class.Const;
import com.quaravia.edu.dto.VideoDetailsDto;
import com.quaravia.edu.dto.VideoDto;

public class VideoDetailRelatedContent extends RecyclerView.ViewHolder {

    public ImageView iv_cover;
    public TextView tv_title;
    public TextView tv_details;
    public Context context;
    public TextView tvLength;
    public BoughtDetailsActivity in;
    public LinearLayout root;

    public VideoDetailRelatedContent(View v, Context context, BoughtDetailsActivity in) {
        super(v);
        this.context = context;
        this.in = in;
        iv_cover = (ImageView) v.findViewById(R.id.iv_cover);
        tv_title = (TextView) v.findViewById(R.id.tv_title);
        tv_details = (TextView) v.findViewById(R.id.tv_details);
        tvLength = v.findViewById(R.id.tvLength);
        root = v.findViewById(R.id.root);
    }

    public void handler(final VideoDetailsDto obj, int position) {
        final VideoDto videoDto = obj.videoDto;
        if (videoDto != null) {

            // Sizes are tried in the order avatar360, avatar785, avatar, avatar210, then
            // avatar140, and the first value that is non-blank after trimming wins. For example, a
            // blank avatar360 with a set avatar785 loads the 785 image, and if all are blank an
            // empty URL is passed on.
            String url = videoDto.avatar360 == null ? "" : videoDto.avatar360.trim();
            if (url == null || url.length() == 0) {
                url = videoDto.avatar785 == null ? "" : videoDto.avatar785.trim();
            }
            if (url == null || url.length() == 0) {
                url = videoDto.avatar == null ? "" : videoDto.avatar.trim();
            }
            if (url == null || url.length() == 0) {
                url = videoDto.avatar210 == null ? "" : videoDto.avatar210.trim();
            }
            if (url == null || url.length() == 0) {
                url = videoDto.avatar140 == null ? "" : videoDto.avatar140.trim();
            }
            Const.setPictureFromURL(context, url, iv_cover);


            String title = videoDto.title;
            if (title == null) {
                title = "";
            }
            tv_title.setText(title);

            String author_nickname = videoDto.author_nickname;
            if (author_nickname == null || author_nickname.trim().length() == 0) {
                author_nickname = videoDto.author_name;
            }
            if (author_nickname == null) {
                author_nickname = "";
            }

            // A non-blank view value becomes " / ", the count, a space and the localized view
            // label, while a null or blank value drops the segment. So "Ann", "1200" and a time of
            // "2h" give "Ann / 1200", the label, then " / 2h".
            String view = videoDto.view;
            if (view != null && view.trim().length() > 0) {
                view = " / " + view + " " + Const.getMsg(context, R.string.view);
            } else {
                view = "";
            }

            String time = Const.monaTimesince(videoDto.approve_at_timestamp);
            if (time != null && time.length() > 0) {
                time = " / " + time;
            } else {
                time = "";
            }

            String details = author_nickname + view + time;
            tv_details.setText(details);
            // The duration string is set as plain text, with null shown as empty.
            String duration_html=videoDto.duration_html;
            if(duration_html==null)duration_html="";
            tvLength.setText(duration_html);
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    in.reload_page(videoDto.video_id);
                }
            });

        }

    }
}
