/*
 * Plays a bundled tutorial video with a media controller and shows a replay overlay when it ends.
 * The Skip text ends the activity at any time. The overlay's cancel icon ends it only while the
 * overlay is showing, and its replay icon reloads the same resource and plays it again.
 */
package com.telrotra.activity;

import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.telrotra.R;

public class HelpActivity extends AppCompatActivity implements View.OnClickListener {
    private VideoView video_view;
    private MediaController mediaController;
    private String path;
    private TextView tvSkip;
    private RelativeLayout rlRepeatView;
    private ImageView ivCancle, ivRepeat;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_view);
        // Views are found before playback starts because the completion listener below shows
        // rlRepeatView.
        findViewById();
        path = "android.resource://" + getPackageName() + "/" + R.raw.tutorial;
        video_view = (VideoView) findViewById(R.id.VideoView);
        mediaController = new MediaController(this);
        video_view.setVideoURI(Uri.parse(path));
        mediaController.setMediaPlayer(video_view);
        video_view.setMediaController(mediaController);
        video_view.requestFocus();
        video_view.start();

        video_view.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                rlRepeatView.setVisibility(View.VISIBLE);
            }
        });

    }

    private void findViewById() {
        tvSkip = (TextView) findViewById(R.id.tv_skip);
        rlRepeatView = (RelativeLayout) findViewById(R.id.rl_repeat_view);
        ivCancle = (ImageView) findViewById(R.id.iv_cancle);
        ivRepeat = (ImageView) findViewById(R.id.iv_replay);
        tvSkip.setOnClickListener(this);
        ivCancle.setOnClickListener(this);
        ivRepeat.setOnClickListener(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_skip:
                finish();
                break;
            case R.id.iv_cancle:
                if (rlRepeatView.getVisibility() == View.VISIBLE) {
                    rlRepeatView.setVisibility(View.GONE);
                    finish();
                }
                break;
            case R.id.iv_replay:
                if (rlRepeatView.getVisibility() == View.VISIBLE) {
                    rlRepeatView.setVisibility(View.GONE);
                }
                // Replay builds a new controller and sets the URI again, which restarts the video
                // from the beginning.
                mediaController = new MediaController(this);
                video_view.setVideoURI(Uri.parse(path));
                mediaController.setMediaPlayer(video_view);
                video_view.setMediaController(mediaController);
                video_view.requestFocus();
                video_view.start();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed already finishes the activity; playback is then stopped so the
        // player releases its resources.
        super.onBackPressed();
        video_view.stopPlayback();
        finish();
    }
}
