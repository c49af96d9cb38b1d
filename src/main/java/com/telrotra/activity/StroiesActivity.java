/*
 * Shows the files in Constants.FILE_PATH_STORIES in a two-column grid, followed by a "-1" entry
 * that opens NewStroyActivity. A tap opens a bottom sheet to play, share or delete that file.
 * While the delete icon is VISIBLE, taps and long taps instead toggle a selection, and
 * selectedStrings collects the full paths for a batch delete. On API 23 and up, listing waits for
 * write-storage permission through checkStoragePermission; below that it runs directly, in both
 * cases after deleteSampleVideo. After a delete the activity finishes and restarts with its own
 * intent, so the grid is rebuilt from disk.
 */
package com.telrotra.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telrotra.R;
import com.telrotra.adapter.StoriesAdapter;
import com.telrotra.customeview.CustomProgressDialog;
import com.telrotra.permission.AfterPermissionGranted;
import com.telrotra.permission.EasyPermissions;
import com.telrotra.utile.Constants;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StroiesActivity extends AppCompatActivity implements StoriesAdapter.ViewHolder.ClickListener, View.OnClickListener, EasyPermissions.PermissionCallbacks {

    /**
     * Extra key carrying the full path of the story to play; VideoDisplay reads it.
     */
    public static final String STORIES_PATH = "stories_path";
    private RecyclerView rvStories;
    private ImageView ivSelect;
    private ImageView ivDelete;
    /**
     * Bare file names from the stories directory, in the same order as the first entries of
     * mArrayList, so a file's adapter position also indexes this array.
     */
    private String[] fileListStories = null;
    /**
     * Bare name of the file whose bottom sheet is open; play, share and delete prepend
     * FILE_PATH_STORIES to it.
     */
    private String path;
    /**
     * Adapter data: the file names plus a trailing "-1" marker for the new-story tile. With files
     * a.mp4 and b.mp4 it is [a.mp4, b.mp4, "-1"], and position 2 opens NewStroyActivity.
     */
    private ArrayList<String> mArrayList = new ArrayList<>();
    private ArrayList<String> mArrayListVideo = new ArrayList<>();
    /**
     * Full paths (directory plus name) of the ticked files, consumed by the tv_delete action.
     */
    private ArrayList<String> selectedStrings = new ArrayList<>();
    private BottomSheetBehavior bottomSheetBehavior;
    private TextView tvPlay;
    private TextView tvShare;
    private TextView tvDeleteDisplay;
    private TextView tvDelete;
    private TextView tvCancle;
    private StoriesAdapter adapter;
    private RelativeLayout rlDisplay;
    private RelativeLayout rlDelete;
    String videoActivityCome;
    private int currentApiVersion;
    private Toolbar toolbar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stories);
        currentApiVersion = android.os.Build.VERSION.SDK_INT;
        toolbar = (Toolbar) findViewById(R.id.toolbar_editprofile);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.back));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById();
        /*----- check permission for Android Runtime Permission ----*/
        if (currentApiVersion >= Build.VERSION_CODES.M) {
            checkStoragePermission();
        } else {
            deleteSampleVideo();
            showVideoList();
        }

        // When the caller passes "show" in any letter case, the last entry of mArrayList is
        // dropped; after a synchronous listing that entry is the "-1" tile. If permission is still
        // being requested the list is empty, and the size check skips the removal.
        videoActivityCome = getIntent().getStringExtra(VideoActivityTwo.CREATE_STORY_BUTTON);
        if (!TextUtils.isEmpty(videoActivityCome)) {
            if (videoActivityCome.equalsIgnoreCase("show")) {
                if (mArrayList.size() > 0) {
                    mArrayList.remove(mArrayList.size() - 1);
                }
            }
        }
    }


    private void findViewById() {
        rvStories = (RecyclerView) findViewById(R.id.rv_story);
        rvStories.setHasFixedSize(false);
        rvStories.setLayoutManager(new GridLayoutManager(this, 2));
        ivSelect = (ImageView) findViewById(R.id.iv_select);
        ivDelete = (ImageView) findViewById(R.id.iv_delete);
        ivSelect.setOnClickListener(this);
        ivDelete.setOnClickListener(this);
        bottomSheetBehavior = BottomSheetBehavior.from(findViewById(R.id.RelativeLayoutSheet));
        // The sheet starts hidden; it is expanded only by a tap outside selection mode or by
        // iv_delete.
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        tvPlay = (TextView) findViewById(R.id.tv_play);
        tvPlay.setOnClickListener(this);
        tvShare = (TextView) findViewById(R.id.tv_share);
        tvShare.setOnClickListener(this);
        tvDeleteDisplay = (TextView) findViewById(R.id.tv_delete_display);
        tvDeleteDisplay.setTextColor(Color.RED);
        tvDeleteDisplay.setOnClickListener(this);
        tvDelete = (TextView) findViewById(R.id.tv_delete);
        tvDelete.setTextColor(Color.RED);
        tvDelete.setOnClickListener(this);
        tvCancle = (TextView) findViewById(R.id.tv_cancle);
        tvCancle.setOnClickListener(this);
        // rl_display holds play, share and delete for one file, and rl_delete holds the
        // batch-delete confirmation; callers show one and hide the other before expanding the
        // sheet.
        rlDisplay = (RelativeLayout) findViewById(R.id.rl_display);
        rlDelete = (RelativeLayout) findViewById(R.id.rl_delete);
    }

    /**
     * The code here must equal the request code passed to requestPermissions below.
     */
    @AfterPermissionGranted(Constants.RC_STORAGE_PERM)
    public void checkStoragePermission() {
        // Only external-storage write access is checked, since both the sample deletion and the
        // listing touch the stories directory.
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(this, perms)) {
            deleteSampleVideo();
            showVideoList();
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.permission_storage), Constants.RC_STORAGE_PERM, perms);
        }
    }

    /*---------- Delete sample video ----------*/
    private void deleteSampleVideo() {
        // Removes watermark.mp4 from the stories directory before listing, so it is not shown; the
        // result of delete() is ignored.
        File videoFiles = new File(Constants.FILE_PATH_STORIES + "watermark.mp4");
        if (videoFiles.exists()) {
            videoFiles.delete();
        }
    }

    private void showVideoList() {
        // If the list was already filled, drops its trailing "-1" so only one marker follows this
        // listing.
        if (mArrayList.size() > 0) {
            mArrayList.remove(mArrayList.size() - 1);
        }
        File videoFiles = new File(Constants.FILE_PATH_STORIES);
        if (videoFiles.isDirectory()) {
            // list() yields names, not paths, which is why every file action prepends
            // FILE_PATH_STORIES.
            fileListStories = videoFiles.list();
            Collections.addAll(mArrayList, fileListStories);
            Collections.addAll(mArrayListVideo, fileListStories);
            mArrayList.add("-1");
            adapter = new StoriesAdapter(this, mArrayList, this);
            rvStories.setAdapter(adapter);
        } else {
            // When the directory is missing, the grid holds only the "-1" tile.
            if (mArrayList.size() > 0) {
                mArrayList.remove(mArrayList.size() - 1);
            }
            mArrayList.add("-1");
            adapter = new StoriesAdapter(this, mArrayList, this);
            rvStories.setAdapter(adapter);
        }
    }

    /**
     * getResult INVISIBLE (no tick yet) adds the item's full path to selectedStrings; any other
     * value removes it.
     */
    @Override
    public void onItemClicked(int position, int getResult) {
        // The marker tile starts a new story and closes this screen, whatever the selection mode.
        if (mArrayList.get(position).equalsIgnoreCase("-1")) {
            startActivity(new Intent(this, NewStroyActivity.class));
            finish();
        } else {
            // A VISIBLE delete icon marks selection mode. iv_select hides the icon with INVISIBLE
            // and this method hides it with GONE; both count as outside selection mode.
            if (ivDelete.getVisibility() == View.VISIBLE) {
                if (getResult == View.INVISIBLE) {
                    selectedStrings.add(Constants.FILE_PATH_STORIES + fileListStories[position]);
                } else {
                    selectedStrings.remove(Constants.FILE_PATH_STORIES + fileListStories[position]);
                    // Emptying the selection leaves selection mode. With one path ticked,
                    // unticking it gives size 0, restores the select icon and hides the delete
                    // icon, so the next tap opens the bottom sheet.
                    int size = selectedStrings.size();
                    if (size == 0) {
                        ivSelect.setImageResource(R.drawable.select);
                        ivDelete.setVisibility(View.GONE);
                    } else if (size == 1) {
                        ivSelect.setImageResource(R.drawable.cancle);
                        ivDelete.setVisibility(View.VISIBLE);
                    }
                }
                toggleSelection(position);
            } else {
                // Outside selection mode, the tap opens the single-file sheet for this name.
                path = mArrayList.get(position);
                rlDelete.setVisibility(View.GONE);
                rlDisplay.setVisibility(View.VISIBLE);
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        }
    }

    @Override
    public boolean onItemLongClicked(int position, int getResult) {
        if (mArrayList.get(position).equalsIgnoreCase("-1")) {
            startActivity(new Intent(this, NewStroyActivity.class));
            finish();
        } else {
            // A long tap always enters selection mode, even from normal mode, then adds or removes
            // the path just as a tap in selection mode does.
            ivSelect.setImageResource(R.drawable.cancle);
            ivDelete.setVisibility(View.VISIBLE);
            if (getResult == View.INVISIBLE) {
                selectedStrings.add(Constants.FILE_PATH_STORIES + fileListStories[position]);
            } else {
                selectedStrings.remove(Constants.FILE_PATH_STORIES + fileListStories[position]);
            }
        }
        toggleSelection(position);
        return true;
    }

    private void toggleSelection(int position) {
        adapter.toggleSelection(position);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancle:
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                break;

            case R.id.tv_play:
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                // Play: the full path goes to VideoDisplay under STORIES_PATH.
                Intent i = new Intent(this, VideoDisplay.class);
                i.putExtra(STORIES_PATH, Constants.FILE_PATH_STORIES + path);
                startActivity(i);
                break;

            case R.id.tv_share:
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                // Share: sends the file as video/mp4 through a chooser, using a file Uri built
                // from the full path.
                Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                sharingIntent.setType("video/mp4");
                File fileToShare = new File(Constants.FILE_PATH_STORIES + path);
                Uri uri = Uri.fromFile(fileToShare);
                sharingIntent.putExtra(Intent.EXTRA_STREAM, uri);
                startActivity(Intent.createChooser(sharingIntent, "Share Video!"));
                break;

            case R.id.tv_delete_display:
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                // Single delete: the restart happens only if the file existed; otherwise the sheet
                // just closes.
                File videoFiles = new File(Constants.FILE_PATH_STORIES + path);
                if (videoFiles.exists()) {
                    videoFiles.delete();
                    finish();
                    overridePendingTransition(0, 0);
                    startActivity(getIntent());
                    overridePendingTransition(0, 0);
                }
                break;

            case R.id.iv_select:
                // Each press clears the ticked paths, then toggles selection mode based on the
                // delete icon's visibility.
                selectedStrings.clear();
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                if (ivDelete.getVisibility() == View.VISIBLE) {
                    if (selectedStrings.size() > 0) {
                        selectedStrings.clear();
                    }
                    ivSelect.setImageResource(R.drawable.select);
                    ivDelete.setVisibility(View.INVISIBLE);
                    // Leaving selection mode rebuilds the adapter from mArrayList, so the grid is
                    // redrawn with nothing ticked.
                    adapter = new StoriesAdapter(StroiesActivity.this, mArrayList, this);
                    rvStories.setAdapter(adapter);
                } else {
                    ivSelect.setImageResource(R.drawable.cancle);
                    ivDelete.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.iv_delete:
                // The batch-delete sheet opens only when something is ticked; otherwise a toast
                // asks for a selection.
                if (selectedStrings.isEmpty()) {
                    Toast.makeText(StroiesActivity.this, R.string.pls_select_video, Toast.LENGTH_SHORT).show();
                } else {
                    rlDisplay.setVisibility(View.GONE);
                    rlDelete.setVisibility(View.VISIBLE);
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                }
                break;

            case R.id.tv_delete:
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                if (selectedStrings.isEmpty()) {
                    Toast.makeText(StroiesActivity.this, R.string.pls_select_video, Toast.LENGTH_SHORT).show();
                } else {
                    // Batch delete: a progress dialog shows while the deletion is posted 500 ms
                    // later on the main thread; paths whose files no longer exist are skipped.
                    final CustomProgressDialog progressDialog = new CustomProgressDialog(StroiesActivity.this, R.style.progress_dialog_text_style);
                    progressDialog.show();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            for (int i = 0; i < selectedStrings.size(); i++) {
                                File myFile = new File(selectedStrings.get(i));
                                if (myFile.exists()) {
                                    myFile.delete();
                                }
                            }
                            // Finishing and restarting with zero transitions reloads the grid from
                            // disk like an in-place refresh; the dialog is dismissed after the
                            // restart is requested.
                            finish();
                            overridePendingTransition(0, 0);
                            startActivity(getIntent());
                            overridePendingTransition(0, 0);
                            progressDialog.dismiss();
                        }
                    }, 500);
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to EasyPermissions, with this activity as the callbacks receiver.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    /**
     * Empty: after a denial showVideoList is not called, so rvStories gets no adapter in this
     * instance.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

    }
}
