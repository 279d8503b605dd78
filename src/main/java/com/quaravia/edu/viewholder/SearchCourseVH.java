/*
 * Shows one course search result as a title and an avatar, and makes the whole row tappable. The
 * bought value decides what a tap does: when it is 0 the tap opens dto.url in an external viewer,
 * and otherwise it opens CourseDetailsActivity with the course id.
 */
package com.quaravia.edu.viewholder;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaravia.edu.CourseDetailsActivity;
import com.quaravia.edu.R;
import com.quaravia.edu._class.Const;
import com.quaravia.edu.dto.BoughtDto;

public class SearchCourseVH extends RecyclerView.ViewHolder {
    private TextView tvContent;
    private ImageView iv;
    private Context context;
    private RelativeLayout root;

    public SearchCourseVH(View itemView, Context context) {
        super(itemView);
        this.context = context;
        tvContent = itemView.findViewById(R.id.tvContent);
        iv = itemView.findViewById(R.id.iv);
        root = itemView.findViewById(R.id.root);
    }

    /**
     * The click listener is replaced on each bind and captures this dto, so a recycled row always
     * acts on the item last bound to it.
     */
    public void handler(final BoughtDto dto) {
        String name = dto.title;
        if (name == null) {
            name = "";
        }
        tvContent.setText(name);
        Const.setAvatarFromURL(context, dto.avatar, iv);
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a value of exactly 0 takes the browser path. Any other value opens the
                // details screen, passing course_id as an extra under the key KEY_COURSE_DTO.
                if (dto.bought == 0) {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(dto.url)));

                } else {
                    Intent intent = new Intent(context, CourseDetailsActivity.class);
                    intent.putExtra("KEY_COURSE_DTO", dto.course_id);
                    context.startActivity(intent);
                }
            }
        });
    }
}
