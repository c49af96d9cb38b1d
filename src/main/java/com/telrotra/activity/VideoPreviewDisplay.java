package com.telrotra.activity;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.widget.MediaController;
import android.widget.VideoView;

import com.telrotra.R;

import java.util.ArrayList;

/**
 * Plays the paths from "selected_path_preview" one after another, in the order given, and closes
 * after the last one ends.
 */
public class VideoPreviewDisplay extends AppCompatActivity {

    private ArrayList<String> getSelectedPath = new ArrayList<>();
    private VideoView videoView;
    private MediaController mediaController;
    private int videoIndex;
    private Uri videoUri;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.avtivity_video_preview_display);
        findViewById();
    }

    private void findViewById() {
        videoView = (VideoView) findViewById(R.id.video_preview_display);
        getSelectedPath = getIntent().getStringArrayListExtra(VideoActivityTwo.SELECTED_PATH_PREVIEW);
        if (getSelectedPath.size() > 0) {
            // Starts the first path; each completion starts the next one.
            mediaController = new MediaController(this);
            videoUri = Uri.parse(getSelectedPath.get(videoIndex));
            videoView.setVideoURI(videoUri);
            mediaController.setMediaPlayer(videoView);
            videoView.setMediaController(mediaController);
            videoView.requestFocus();
            videoView.start();
        }

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                startOtherVid();
            }
        });
    }

    /**
     * Called when index videoIndex ends: plays the next index, or closes after the last one. With 3
     * paths the completions start 1, then 2, then finish.
     */
    private void startOtherVid() {
        if (videoIndex == getSelectedPath.size() - 1) {
            finish();
            return;
        }
        videoIndex++;
        videoView.stopPlayback();
        mediaController = new MediaController(this);
        videoUri = Uri.parse(getSelectedPath.get(videoIndex));
        videoView.setVideoURI(videoUri);
        mediaController.setMediaPlayer(videoView);
        videoView.setMediaController(mediaController);
        videoView.requestFocus();
        videoView.start();
    }
}
