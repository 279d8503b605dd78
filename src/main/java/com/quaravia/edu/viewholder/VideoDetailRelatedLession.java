/*
 * Section header for related videos. Each bind sets its title to the R.string.video_related text,
 * fetched through Const.getMsg.
 */
package com.quaravia.edu.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.quaravia.edu.R;
import com.quaravia.edu._class.Const;

public class VideoDetailRelatedLession extends RecyclerView.ViewHolder {

    public Context context;
    public TextView tv_title;

    public VideoDetailRelatedLession(View view, Context context) {
        super(view);
        this.context = context;

        tv_title = (TextView) view.findViewById(R.id.tv_title);

    }

    public void handler() {
        tv_title.setText(Const.getMsg(context, R.string.video_related));
    }

}
