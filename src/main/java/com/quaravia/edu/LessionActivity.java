/*
 * Plays the lessons of a BoughtDto passed in the "KEY_COURSE_DTO" extra: onCreate fills the list
 * and starts lesson 0, and the completion listener moves index one step forward until the last
 * lesson, after which playback stops. playlistItem is public and sets index, so whoever calls it
 * also decides where the completion listener carries on.
 */
package com.quaravia.edu;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.widget.VideoView;

import com.quaravia.edu.adapters.LessionAdapter;
import com.quaravia.edu.dto.BoughtDto;
import com.quaravia.edu.dto.LessonDto;

import java.util.List;

/**
 * Lessons of one bought course: a player over the lesson list. The first lesson plays on opening
 * and each finished lesson moves on to the next one.
 */
public class LessionActivity extends Activity {
    private String TAG = "LessionActivity";
    private Context context;
    private List<LessonDto> lessonDtoList;
    private LessionAdapter adapter;
    private VideoView videoView;
    /**
     * Position of the lesson now playing; the completion listener continues from here.
     */
    private int index = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lession);
        context = this;

        BoughtDto boughtDto = (BoughtDto) getIntent().getSerializableExtra("KEY_COURSE_DTO");
        // Without a course or lesson list the layout shows but no player or list is wired.
        if (boughtDto == null || boughtDto.lesson == null) {
            return;
        }
        lessonDtoList = boughtDto.lesson;

        videoView = findViewById(R.id.videoView);
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Playback stops after the last lesson: with 3 lessons, finishing index 2 gives 3,
                // which is not below 3, so nothing more plays.
                if (index + 1 < lessonDtoList.size()) {
                    adapter.next(index + 1);
                    playlistItem(lessonDtoList.get(index + 1), index + 1);
                }
            }
        });

        adapter = new LessionAdapter(context, lessonDtoList, this);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);

        if (lessonDtoList.size() > 0) {
            // adapter.next runs before playback here and on completion, so the list marks the row
            // as its lesson starts.
            adapter.next(0);
            playlistItem(lessonDtoList.get(0), 0);
        }
    }

    /**
     * Plays the lesson at position: url_video, else video_raw.
     */
    public void playlistItem(LessonDto lessonDto, int position) {
        // index is set even when the lesson has no url, so it always matches the row the adapter
        // was told about.
        index = position;
        String url = lessonDto.url_video;
        if (url == null || url.length() == 0) {
            url = lessonDto.video_raw;
        }
        Log.d(TAG, "playlistItem:" + position + " " + url);
        // A lesson with neither url leaves the player as it was.
        if (url != null && url.length() != 0) {
            videoView.setVideoURI(Uri.parse(url));
            videoView.start();
        }
    }
}
