/*
 * Holds a comment list title row view for a RecyclerView, with no behavior.
 */
package com.quaravia.edu.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class CommentTitleViewHolder extends RecyclerView.ViewHolder {
	
	public CommentTitleViewHolder(View v) {
		super(v);
	}
}
