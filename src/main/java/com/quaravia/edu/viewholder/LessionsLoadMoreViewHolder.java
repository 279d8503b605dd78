/*
 * Holds a lesson list load-more row view for a RecyclerView, with no behavior.
 */
package com.quaravia.edu.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class LessionsLoadMoreViewHolder extends RecyclerView.ViewHolder {

	public LessionsLoadMoreViewHolder(View v) {
		super(v);
	}
}
