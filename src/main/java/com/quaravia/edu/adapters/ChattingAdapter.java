/*
 * Feeds a chat thread to a RecyclerView and picks, for each message, a loading row, a row for the
 * user's own messages or a row for other people's messages. Each message's type_display chooses
 * the layout: 1 gives LoadingHolder, ME_LAYOUT (2) gives MeHolder, and anything else gives
 * UserHolder, which then binds the message. Older batches are prepended with addMessage, and
 * lastId reports the id at the end of the list.
 */
package com.quaravia.edu.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.quaravia.edu.R;
import com.quaravia.edu.dto.ChatLogDetailsDto;
import com.quaravia.edu.viewholder.MeHolder;
import com.quaravia.edu.viewholder.UserHolder;

import java.util.ArrayList;
import java.util.List;

public class ChattingAdapter extends RecyclerView.Adapter {
    private List<ChatLogDetailsDto> detailsDtoList;
    private String user_id;
    private Context context;
    private int ME_LAYOUT = 2;
    private int USER_LAYOUT = 3;


    public ChattingAdapter(Context context, List<ChatLogDetailsDto> detailsDtoList, String user_id) {
        this.context = context;
        this.detailsDtoList = detailsDtoList;
        this.user_id = user_id;
    }


    /**
     * Returns the ordercomment_id of the last entry, or "0" when the list is null or empty.
     */
    public String lastId() {
        return detailsDtoList == null || detailsDtoList.size() == 0 ? "0" : detailsDtoList.get(detailsDtoList.size()-1).ordercomment_id;
    }

    /**
     * Inserts the batch at index 0 in its own order, ahead of all current entries. For example,
     * [c, d] plus the batch [a, b] becomes [a, b, c, d]. The held list must be non-null and
     * modifiable for addAll to succeed.
     */
    public void addMessage(List<ChatLogDetailsDto> detailsDtoList) {
        this.detailsDtoList.addAll(0, detailsDtoList);
        notifyDataSetChanged();
    }


    /**
     * A null list becomes a new ArrayList, so later addMessage calls still have a modifiable list
     * to insert into.
     */
    public void update(List<ChatLogDetailsDto> detailsDtoList) {
        this.detailsDtoList = detailsDtoList == null ? new ArrayList<>() : detailsDtoList;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        // view type 1 is the loading row
        if (viewType == 1) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.loading_layout, parent, false);
            vh = new LoadingHolder(v);
        } else if (viewType == ME_LAYOUT) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.chatting_me_layout, parent, false);
            vh = new MeHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.chatting_user_layout, parent, false);
            vh = new UserHolder(v);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ChatLogDetailsDto obj = detailsDtoList.get(position);
        if (holder instanceof MeHolder) {
            ((MeHolder) holder).handler(obj);
        } else if (holder instanceof UserHolder) {
            ((UserHolder) holder).handler(obj);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The layout choice is read from type_display in the data itself; this method does no
        // other comparison.
        return detailsDtoList.get(position).type_display;
    }

    @Override
    public int getItemCount() {
        return detailsDtoList.size();
    }

    public class LoadingHolder extends RecyclerView.ViewHolder {
        public ProgressBar progress_bar;

        public LoadingHolder(View itemView) {
            super(itemView);
            progress_bar = (ProgressBar) itemView.findViewById(R.id.progress_bar);
            progress_bar.setVisibility(View.VISIBLE);
        }
    }
}
