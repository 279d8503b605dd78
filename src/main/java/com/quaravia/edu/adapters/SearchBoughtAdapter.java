/*
 * Shows bought entries in a RecyclerView. Each entry's type_search picks one of three row kinds: a
 * loading spinner, a no-data message, or a bought row with a picture and a name. getItemViewType
 * reads that field, onCreateViewHolder inflates a layout for it, and onBindViewHolder fills only
 * bought rows. update swaps in a new list, with null treated as empty, and redraws every row.
 * Tapping a bought row opens CourseDetailsActivity for that entry's course.
 */
package com.quaravia.edu.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quaravia.edu.CourseDetailsActivity;
import com.quaravia.edu.R;
import com.quaravia.edu._class.Const;
import com.quaravia.edu.dto.BoughtDto;

import java.util.ArrayList;
import java.util.List;

public class SearchBoughtAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * These values are compared against each entry's type_search: 0 gives a spinner row, 1 gives a
     * no-data row, and any other value falls through to a bought row.
     */
    private int LOADING = 0;
    private int NO_DATA = 1;
    private int EXIST_DATA = 2;
    private List<BoughtDto> boughtDtoList;


    public SearchBoughtAdapter(Context context, List<BoughtDto> boughtDtoList) {
        this.context = context;
        // The list is held by reference, so changes made to it elsewhere appear here once a notify
        // call redraws the view.
        this.boughtDtoList = boughtDtoList;
    }

    public void update(List<BoughtDto> boughtDtoList) {
        // A null list becomes an empty one, so getItemCount returns 0 instead of failing.
        // notifyDataSetChanged then makes RecyclerView rebind every visible row.
        this.boughtDtoList = boughtDtoList == null ? new ArrayList<BoughtDto>() : boughtDtoList;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        // LOADING and NO_DATA both inflate loading_layout. The type passed to LoadingHolder
        // decides whether its spinner or its message is shown.
        if (viewType == LOADING) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.loading_layout, parent, false);
            vh = new LoadingHolder(v, LOADING);
        } else if (viewType == NO_DATA) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.loading_layout, parent, false);
            vh = new LoadingHolder(v, NO_DATA);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_row_bought_layout, parent, false);
            vh = new MyViewHolder(v);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The entry is fetched for every position, but only bought rows use it. Spinner and
        // no-data rows get their whole state in the LoadingHolder constructor and need no binding.
        final BoughtDto obj = boughtDtoList.get(position);
        if (holder instanceof MyViewHolder) {
            ((MyViewHolder) holder).handler(obj, position);
        }
    }

    public class LoadingHolder extends RecyclerView.ViewHolder {
        public int _type = 0;
        public ProgressBar progress_bar;
        public TextView tv_no_data;

        public LoadingHolder(View itemView, int _type) {
            super(itemView);
            this._type = _type;
            progress_bar = (ProgressBar) itemView.findViewById(R.id.progress_bar);
            tv_no_data = (TextView) itemView.findViewById(R.id.tv_no_data);

            // Only LOADING shows the spinner. Any other type given to this holder hides the
            // spinner and shows the no-data text.
            if (_type == LOADING) {
                progress_bar.setVisibility(View.VISIBLE);
                tv_no_data.setVisibility(View.GONE);
            } else {
                progress_bar.setVisibility(View.GONE);
                tv_no_data.setVisibility(View.VISIBLE);
            }
        }

    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView iv;
        public TextView tvTitle;
        public LinearLayout btnRow;

        public MyViewHolder(View view) {
            super(view);
            tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            btnRow = (LinearLayout) view.findViewById(R.id.btnRow);
            iv = (ImageView) view.findViewById(R.id.iv);
        }

        public void handler(final BoughtDto dto, final int position) {
            // A null avatar URL or a null name is replaced with an empty string before it is
            // passed to the image loader or the TextView.
            String _av = dto.author_avatar;

            if (_av == null) {
                _av = "";
            }
            Const.setPictureFromURL(context, _av, iv);

            String _name = dto.name;
            if (_name == null) {
                _name = "";
            }

            tvTitle.setText(_name);

            btnRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, CourseDetailsActivity.class);
                    // Only course_id is sent, under the extra key KEY_COURSE_DTO, not the whole
                    // entry.
                    intent.putExtra("KEY_COURSE_DTO", dto.course_id);
                    context.startActivity(intent);
                }
            });
        }

    }

    @Override
    public int getItemViewType(int position) {
        // type_search serves directly as the RecyclerView view type. It also drives the branches
        // in onCreateViewHolder, so every entry needs a meaningful value there.
        return boughtDtoList.get(position).type_search;
    }

    @Override
    public int getItemCount() {
        return boughtDtoList.size();
    }


}
