/*
 * Fills a vertical list with a fixed set of typed rows built in code rather than fetched.
 * onCreateView sets up the list first, then initDB adds the rows and tells the adapter to redraw.
 */
package com.quaravia.edu.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quaravia.edu.R;
import com.quaravia.edu._class.Const;
import com.quaravia.edu.adapters.DataAdapter;
import com.quaravia.edu.dto.InforDto;

import java.util.ArrayList;
import java.util.List;

public class TabThree extends Fragment {

    private RecyclerView recyclerView;
    private List<InforDto> inforDtoList;
    private DataAdapter adapter;
    private LinearLayoutManager layoutManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_three, container, false);

        initView(v);
        initDB();

        return v;
    }

    /**
     * The adapter gets the list while it is still empty; initDB fills it afterwards.
     */
    void initView(View v) {
        recyclerView = (RecyclerView) v.findViewById(R.id.recyclerView);

        inforDtoList = new ArrayList<>();
        adapter = new DataAdapter(getActivity(), inforDtoList);

        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Adds 30 rows in order: 5 video rows, a related-lessons title, 10 related lessons, their
     * load-more row, a comment title, a send-comment row, 10 comments and a comment load-more row.
     */
    void initDB() {
        for (int i = 0; i < 5; i++) {
            InforDto inforDto = new InforDto(Const.VIDEO);
            inforDtoList.add(inforDto);
        }

        InforDto inforDto = new InforDto(Const.RELATED_LESSONS_TITLE);
        inforDtoList.add(inforDto);

        for (int i = 0; i < 10; i++) {
            inforDto = new InforDto(Const.RELATED_LESSONS);
            inforDtoList.add(inforDto);
        }
        inforDto = new InforDto(Const.RELATED_LESSONS_LOADMORE);
        inforDtoList.add(inforDto);

        inforDto = new InforDto(Const.COMMENT_TITLE);
        inforDtoList.add(inforDto);

        inforDto = new InforDto(Const.SEND_COMMENT);
        inforDtoList.add(inforDto);

        for (int i = 0; i < 10; i++) {
            inforDto = new InforDto(Const.COMMENT_CONTENT);
            inforDtoList.add(inforDto);
        }

        inforDto = new InforDto(Const.COMMENT_LOADMORE);
        inforDtoList.add(inforDto);

        // Rows were added after the adapter was attached to the RecyclerView, so this call asks it
        // to redraw with them.
        adapter.notifyDataSetChanged();
    }
}
