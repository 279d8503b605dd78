/*
 * Hosts a nested list of tags laid out as a grid three columns wide. Each bind builds a new
 * TagSearchAdapter from the given tags and hands it the video and bought fragments received at
 * construction.
 */
package com.quaravia.edu.viewholder;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.quaravia.edu.R;
import com.quaravia.edu.adapters.TagSearchAdapter;
import com.quaravia.edu.dto.TagDto;
import com.quaravia.edu.fragments.BoughtFragment;
import com.quaravia.edu.fragments.VideoFragment;

import java.util.List;

public class TagVH extends RecyclerView.ViewHolder {
    private String TAG = "TagVH";
    private Context context;
    private RecyclerView recyclerView;
    private VideoFragment fm;
    private BoughtFragment boughtFragment;

    public TagVH(View itemView, Context context, VideoFragment fm, BoughtFragment boughtFragment) {
        super(itemView);
        this.context = context;
        this.fm = fm;
        this.boughtFragment = boughtFragment;
        recyclerView = itemView.findViewById(R.id.recyclerView);
    }

    public void handler(List<TagDto> tags) {
        TagSearchAdapter adapter = new TagSearchAdapter(context, tags, fm, boughtFragment);
        // A new layout manager and a new adapter are set on every bind, replacing the previous
        // ones, so the grid always shows the latest list passed in.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        recyclerView.setAdapter(adapter);
    }
}
