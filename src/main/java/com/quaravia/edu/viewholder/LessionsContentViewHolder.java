/*
 * Holds a lesson content row view for a RecyclerView, with no behavior.
 */
package com.quaravia.edu.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class LessionsContentViewHolder extends RecyclerView.ViewHolder {

	public LessionsContentViewHolder(View v) {
		super(v);
	}
}
