package com.quaravia.edu.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.quaravia.edu.R;
import com.quaravia.edu._class.Const;

/**
 * The title row above the author's courses (related_lesson_title_layout). Like its sibling title
 * holders, the text is set in handler, not in the constructor.
 */
public class SuggestLessionViewHolder extends RecyclerView.ViewHolder {

    public Context context;
    public TextView tv_title;

    public SuggestLessionViewHolder(View view, Context context) {
        super(view);
        this.context = context;

        tv_title = (TextView) view.findViewById(R.id.tv_title);
    }

    public void handler() {
        tv_title.setText(Const.getMsg(context, R.string.lession));
    }

}
