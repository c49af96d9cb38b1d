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
import java.util.Collections;

/**
 * Plays the paths from "selected_path_preview" one after another, starting with the last path
 * given.
 */
public class VideoPreviewDisplay extends AppCompatActivity {

    private ArrayList<String> getSelectedPath = new ArrayList<>();
    private VideoView videoView;
    private MediaController mediaController;
    private int VideoI;
    private Uri videoUri;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.avtivity_video_preview_display);
        findViewById();
    }

    private void findViewById() {
        videoView = (VideoView) findViewById(R.id.video_preview_display);
        getSelectedPath = getIntent().getStringArrayListExtra("selected_path_preview");
        // Reversed so playback order is the opposite of the order passed in.
        Collections.reverse(getSelectedPath);
        if (getSelectedPath.size() > 0) {
            // Each pass replaces the video URI, so only the last one set actually plays. With 3
            // paths the passes set indices 0, 1, 2, leave index 2 playing, and reset VideoI to 0.
            for (int j = 0; j < getSelectedPath.size(); j++) {
                mediaController = new MediaController(this);
                videoUri = Uri.parse(getSelectedPath.get(VideoI));
                videoView.setVideoURI(videoUri);
                mediaController.setMediaPlayer(videoView);
                videoView.setMediaController(mediaController);
                videoView.requestFocus();
                videoView.start();

                if (VideoI == getSelectedPath.size() - 1) {
                    VideoI = 0;
                } else {
                    VideoI++;
                }
            }
        }

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                startOtherVid();
            }
        });
    }

    /**
     * Plays index VideoI, then advances. With 3 paths the completions start 0, then 1, then 2.
     * Starting 2 wraps VideoI to 0 and calls finish.
     */
    private void startOtherVid() {
        videoView.stopPlayback();
        mediaController = new MediaController(this);
        videoUri = Uri.parse(getSelectedPath.get(VideoI));
        videoView.setVideoURI(videoUri);
        mediaController.setMediaPlayer(videoView);
        videoView.setMediaController(mediaController);
        videoView.requestFocus();
        videoView.start();
        if (VideoI == getSelectedPath.size() - 1) {
            VideoI = 0;
            finish();
        } else {
            VideoI++;
        }
    }
}
