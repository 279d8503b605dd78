/*
 * Binds one suggested course card with a title, a cover image, a price with a currency label, a
 * duration and a lesson count. The cover's height comes from the constructor, so every card in the
 * list shares it. Tapping the card opens CourseDetailsActivity when is_buy is 1, and otherwise
 * opens a fixed web page in an external viewer. A null item leaves the card showing whatever the
 * recycled views last held.
 */
package com.quaravia.edu.viewholder;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaravia.edu.CourseDetailsActivity;
import com.quaravia.edu.R;
import com.quaravia.edu._class.Const;
import com.quaravia.edu.dto.BoughtDto;

public class SuggestLessionContentViewHolder extends RecyclerView.ViewHolder {

    public ImageView iv_cover;
    public TextView tv_title;
    public TextView tvPrice, tvHour, tvNumberPost;
    public LinearLayout root;
    /**
     * Cover height in pixels, applied to the image on every bind.
     */
    public int height_cover;
    public Context context;

    public SuggestLessionContentViewHolder(View itemView, Context context, int height_cover) {
        super(itemView);
        this.context = context;
        this.height_cover = height_cover;
        tv_title = (TextView) itemView.findViewById(R.id.tv_title);
        iv_cover = itemView.findViewById(R.id.iv_cover);
        root = itemView.findViewById(R.id.root);
        tvPrice = itemView.findViewById(R.id.tvPrice);
        tvHour = itemView.findViewById(R.id.tvHour);
        tvNumberPost = itemView.findViewById(R.id.tvNumberPost);
    }

    public void handler(final BoughtDto boughtDto, int position) {
        if (boughtDto != null) {
            String name = boughtDto.name;
            if (name == null) {
                name = "";
            }
            tv_title.setText(name);
            // New params are built on each bind, giving the cover the full parent width and
            // exactly height_cover pixels of height, centered.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height_cover);
            params.gravity = Gravity.CENTER;
            iv_cover.setLayoutParams(params);

            String _url = boughtDto.avatar;
            if (_url == null) {
                _url = "";
            }


            Const.setPictureFromURL(context, _url, iv_cover);
            // The spaces pad the amount from nearby views and from the currency label read from
            // R.string.vnd.
            tvPrice.setText(" " + Const.formatAMT(boughtDto.price) + " " + Const.getMsg(context, R.string.vnd));
            String _time = boughtDto.count_time;
            if (_time == null) _time = "";
            // The trailing spaces keep the duration and the lesson count apart from adjacent
            // content. A null duration shows as a single space.
            tvHour.setText(_time + " ");
            String count_lession = " " + boughtDto.count_lession;
            if (count_lession == null) count_lession = "";
            tvNumberPost.setText(count_lession + " ");

            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only an is_buy of exactly 1 opens the details screen, with course_id under
                    // KEY_COURSE_DTO. Every other value sends the user to the fixed web page.
                    if (boughtDto.is_buy == 1) {
                        Intent intent = new Intent(context, CourseDetailsActivity.class);
                        intent.putExtra("KEY_COURSE_DTO", boughtDto.course_id);
                        context.startActivity(intent);

                    } else {
                        context.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://learning.example/")));
                    }
                }
            });
        }
    }

}
