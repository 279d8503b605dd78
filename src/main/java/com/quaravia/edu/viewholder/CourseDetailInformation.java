/*
 * Binds the header row of a course details list from a BoughtDto: author avatar, a details line of
 * author, views and age, title, price, lesson count, average rating, duration and HTML
 * description. It also wires three action areas: one opens the course chat, one shares the
 * course's view URL, and one opens the lesson list only when the activity reports details are
 * loaded and the course has lessons. Call handler on each bind with a non-null BoughtDto, because
 * its fields are read without a check.
 */
package com.quaravia.edu.viewholder;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaravia.edu.CourseChattingActivity;
import com.quaravia.edu.CourseDetailsActivity;
import com.quaravia.edu.LessionActivity;
import com.quaravia.edu.R;
import com.quaravia.edu._class.Const;
import com.quaravia.edu.adapters.CourseDetailsAdapter;
import com.quaravia.edu.dto.BoughtDto;

public class CourseDetailInformation extends RecyclerView.ViewHolder {
    private String TAG = "VideoDetailTypeTwo";
    public Context context;
    private CourseDetailsAdapter adapter;
    private CourseDetailsActivity fm;
    /**
     * Passed to Const.setHtmlText when the description HTML is rendered.
     */
    private int width;

    public ImageView iv_cover;

    public TextView tv_title;
    public TextView tv_details;
    public TextView tv_excerpt;
    public TextView tv_rate, tvPrice, tvHour, tvNumberPost;
    public TextView tv_count_lession;
    public TextView tv_count_comment;
    public LinearLayout layout_header;
    public LinearLayout layout_status_one;
    public LinearLayout layout_status_three;
    public LinearLayout layout_status_four;
    public ImageView iv_avatar;

    public CourseDetailInformation(View v, Context context,
            CourseDetailsAdapter adapter, CourseDetailsActivity fm, int width) {
        super(v);
        this.context = context;
        this.adapter = adapter;
        this.fm = fm;
        this.width = width;
        tv_title = (TextView) v.findViewById(R.id.tv_title);
        tvPrice = (TextView) v.findViewById(R.id.tvPrice);
        tvHour = (TextView) v.findViewById(R.id.tvHour);
        tvNumberPost = (TextView) v.findViewById(R.id.tvNumberPost);
        tv_details = (TextView) v.findViewById(R.id.tv_details);
        tv_excerpt = (TextView) v.findViewById(R.id.tv_excerpt);
        tv_count_lession = (TextView) v.findViewById(R.id.tv_count_lession);
        tv_count_comment = (TextView) v.findViewById(R.id.tv_count_comment);
        tv_rate = (TextView) v.findViewById(R.id.tv_rate);
        layout_header = (LinearLayout) v.findViewById(R.id.layout_header);
        layout_status_one = (LinearLayout) v
                .findViewById(R.id.layout_status_one);
        layout_status_three = (LinearLayout) v
                .findViewById(R.id.layout_status_three);
        layout_status_four = (LinearLayout) v
                .findViewById(R.id.layout_status_four);
        iv_avatar = (ImageView) v.findViewById(R.id.iv_avatar);
    }

    public void handler(final BoughtDto boughtDto, int position) {
        layout_header.setVisibility(View.GONE);
        String _av = boughtDto.author_avatar;
        if (_av == null)
            _av = "";
        Const.setPictureFromURL(context, _av, iv_avatar);
        // Same fallback as in the comment rows: nickname, then author_name when the nickname is
        // blank, then an empty string.
        String author_nickname = boughtDto.author_nickname;
        if (author_nickname == null
                || author_nickname.trim().length() == 0)
            author_nickname = boughtDto.author_name;
        if (author_nickname == null)
            author_nickname = "";
        String view = boughtDto.view;
        if (view != null && view.trim().length() > 0)
            view = " / " + view + " " + Const.getMsg(context, R.string.view);
        else
            view = "";
        String time = Const.monaTimesince(boughtDto.approve_at_timestamp);
        if (time != null && time.length() > 0)
            time = " / " + time;
        else
            time = "";

        // For example, nickname "A", view "120" and time "T" give "A / 120 " followed by the view
        // label and " / T". An empty view or time drops that part together with its slash.
        String details = author_nickname + view + time;

        tv_details.setText(details);

        String _name = boughtDto.name;
        if (_name == null)
            _name = "";
        tv_title.setText(_name);
        // The price is formatted by Const.formatAMT, then followed by the label from R.string.vnd,
        // with a leading space.
        tvPrice.setText(" "
                + Const.formatAMT(boughtDto.price) + " " + Const.getMsg(context, R.string.vnd));
        // The lesson count appears in two places: with a trailing space in tvNumberPost and
        // unchanged in tv_count_lession.
        String count_lession = " " + boughtDto.count_lession;
        if (count_lession == null)
            count_lession = "";
        tvNumberPost.setText(count_lession + " ");
        tv_count_lession.setText(count_lession);

        // The average is rating_sum divided by rating_count in float, e.g. 14 over 3 shows
        // "4.6666665". The count check keeps the value at 0 rather than NaN or infinity, and a
        // value of 0 leaves the text blank.
        float _rate = 0;

        if (boughtDto.rating_count != 0) {
            _rate = (boughtDto.rating_sum * 1f)
                    / ((boughtDto.rating_count * 1f));
        }
        if (_rate != 0)
            tv_rate.setText("" + _rate);
        else
            tv_rate.setText("");
        String _time = boughtDto.count_time;
        if (_time == null)
            _time = "";
        tvHour.setText(_time + " ");

        // The full description is shown instead of the excerpt
        String _excerpt = boughtDto.excerpt;
        _excerpt = boughtDto.description;
        if (_excerpt == null)
            _excerpt = "";
        Const.setHtmlText(context, tv_excerpt, _excerpt, width);

        tv_count_comment.setText(
                "");

        // Each listener captures this bind's BoughtDto, so a recycled row acts on its latest item.
        // putExtra with KEY_COURSE_DTO needs BoughtDto to be Serializable or Parcelable.
        layout_status_one.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CourseChattingActivity.class);
                intent.putExtra("KEY_COURSE_DTO", boughtDto);
                context.startActivity(intent);
            }
        });

        layout_status_four.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // _isDetails is checked at click time. Until it returns true, the lesson list is
                // refused with a message; a null or empty lesson list is refused as well.
                if (fm._isDetails()) {
                    if (boughtDto.lesson == null
                            || boughtDto.lesson.size() == 0) {
                        Const.showMsg(context, "No lession list");
                    } else {
                        Intent intent = new Intent(context, LessionActivity.class);
                        intent.putExtra("KEY_COURSE_DTO", boughtDto);
                        context.startActivity(intent);
                    }
                } else {
                    Const.showMsg(context, "Can not get lession list");
                }
            }
        });

        layout_status_three.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Const.shareIntent(context, boughtDto.url_view);
            }
        });
    }
}
