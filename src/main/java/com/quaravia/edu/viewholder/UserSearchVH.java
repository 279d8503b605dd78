/*
 * Shows one user search result as an avatar and a name, and tapping the tag area opens
 * AuthorDetailsActivity. The height passed to the constructor is not used for layout here. Instead
 * it is forwarded in the intent, so the author screen receives the same value.
 */
package com.quaravia.edu.viewholder;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaravia.edu.AuthorDetailsActivity;
import com.quaravia.edu.R;
import com.quaravia.edu._class.Const;
import com.quaravia.edu.dto.UserInforDto;

public class UserSearchVH extends RecyclerView.ViewHolder {
    private Context context;
    public TextView tv;
    public LinearLayout rootTag;
    public ImageView iv;
    public RelativeLayout av_layout;
    /**
     * Passed unchanged to the next screen under the "height_cover" extra.
     */
    private int height_cover;

    public UserSearchVH(View view, Context context, int height_cover) {
        super(view);
        this.context = context;
        this.height_cover = height_cover;
        tv = (TextView) view.findViewById(R.id.tv);
        rootTag = view.findViewById(R.id.rootTag);
        iv = view.findViewById(R.id.iv);
        av_layout = view.findViewById(R.id.av_layout);
    }


    /**
     * A null avatar becomes empty text before it is loaded. The listener is reattached on each
     * bind and captures this dto, so a tap always sends the user_id of the item last bound.
     */
    public void handler(final UserInforDto dto) {
        String url = dto.avatar;
        if (url == null) url = "";
        Const.setAvatarFromURL(context, url, iv);
        tv.setText(dto.name);
        rootTag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, AuthorDetailsActivity.class);
                intent.putExtra("KEY_AUTHOR", dto.user_id);
                intent.putExtra("height_cover", height_cover);
                context.startActivity(intent);
            }
        });
    }
}
