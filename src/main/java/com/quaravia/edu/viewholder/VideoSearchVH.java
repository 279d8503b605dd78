/*
 * Binds one search-result row: it shows the video's title (empty if missing) and its image, and
 * opens BoughtDetailsActivity when the row is tapped.
 */
package com.quaravia.edu.viewholder;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaravia.edu.BoughtDetailsActivity;
import com.quaravia.edu.R;
import com.quaravia.edu._class.Const;
import com.quaravia.edu.dto.VideoDto;

public class VideoSearchVH extends RecyclerView.ViewHolder {
    private Context context;
    private TextView tvContent;
    private ImageView iv;
    private RelativeLayout root;

    public VideoSearchVH(View v, Context context) {
        super(v);
        this.context = context;
        tvContent = (TextView) v.findViewById(R.id.tvContent);
        iv = (ImageView) v.findViewById(R.id.iv);
        root = (RelativeLayout) v.findViewById(R.id.root);
    }

    public void handler(final VideoDto dto) {
        String title = dto.title;
        if (title == null) title = "";
        tvContent.setText(title);

        Const.setAvatarFromURL(context,dto.avatar,iv);

        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is replaced on every bind, so a tap always opens the video last
                // bound to this recycled row.
                Intent intent = new Intent(context, BoughtDetailsActivity.class);
                // Only the video id travels in the intent, under the key KEY_VIDEODTO, not the
                // VideoDto object itself.
                intent.putExtra("KEY_VIDEODTO", dto.video_id);
                context.startActivity(intent);
            }
        });
    }
}
