/*
 * Section header row whose title is set once in the constructor, so no later bind changes it.
 */
package com.quaravia.edu.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.quaravia.edu.R;

public class SearchTitleVH extends RecyclerView.ViewHolder {
    private TextView tvTitle;

    public SearchTitleVH(View itemView, String title) {
        super(itemView);
        tvTitle = itemView.findViewById(R.id.tvTitle);
        tvTitle.setText(title);
    }
}
