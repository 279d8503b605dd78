/*
 * Row for the comment-entry text in a video details list. Each bind sets a click listener that
 * looks up the stored user with Const.get_user. If there is no user, it asks the activity to show
 * its login dialog; otherwise it passes the item, position, type and adapter to the activity's
 * handlerComment.
 */
package com.quaravia.edu.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.quaravia.edu.BoughtDetailsActivity;
import com.quaravia.edu.R;
import com.quaravia.edu._class.Const;
import com.quaravia.edu.adapters.VideoDetailsAdapter;
import com.quaravia.edu.dto.UserInforDto;
import com.quaravia.edu.dto.VideoDetailsDto;
import com.quaravia.edu.fragments.VideoDetailsFragment;

public class CommentTextVH extends RecyclerView.ViewHolder {
    private Context context;
    private VideoDetailsFragment fm;
    private BoughtDetailsActivity in;
    private VideoDetailsAdapter adapter;
    private int type;
    private TextView tvComment;

    public CommentTextVH(View v, Context context, VideoDetailsAdapter adapter,
            int type, BoughtDetailsActivity in, VideoDetailsFragment fm) {
        super(v);
        this.context = context;
        this.adapter = adapter;
        this.type = type;
        this.in = in;
        this.fm = fm;
        tvComment = (TextView) v.findViewById(R.id.tvComment);
    }

    public void handler(final VideoDetailsDto detailsDto, final int position) {
        tvComment.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The user is read when the row is tapped, not when it is bound. A login that
                // happens after binding therefore takes effect on the next tap without a rebind.
                UserInforDto userInforDto = Const.get_user(context);
                if (userInforDto == null) {
                    in.showDialogLogin();
                } else {
                    in.handlerComment(context, detailsDto, position, type,
                            adapter, in);
                }
            }
        });
    }
}
