/*
 * Home screen that sends each of five buttons to its own screen. onCreate makes the activity
 * itself the click listener on every button, and onClick picks the target screen by the tapped
 * view's id. The home screen never finishes, so it stays underneath each screen it opens.
 */
package com.telrotra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.telrotra.R;

/**
 * Home screen: one button for each part of the app.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // All five buttons share one listener, so a new button needs both a registration here and
        // a case in onClick.
        findViewById(R.id.btn_create_story).setOnClickListener(this);
        findViewById(R.id.btn_stories).setOnClickListener(this);
        findViewById(R.id.btn_edit_story).setOnClickListener(this);
        findViewById(R.id.btn_help).setOnClickListener(this);
        findViewById(R.id.btn_faq).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // An id outside the five cases falls through the switch and starts nothing.
        switch (v.getId()) {
            case R.id.btn_create_story:
                startActivity(new Intent(this, NewStroyActivity.class));
                break;
            case R.id.btn_stories:
                startActivity(new Intent(this, StroiesActivity.class));
                break;
            case R.id.btn_edit_story:
                startActivity(new Intent(this, EditStoryActivity.class));
                break;
            case R.id.btn_help:
                startActivity(new Intent(this, HelpActivity.class));
                break;
            case R.id.btn_faq:
                startActivity(new Intent(this, FaqActivity.class));
                break;
        }
    }
}
