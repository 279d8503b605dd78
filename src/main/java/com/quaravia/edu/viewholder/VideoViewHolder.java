/*
 * Holds the title label of a simple video row, looked up once so binding code can set its text
 * directly.
 */
package com.quaravia.edu.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.quaravia.edu.R;

public class VideoViewHolder extends RecyclerView.ViewHolder {
    public TextView tvTitle;
    public VideoViewHolder(View v) {
        super(v);
        tvTitle = (TextView) v.findViewById(R.id.tvTitle);
    }
}
