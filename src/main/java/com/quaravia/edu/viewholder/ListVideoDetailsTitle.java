/*
 * Title row whose text depends on the position given at construction: position 0 shows the
 * list_video string, and any other position shows the lession string.
 */
package com.quaravia.edu.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.quaravia.edu.R;
import com.quaravia.edu._class.Const;

public class ListVideoDetailsTitle extends RecyclerView.ViewHolder {

	public Context context;
	private int position;
	public TextView tv_title;

	public ListVideoDetailsTitle(View itemView, Context context, int position) {
		super(itemView);
		this.context = context;
		this.position = position;
		tv_title = (TextView) itemView.findViewById(R.id.tv_title);
	}

	/**
	 * Uses the position passed to the constructor, not the bound position, so the title follows
	 * how the holder was created.
	 */
	public void handler() {
		if (position == 0) {
			tv_title.setText(Const.getMsg(context, R.string.list_video));
		} else {
			tv_title.setText(Const.getMsg(context, R.string.lession));
		}
	}
}
