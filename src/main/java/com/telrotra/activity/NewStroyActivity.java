/*
 * Checks the typed story name, then, once storage, microphone and camera permissions are held,
 * creates the story folder and the stories folder, copies the bundled watermark images out of the
 * app assets, and hands the folder path to the recording screen before closing itself. When a
 * permission is missing, createStory asks for it and returns. EasyPermissions calls createStory
 * again through its AfterPermissionGranted annotation once every requested permission is granted.
 */
package com.telrotra.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.telrotra.R;
import com.telrotra.permission.AfterPermissionGranted;
import com.telrotra.permission.EasyPermissions;
import com.telrotra.utile.Constants;
import com.telrotra.utile.CustomDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * Asks for a story name, makes its folder under Constants.MEDIA_PATH_APP and opens the recording
 * screen on it.
 */
public class NewStroyActivity extends AppCompatActivity implements View.OnClickListener, EasyPermissions.PermissionCallbacks {
    /**
     * Asset names copied into the watermark folder; an asset that cannot be opened is only logged.
     */
    private static final String[] WATERMARKS = {"right.png", "hifive.png", "bottom.png"};
    private EditText etStoryName;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_story);
        etStoryName = (EditText) findViewById(R.id.et_story_name);
        findViewById(R.id.btn_go).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Trimming makes a name of only spaces count as empty, so "  " shows the error dialog and
        // creates nothing.
        if (TextUtils.isEmpty(etStoryName.getText().toString().trim())) {
            CustomDialog.getInstance().ErrorDialog(this, getString(R.string.enter_story_name));
        } else {
            createStory();
        }
    }

    /**
     * Recording needs storage, microphone and camera; the story is made only once all three are
     * held.
     */
    @AfterPermissionGranted(Constants.RC_STORAGE_PERM)
    public void createStory() {
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA};
        if (!EasyPermissions.hasPermissions(this, perms)) {
            EasyPermissions.requestPermissions(this, getString(R.string.permission_storage), Constants.RC_STORAGE_PERM, perms);
            return;
        }
        // The trimmed text is appended straight to MEDIA_PATH_APP, so "Trip" gives MEDIA_PATH_APP
        // + "Trip". The name is read from the field here because this method can also run from the
        // permission callback.
        String storyFolder = Constants.MEDIA_PATH_APP + etStoryName.getText().toString().trim();
        // An existing folder with the same name is reused as it is.
        new File(storyFolder).mkdirs();
        new File(Constants.FILE_PATH_STORIES).mkdirs();
        copyWatermarks();
        Intent intent = new Intent(this, VideoActivityTwo.class);
        intent.putExtra(EditStoryActivity.VIDEO_FOLDER_PATH, storyFolder);
        startActivity(intent);
        finish();
    }

    /**
     * The story's watermark command reads these images from Constants.FILE_PATH_WATERMARK_FOLDER.
     */
    private void copyWatermarks() {
        File folder = new File(Constants.FILE_PATH_WATERMARK_FOLDER);
        folder.mkdirs();
        for (String name : WATERMARKS) {
            File target = new File(folder, name);
            // An image already present is kept, so later stories copy nothing and never overwrite
            // that file.
            if (target.exists()) {
                continue;
            }
            try (InputStream in = getAssets().open(name); OutputStream out = new FileOutputStream(target)) {
                // Copies in 8 KB chunks until read returns -1 at the end of the asset.
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } catch (IOException e) {
                // A failed copy only prints the trace; the loop goes on to the next image and the
                // story still opens.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passing this as the receiver is what makes createStory run again after the user grants
        // all three permissions.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

    }
}
