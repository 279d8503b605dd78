/*
 * Row holder that only wraps its layout view and binds no data or listeners.
 */
package com.quaravia.edu.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class RowVideoViewHolder extends RecyclerView.ViewHolder {

    public RowVideoViewHolder(View v) {
        super(v);
    }
}
