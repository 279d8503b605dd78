/*
 * Holds a lesson list title row view for a RecyclerView, with no behavior.
 */
package com.quaravia.edu.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class LessionsTitleViewHolder extends RecyclerView.ViewHolder {
	
	public LessionsTitleViewHolder(View v) {
		super(v);
	}
}
