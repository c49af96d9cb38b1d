/*
 * Plays one video whose path arrives as the SELECTED_PATH_VIDEO or STORIES_PATH extra, with
 * playback controls, and closes when it ends or on back.
 */
package com.telrotra.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.widget.MediaController;
import android.widget.VideoView;

import com.telrotra.R;

public class VideoDisplay extends AppCompatActivity {

    private VideoView videoView;
    /**
     * getPath comes from VideoActivityTwo's extra and getPathStories from StroiesActivity's;
     * either is null when the other caller started this screen.
     */
    private String getPath;
    private String getPathStories;
    private MediaController mediaController;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_display);
        findViewById();
    }

    public void findViewById() {
        Intent i = getIntent();
        getPath = i.getStringExtra(VideoActivityTwo.SELECTED_PATH_VIDEO);
        getPathStories = i.getStringExtra(StroiesActivity.STORIES_PATH);
        videoView = (VideoView) findViewById(R.id.video);
        mediaController = new MediaController(this);

        // Both extras are checked in turn; if both are set, the stories path replaces the first
        // before playback, so it is the one shown.
        if (getIntent().getExtras() != null) {
            if (!TextUtils.isEmpty(getPath)) {
                videoView.setVideoPath(getPath);
                mediaController.setMediaPlayer(videoView);
                videoView.setMediaController(mediaController);
                videoView.requestFocus();
                videoView.start();
            }
            if (!TextUtils.isEmpty(getPathStories)) {
                videoView.setVideoPath(getPathStories);
                mediaController.setMediaPlayer(videoView);
                videoView.setMediaController(mediaController);
                videoView.requestFocus();
                videoView.start();
            }
        }

        // Finishing on completion returns to the caller with no replay.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Stops and releases the player as the screen closes.
        videoView.stopPlayback();
        finish();
    }
}
