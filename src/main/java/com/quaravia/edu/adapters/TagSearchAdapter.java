/*
 * Shows tags as rows reading "#" followed by the title. Tapping a tag runs performSearch with that
 * title on whichever fragment was supplied: the VideoFragment if it is non-null, otherwise the
 * BoughtFragment. Every entry uses the same row layout whatever its type.
 */
package com.quaravia.edu.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quaravia.edu.R;
import com.quaravia.edu.dto.TagDto;
import com.quaravia.edu.fragments.BoughtFragment;
import com.quaravia.edu.fragments.VideoFragment;

import java.util.List;

public class TagSearchAdapter extends RecyclerView.Adapter {
    private String TAG = "TagSearchAdapter";
    private Context context;
    private List<TagDto> tagDtoList;
    private VideoFragment fm;
    private BoughtFragment boughtFragment;

    /**
     * Either fragment may be null. If both are null, tapping a tag does nothing.
     */
    public TagSearchAdapter(Context context, List<TagDto> tagDtoList, VideoFragment fm, BoughtFragment boughtFragment) {
        this.context = context;
        this.tagDtoList = tagDtoList;
        this.fm = fm;
        this.boughtFragment = boughtFragment;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored here. Because getItemViewType returns each entry's type,
        // RecyclerView still keeps holders for different types in separate recycling pools.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_tag_search_layout, parent, false);
        RecyclerView.ViewHolder vh = new MyViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final TagDto tagDto = tagDtoList.get(position);
        if (holder instanceof MyViewHolder) {
            ((MyViewHolder) holder).handler(tagDto, position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return tagDtoList.get(position).type;
    }

    @Override
    public int getItemCount() {
        return tagDtoList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tvTag;

        public MyViewHolder(View view) {
            super(view);
            tvTag = (TextView) view.findViewById(R.id.tvTag);
        }

        public void handler(final TagDto dto, final int position) {
            // The title is captured for the listener. A null title is displayed as "#null" through
            // string concatenation, and null is what gets passed to performSearch.
            final String title = dto.title;
            tvTag.setText("#" + title);
            tvTag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The VideoFragment takes precedence when both fragments are supplied.
                    if (fm != null) {
                        fm.performSearch(title);
                    } else if (boughtFragment != null) {
                        boughtFragment.performSearch(title);
                    }
                }
            });
        }
    }
}
