/*
 * Lists saved story folders from Constants.MEDIA_PATH_APP as a two-column grid whose last tile
 * opens NewStroyActivity, and lets the user tick folders and delete them. On API 23 and up the
 * grid is built only after checkStoragePermission finds the permissions held; below that, onCreate
 * builds it directly. EditStoriesAdapter routes taps back here through onItemClicked and
 * onItemLongClicked. These either open a story in VideoActivityTwo or, in selection mode, add and
 * remove folder paths in selectedStrings. Selection mode is on while ivDelete is VISIBLE, and that
 * visibility is the flag the click handlers read. Deleting removes folders on disk, then restarts
 * the activity so the grid is rebuilt from what remains.
 */
package com.telrotra.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.telrotra.R;
import com.telrotra.adapter.EditStoriesAdapter;
import com.telrotra.model.EditStoriesModel;
import com.telrotra.permission.AfterPermissionGranted;
import com.telrotra.permission.EasyPermissions;
import com.telrotra.utile.Constants;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the adapter's item click listener, the click handler for the toolbar icons and bottom
 * sheet texts, and the permission callback target.
 */
public class EditStoryActivity extends AppCompatActivity implements EditStoriesAdapter.ViewHolder.ClickListener, View.OnClickListener, EasyPermissions.PermissionCallbacks {
    private Toolbar toolbar;
    private RecyclerView rvEditStories;
    private EditStoriesAdapter adapter;
    private ImageView ivSelect, ivDelete;
    /**
     * Scratch listing of the folder being inspected, overwritten on each loop step by both
     * removeEmptyFolder and showVideoList.
     */
    private String[] fileList = null;
    /**
     * Grid model shared with every EditStoriesAdapter built here: story tiles carry default image
     * "0" plus a folder path and file path, and the trailing new-story tile carries "-1".
     */
    private ArrayList<EditStoriesModel> mArrayList = new ArrayList<EditStoriesModel>();
    /**
     * Folder paths of ticked stories; tv_delete deletes exactly these, and each iv_select toggle
     * clears them.
     */
    private ArrayList<String> selectedStrings = new ArrayList<>();
    private BottomSheetBehavior bottomSheetBehavior;
    private TextView tvDelete, tvCancle;
    private int currentApiVersion = Build.VERSION.SDK_INT;
    /**
     * Folder currently being processed, built as MEDIA_PATH_APP plus the child's name; pathVideo
     * is that folder path joined with the first name its listing returns.
     */
    String marge_path = null;
    String pathVideo = null;
    /**
     * Intent extra keys under which onItemClicked hands the chosen story's file path and folder
     * path to VideoActivityTwo.
     */
    public static final String VIDEO_FILE_PATH = "video_file_path";
    public static final String VIDEO_FOLDER_PATH = "video_folder_path";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editstory);
        toolbar = (Toolbar) findViewById(R.id.toolbar_editprofile);
        setSupportActionBar(toolbar);
        // setSupportActionBar has just installed the toolbar, so getSupportActionBar is non-null
        // here.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.back));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // A no-argument helper that wires the views; the calls inside it resolve to the
        // framework's findViewById(int).
        findViewById();
        // Runtime permission prompts exist from API 23 (M); on older versions the permissions are
        // granted at install, so listing starts at once.
        if (currentApiVersion >= Build.VERSION_CODES.M) {
            checkStoragePermission();
        } else {
            // showVideoList deletes any empty story folder it meets and skips it, so the grid
            // never shows one.
            if (mArrayList.size() > 0) {
                removeEmptyFolder();
            }
            showVideoList();
        }
    }

    private void findViewById() {
        rvEditStories = (RecyclerView) findViewById(R.id.rv_edit_story);
        ivSelect = (ImageView) findViewById(R.id.iv_select);
        ivDelete = (ImageView) findViewById(R.id.iv_delete);
        ivSelect.setOnClickListener(this);
        ivDelete.setOnClickListener(this);
        // The confirm-delete sheet starts hidden and is expanded only by iv_delete while at least
        // one story is ticked.
        bottomSheetBehavior = BottomSheetBehavior.from(findViewById(R.id.RelativeLayoutSheet));
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        tvDelete = (TextView) findViewById(R.id.tv_delete);
        tvDelete.setTextColor(Color.RED);
        tvDelete.setOnClickListener(this);
        tvCancle = (TextView) findViewById(R.id.tv_cancle);
        tvCancle.setOnClickListener(this);
    }

    /**
     * Deletes every direct child folder of the media folder whose listing has zero entries; a
     * regular file has no listing and is left. Paths are built by plain concatenation, so
     * Constants.MEDIA_PATH_APP must end with a separator.
     */
    private void removeEmptyFolder() {
        File dirHiFive = new File(Constants.MEDIA_PATH_APP);
        if (dirHiFive.exists() && dirHiFive.isDirectory()) {
            File[] files = dirHiFive.listFiles();
            for (int i = 0; i < files.length; i++) {
                marge_path = Constants.MEDIA_PATH_APP + files[i].getName();
                File directory_two = new File(marge_path);
                fileList = directory_two.list();
                if (fileList != null && fileList.length == 0) {
                    directory_two.delete();
                }
            }
        }
    }

    /*
    * Builds the grid of saved story folders, followed by the "new story" item
    * */
    private void showVideoList() {
        File dirHiFive = new File(Constants.MEDIA_PATH_APP);
        if (dirHiFive.exists() && dirHiFive.isDirectory()) {
            File[] files = dirHiFive.listFiles();
            for (int i = 0; i < files.length; i++) {
                marge_path = Constants.MEDIA_PATH_APP + files[i].getName();
                File directory_two = new File(marge_path);
                fileList = directory_two.list();
                // A regular file is no story, and an emptied folder is gone, so neither is listed.
                if (fileList == null) {
                    continue;
                }
                if (fileList.length == 0) {
                    directory_two.delete();
                    continue;
                } else {
                    // The story's playable path is whichever name list() returns first; File.list
                    // gives no ordering guarantee, so the clip picked depends on the file system.
                    pathVideo = marge_path + "/" + fileList[0];
                }
                // Each pass drops the trailing "-1" tile, appends the story, then appends a fresh
                // "-1" tile so it stays last: folders A then B give [A,+] and then [A,B,+].
                if (mArrayList.size() > 0) {
                    mArrayList.remove(mArrayList.size() - 1);
                }
                EditStoriesModel editStoriesModel = new EditStoriesModel();
                editStoriesModel.setDefaultImage("0");
                editStoriesModel.setFolderPath(marge_path);
                editStoriesModel.setPath(pathVideo);
                mArrayList.add(editStoriesModel);
                EditStoriesModel editStoriesModels = new EditStoriesModel();
                editStoriesModels.setDefaultImage("-1");
                mArrayList.add(editStoriesModels);
                // The runnable reads the adapter field when it later runs on the UI thread, by
                // which time the assignment below has happened, so the field's initial null is not
                // used.
                rvEditStories.post(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyDataSetChanged();
                    }
                });
                // A new adapter and layout manager are installed on every pass; the last one set
                // covers the whole list.
                adapter = new EditStoriesAdapter(EditStoryActivity.this, mArrayList, EditStoryActivity.this);
                rvEditStories.setHasFixedSize(false);
                rvEditStories.setLayoutManager(new GridLayoutManager(this, 2));
                rvEditStories.post(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyDataSetChanged();
                    }
                });
                rvEditStories.setAdapter(adapter);
            }
        }
        // After the loop the trailing tile is swapped for a fresh one, so with no story folders,
        // or no media folder at all, the grid is just the single new-story tile.
        if (mArrayList.size() > 0) {
            mArrayList.remove(mArrayList.size() - 1);
        }
        EditStoriesModel editStoriesModels = new EditStoriesModel();
        editStoriesModels.setDefaultImage("-1");
        mArrayList.add(editStoriesModels);
        rvEditStories.post(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });
        adapter = new EditStoriesAdapter(EditStoryActivity.this, mArrayList, EditStoryActivity.this);
        rvEditStories.setHasFixedSize(false);
        rvEditStories.setLayoutManager(new GridLayoutManager(this, 2));
        rvEditStories.post(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });
        rvEditStories.setAdapter(adapter);
    }


    /**
     * The request code passed to requestPermissions below must match this annotation.
     */
    @AfterPermissionGranted(Constants.RC_STORAGE_PERM)
    public void checkStoragePermission() {
        // Storage, microphone and camera are asked for in one request; when hasPermissions reports
        // them held, cleanup runs first so empty folders are gone before the grid is built.
        String[] perms =
                {
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.CAMERA};
        if (EasyPermissions.hasPermissions(this, perms)) {
            removeEmptyFolder();
            showVideoList();
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.permission_storage), Constants.RC_STORAGE_PERM, perms);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_select://Toggle selection mode for saved stories
                // Ticks are dropped both when selection mode is entered and when it is left.
                selectedStrings.clear();
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                if (ivDelete.getVisibility() == View.VISIBLE) {
                    ivSelect.setImageResource(R.drawable.select);
                    ivDelete.setVisibility(View.INVISIBLE);
                    // Leaving selection mode installs a fresh adapter over the same list, so the
                    // grid is redrawn by an adapter on which toggleSelection has never been
                    // called.
                    adapter = new EditStoriesAdapter(EditStoryActivity.this, mArrayList, EditStoryActivity.this);
                    rvEditStories.setAdapter(adapter);
                } else {
                    ivSelect.setImageResource(R.drawable.cancle);
                    ivDelete.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.iv_delete://Ask to confirm deleting the selected stories
                // The sheet opens only with at least one folder ticked; otherwise a toast asks the
                // user to pick a video.
                if (!selectedStrings.isEmpty()) {
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                } else {
                    Toast.makeText(EditStoryActivity.this, R.string.pls_select_video, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tv_delete:
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                if (!selectedStrings.isEmpty()) {
                    for (int i = 0; i < selectedStrings.size(); i++) {
                        Log.e("SelectedString", selectedStrings.toString());
                        File dir = new File(selectedStrings.get(i));
                        // File.delete removes a directory only when it is empty, so its entries
                        // are deleted first; paths that are no longer directories are skipped.
                        if (dir.isDirectory()) {
                            String[] children = dir.list();
                            for (int j = 0; j < children.length; j++) {
                                new File(dir, children[j]).delete();
                            }
                            dir.delete();
                        }
                    }
                    // After half a second the activity finishes and restarts itself from the same
                    // intent with no transition, so onCreate rebuilds the grid from what is left
                    // on disk.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                            overridePendingTransition(0, 0);
                            startActivity(getIntent());
                            overridePendingTransition(0, 0);
                        }
                    }, 500);
                } else {
                    Toast.makeText(EditStoryActivity.this, R.string.pls_select_video, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tv_cancle:
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                break;
        }
    }

    @Override
    public void onItemClicked(int position, int getresult) {
        // The "-1" tile opens the new-story screen in any mode and closes this one.
        if (mArrayList.get(position).getDefaultImage().equalsIgnoreCase("-1")) {
            startActivity(new Intent(EditStoryActivity.this, NewStroyActivity.class));
            finish();
        } else if (ivDelete.getVisibility() == View.VISIBLE) {
            // A getresult of INVISIBLE (no tick yet) adds the folder path; any other value removes
            // it.
            if (getresult == View.INVISIBLE) {
                selectedStrings.add(mArrayList.get(position).getFolderPath());
            } else {
                selectedStrings.remove(mArrayList.get(position).getFolderPath());
                // Worked case: with A and B ticked, unticking B leaves size 1 and the mode stays.
                // Unticking A then leaves size 0 and hides ivDelete as GONE, so later taps open
                // stories again, since only VISIBLE counts as selection mode.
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
            // Outside selection mode a story tile opens its first file and its folder in
            // VideoActivityTwo, and this screen finishes, so Back from there does not return to
            // this grid.
            String videoFilePath = mArrayList.get(position).getPath();
            String videoFolderPath = mArrayList.get(position).getFolderPath();
            Intent intent = new Intent(EditStoryActivity.this, VideoActivityTwo.class);
            intent.putExtra(VIDEO_FILE_PATH, videoFilePath);
            intent.putExtra(VIDEO_FOLDER_PATH, videoFolderPath);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public boolean onItemLongClicked(int position, int getresult) {
        if (mArrayList.get(position).getDefaultImage().equalsIgnoreCase("-1")) {
            startActivity(new Intent(EditStoryActivity.this, NewStroyActivity.class));
            finish();
        } else {
            // A long press enters selection mode in every case, then applies the same
            // add-or-remove rule as a tap; the method returns true in every branch.
            ivSelect.setImageResource(R.drawable.cancle);
            ivDelete.setVisibility(View.VISIBLE);
            if (getresult == View.INVISIBLE) {
                selectedStrings.add(mArrayList.get(position).getFolderPath());
            } else {
                selectedStrings.remove(mArrayList.get(position).getFolderPath());
            }
            toggleSelection(position);
        }
        return true;
    }

    private void toggleSelection(int position) {
        adapter.toggleSelection(position);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // mArrayList stays empty until showVideoList has run, so this cleanup is skipped while the
        // permission prompt is pending; the grid itself is not rebuilt here.
        if (mArrayList.size() > 0) {
            removeEmptyFolder();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results are forwarded to EasyPermissions with this activity as the callback target,
        // where RC_STORAGE_PERM identifies the storage request.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

    }
}
