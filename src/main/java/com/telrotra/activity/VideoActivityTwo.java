/*
 * Records short camera clips into a story folder, shows them in a horizontal strip, and merges a
 * chosen set into one watermarked story video. Recording is started and stopped with two on-screen
 * buttons or by covering the proximity sensor. The accelerometer keeps a direction word ("Up",
 * "UpSideDown", "Left", "Right"), and startRecording puts it at the front of each clip's file
 * name, where later steps look for it with contains. The surface callbacks open the camera and
 * start its preview; startRecording and stopRecording pass the camera to a fresh MediaRecorder and
 * take it back, then reload the clip list from the folder. Paths picked in the strip gather in
 * selectedStrings: MergeVideo joins their tracks into watermark.mp4 with mp4parser, then
 * TranscodingBackground runs ffmpeg to overlay an image chosen by direction and opens the stories
 * screen on success. One Handler-driven runnable and the shared timer fields drive the
 * elapsed-time label.
 */
package com.telrotra.activity;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.CamcorderProfile;
import android.media.ExifInterface;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.coremedia.iso.boxes.Container;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.AppendTrack;
import com.telrotra.R;
import com.telrotra.adapter.VideoAdapter;
import com.telrotra.adapter.VideoAdapterTwo;
import com.telrotra.customeview.CustomProgressDialog;
import com.telrotra.model.VideoModel;
import com.telrotra.utile.Constants;
import com.telrotra.utile.CustomDialog;
import com.netcompss.ffmpeg4android.GeneralUtils;
import com.netcompss.loader.LoadJNI;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * The activity is its own listener for sensors, the preview surface, view clicks and strip item
 * clicks, so every event goes through the methods of this class and shares its fields.
 */
public class VideoActivityTwo extends AppCompatActivity implements SensorEventListener,
        SurfaceHolder.Callback, View.OnClickListener, VideoAdapterTwo.ViewHolderTwo.ClickListener {

    /**
     * Looked up in setProximitySensor and again in onCreate; set to null in onDestroy, and in
     * surfaceDestroyed when a clip was running.
     */
    private SensorManager sensorManager;
    private Sensor proximitySensor;
    private Sensor accelerometerSensor;

    private SurfaceHolder prSurfaceHolder;
    private Camera prCamera;
    private MediaRecorder prMediaRecorder;
    private SurfaceView prSurfaceView;

    /**
     * True only after MediaRecorder.start has returned in startRecording. A proximity cover reads
     * it to choose between starting and stopping.
     */
    private boolean prRecordInProcess;

    /**
     * File of the running or last clip. stopRecording reads its length and path for the MediaStore
     * entry and the strip.
     */
    private File prRecordedFile;

    private RecyclerView rvContentBottom;

    private ImageView ivSelect;
    private TextView tvSelect;
    private RelativeLayout rlDelete;
    private RelativeLayout rlStory;
    private RelativeLayout rlPreview;
    private ImageView ivCamera;
    private ImageView ivCameraClipDone;
    private ImageView ivBackVideo;
    private ImageView ivStopRecord, ivRecordStart;
    /**
     * The sheet that holds the clip strip; expanded after listing or stopping, hidden while
     * recording.
     */
    private BottomSheetBehavior bottomSheetBehavior;
    /**
     * The sheet with the delete, story and preview panels; the onClick cases show one panel at a
     * time inside it.
     */
    private BottomSheetBehavior bottomSheetBehaviorvideo;
    private RelativeLayout rlSelect;
    private RelativeLayout rlSelectALL;

    private ImageView ivIntro;
    private TextView tvTimeElapsed;

    /**
     * Timer state: StartTime is the uptime at start, MillisecondTime the time since then, TimeBuff
     * time carried over, UpdateTime their sum. Each stop path sets all of them back to 0, so every
     * clip's label starts at 0:00.
     */
    private long MillisecondTime, StartTime, TimeBuff, UpdateTime = 0L;
    private Handler handler = new Handler();
    /**
     * Stays -1 in this class; surfaceCreated adds it into the rotation value.
     */
    private int degrees = -1;
    /**
     * Intent extra keys used by this screen and the activities it starts.
     */
    public static final String SELECTED_PATH_VIDEO = "selected_path_video";
    public static final String CREATE_STORY_BUTTON = "create_story_btn";
    public static final String SELECTED_PATH_PREVIEW = "selected_path_preview";

    private int Seconds, Minutes;


    /**
     * After showVideoList or stopRecording this holds exactly one VideoModel, so every clip lookup
     * goes through arrayList.get(0).getVideoFolderList().
     */
    private ArrayList<VideoModel> arrayList = new ArrayList<>();
    private VideoAdapterTwo videoAdapterTwo;

    private RelativeLayout rlDelete_dialog;
    private RelativeLayout rlStory_dialog;
    private RelativeLayout rlPreview_dialog;

    private TextView tvCancleDialog;
    private TextView tvDeleteDialog;
    private TextView tvCreateStoryDialog;
    private TextView tvPreviewDialog;
    /**
     * Absolute paths of the ticked clips in tap order; MergeVideo joins the clips in this order.
     */
    private ArrayList<String> selectedStrings = new ArrayList<>();

    /**
     * Path of the merged file, set by MergeVideo and used as the ffmpeg input by
     * TranscodingBackground.
     */
    private String mFileName;
    private String final_path;
    private String videoFolderPath;
    private String EditStoryComePath;
    private String EditStoryComeName;
    /**
     * Direction word of the first selected clip, set by MergeVideo and used by
     * TranscodingBackground to pick a watermark and name the output.
     */
    String dir = null;
    private String watermarkUp;
    private String watermarkLeft;
    private String watermarkRight;
    /**
     * Shared by both tasks; each onPreExecute replaces it with a new dialog.
     */
    CustomProgressDialog progressDialog;
    /**
     * Rotation in degrees handed to Camera.Parameters.setRotation in surfaceCreated.
     */
    private int rotate;
    /**
     * Never assigned in this class, so it stays 0. No ExifInterface orientation constant compared
     * against it in onSensorChanged is 0, so the direction tests depend on the accelerometer
     * values alone.
     */
    private int orientation;
    /**
     * Last direction word from the accelerometer; null until the first reading falls inside one of
     * the ±4 bands.
     */
    private String direction;
    private String storiesFolderName;

    private VideoModel videoModel;
    private VideoAdapter adapter;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // showVideoList reads videoFolderPath from the intent, so VIDEO_FOLDER_PATH must name an
        // existing directory: File.list returns null for a missing one, and the loop there takes
        // its length.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_two);

        // Views must be bound before setProximitySensor, which changes ivRecordStart, tvTimeElapsed
        // and ivIntro.
        findViewById();
        setProximitySensor();

        // Keeps the screen on while this activity is showing, so it does not dim during a long
        // clip.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The holder callbacks drive camera setup. PUSH_BUFFERS matters only on old Android
        // versions, where camera preview needs it; newer ones ignore it.
        prSurfaceHolder = prSurfaceView.getHolder();
        prSurfaceHolder.addCallback(this);
        prSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        // A first recorder; startRecording releases it and builds a new one for every clip.
        prMediaRecorder = new MediaRecorder();

        Intent i = getIntent();
        EditStoryComePath = i.getStringExtra(EditStoryActivity.VIDEO_FILE_PATH);
        EditStoryComeName = i.getStringExtra("edit_stories_come_name");
        videoFolderPath = i.getStringExtra(EditStoryActivity.VIDEO_FOLDER_PATH);
        if (!TextUtils.isEmpty(videoFolderPath)) {
            // Takes the last path segment, e.g. "/sdcard/stories/Trip" gives "Trip"; with no
            // slash, lastIndexOf returns -1 and the whole string is kept.
            storiesFolderName = videoFolderPath.substring(videoFolderPath.lastIndexOf("/") + 1);
        }

        // Repeats the lookup already done in setProximitySensor, leaving the same sensors in the
        // fields.
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        accelerometerSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (proximitySensor == null) {
            Toast.makeText(this, "No Proximity Sensor Found! ", Toast.LENGTH_LONG).show();
        }
        // Lists the clip folder into the strip and expands the strip sheet.
        showVideoList();

        // Each string is an ffmpeg movie source that loads an image and labels it [watermark].
        // TranscodingBackground prefixes it to an overlay filter.
        watermarkUp = "movie=" + Constants.FILE_PATH_WATERMARK_FOLDER + "right.png[watermark];";
        // Each of the three direction words has its own watermark image; the overlay position for
        // each is set in TranscodingBackground.
        watermarkLeft = "movie=" + Constants.FILE_PATH_WATERMARK_FOLDER + "hifive.png[watermark];";
        watermarkRight = "movie=" + Constants.FILE_PATH_WATERMARK_FOLDER + "bottom.png[watermark];";

        // Runs after setProximitySensor, so it shows the intro image again even where that method
        // hid it for a missing proximity sensor.
        ivIntro.setVisibility(View.VISIBLE);
    }

    /**
     * Binds every view, registers this activity as click listener for the clickable ones, and
     * starts with both bottom sheets hidden.
     */
    private void findViewById() {
        prSurfaceView = (SurfaceView) findViewById(R.id.surfaceView1);
        tvTimeElapsed = (TextView) findViewById(R.id.timeElapsed);
        // Nothing is recording when the screen opens; the sensor handler needs this to start, not
        // stop, on the first cover.
        prRecordInProcess = false;
        rvContentBottom = (RecyclerView) findViewById(R.id.rv_content_bottom);
        rvContentBottom.setHasFixedSize(false);
        rlStory = (RelativeLayout) findViewById(R.id.rl_story);
        rlStory.setOnClickListener(this);

        ivBackVideo = (ImageView) findViewById(R.id.iv_back_video);
        ivBackVideo.setOnClickListener(this);
        rlPreview = (RelativeLayout) findViewById(R.id.rl_preview);
        rlPreview.setOnClickListener(this);

        rlSelect = (RelativeLayout) findViewById(R.id.rl_select);
        rlSelect.setOnClickListener(this);
        rlDelete = (RelativeLayout) findViewById(R.id.rl_delete);
        rlDelete.setOnClickListener(this);

        ivSelect = (ImageView) findViewById(R.id.iv_select);
        tvSelect = (TextView) findViewById(R.id.tv_select);

        ivStopRecord = (ImageView) findViewById(R.id.iv_start_recoding);
        ivStopRecord.setOnClickListener(this);
        // Both sheets start hidden; showVideoList expands the strip sheet once the clips are
        // loaded.
        bottomSheetBehavior = BottomSheetBehavior.from(findViewById(R.id.RelativeLayoutSheet));
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        bottomSheetBehaviorvideo = BottomSheetBehavior.from(findViewById(R.id.RelativeLayoutSheetVideoView));
        bottomSheetBehaviorvideo.setState(BottomSheetBehavior.STATE_HIDDEN);

        rlDelete_dialog = (RelativeLayout) findViewById(R.id.rl_delete_dialog);
        rlStory_dialog = (RelativeLayout) findViewById(R.id.rl_story_dialog);
        rlPreview_dialog = (RelativeLayout) findViewById(R.id.rl_preview_dialog);
        tvCancleDialog = (TextView) findViewById(R.id.tv_cancle_dialog);
        tvCancleDialog.setOnClickListener(this);
        tvDeleteDialog = (TextView) findViewById(R.id.tv_delete_video);
        tvDeleteDialog.setOnClickListener(this);
        tvCreateStoryDialog = (TextView) findViewById(R.id.tv_create_story_vid);
        tvCreateStoryDialog.setOnClickListener(this);
        tvPreviewDialog = (TextView) findViewById(R.id.tv_priview_vid);
        tvPreviewDialog.setOnClickListener(this);
        ivIntro = (ImageView) findViewById(R.id.iv_intero);
        ivRecordStart = (ImageView) findViewById(R.id.iv_start_recoding_touch);
        ivRecordStart.setOnClickListener(this);
    }


    /**
     * Without a proximity sensor, covering cannot drive recording, so the manual record button is
     * shown, the label reset to "00:00" and the intro hidden.
     */
    private void setProximitySensor() {
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        accelerometerSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (proximitySensor == null) {
            ivRecordStart.setVisibility(View.VISIBLE);
            tvTimeElapsed.setText("00:00");
            ivIntro.setVisibility(View.GONE);
            Toast.makeText(this, "No Proximity Sensor Found! ", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Builds the path list from the folder and wraps it in the single VideoModel the adapter
     * shows.
     */
    private void showVideoList() {
        arrayList.clear();
        ArrayList<String> videoFolderList = null;
        File dirHiFive = new File(videoFolderPath);
        // File.list returns names only, in no set order, so the "first" clip used to fix a story's
        // direction is whatever the file system lists first.
        String[] files = dirHiFive.list();
        // Each pass prefixes one more name and copies the whole array into a new list. Only the
        // last pass sees every name prefixed, and that list is the one kept: with three files,
        // three lists are built and the third has all three full paths. An empty folder skips the
        // loop and leaves the list null.
        for (int j = 0; j < files.length; j++) {
            files[j] = videoFolderPath + "/" + files[j];
            videoFolderList = new ArrayList<>();
            for (String videoName : files) {
                videoFolderList.add(videoName);
            }
        }
        videoModel = new VideoModel();
        videoModel.setVideoFolderList(videoFolderList);
        arrayList.add(videoModel);
        // Always true here, since one model was just added.
        if (arrayList.size() > 0) {
            videoAdapterTwo = new VideoAdapterTwo(this, arrayList, this);
            rvContentBottom.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            rvContentBottom.setAdapter(videoAdapterTwo);
        }

        prRecordInProcess = false;
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }


    // The accelerometer tracks the device direction; covering the proximity sensor toggles recording.
    @Override
    public void onSensorChanged(SensorEvent event) {
        // Accelerometer values are m/s², with gravity near 9.8 on the axis pointing down.
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {

            // An x value inside ±4 means the phone is near upright, so the sign of y picks Up or
            // UpSideDown: x 0.5, y 9.8 gives "Up". If not, a y value inside ±4 means it lies on a
            // side: x 9.8, y 0.3 gives "Left". When both lie outside ±4 (a diagonal tilt),
            // direction keeps its last value.
            if ((event.values[0] < 4 && event.values[0] > -4)) {
                if (event.values[1] > 0 && orientation != ExifInterface.ORIENTATION_ROTATE_90) {
                    direction = "Up";
                } else if (event.values[1] < 0 && orientation != ExifInterface.ORIENTATION_ROTATE_270) {
                    direction = "UpSideDown";
                }
            } else if ((event.values[1] < 4 && event.values[1] > -4)) {
                if (event.values[0] > 0 && orientation != ExifInterface.ORIENTATION_NORMAL) {
                    direction = "Left";
                } else if (event.values[0] < 0 && orientation != ExifInterface.ORIENTATION_ROTATE_180) {
                    direction = "Right";
                }

            }
        }

        if (event.sensor.getType() == Sensor.TYPE_PROXIMITY) {
            // Any reading below the maximum counts as covered. On sensors that report only near or
            // far, each cover toggles recording once and uncovering is ignored.
            if (event.values[0] != proximitySensor.getMaximumRange()) {
                // Clip files are named with the direction they were recorded in (see
                // startRecording), so the first listed clip fixes the story's orientation. A clip
                // in another direction is refused with a dialog. Until an accelerometer reading
                // has set direction, a cover is ignored.
                if (arrayList.get(0).getVideoFolderList().size() > 0) {
                    if (direction == null) {
                        return;
                    }
                    // "UpSideDown" names also contain "Up", so they fall into this portrait
                    // branch, and an UpSideDown direction is allowed to record here.
                    if (arrayList.get(0).getVideoFolderList().get(0).contains("Up")) {
                        if (direction.contains("Left")) {
                            if (!isFinishing()) {
                                CustomDialog.ShowErrorDialog(this, "Your story mode is in portrait.keep same device orientation to record clips for story");
                            }
                        } else if (direction.contains("Right")) {
                            if (!isFinishing()) {
                                CustomDialog.ShowErrorDialog(this, "Your story mode is in portrait.keep same device orientation to record clips for story");
                            }
                        } else {
                            // startRecording runs through runOnUiThread, at once when already on
                            // the main thread. The timer label and stop button are then shown and
                            // the timer runnable posted.
                            if (!prRecordInProcess) {
                                runOnUiThread(new Runnable() {

                                    public void run() {
                                        startRecording();

                                    }
                                });
                                tvTimeElapsed.setVisibility(View.VISIBLE);
                                ivStopRecord.setVisibility(View.VISIBLE);
                                // The timer counts from this uptime; the runnable adds TimeBuff to
                                // it.
                                StartTime = SystemClock.uptimeMillis();
                                handler.postDelayed(runnable, 0);
                            } else {
                                runOnUiThread(new Runnable() {

                                    public void run() {
                                        stopRecording();

                                    }
                                });
                                // Stop path: hides the stop button and label, stops the timer and
                                // zeroes every timer field for the next clip.
                                ivStopRecord.setVisibility(View.GONE);
                                tvTimeElapsed.setVisibility(View.INVISIBLE);
                                TimeBuff += MillisecondTime;
                                handler.removeCallbacks(runnable);
                                MillisecondTime = 0L;
                                StartTime = 0L;
                                TimeBuff = 0L;
                                UpdateTime = 0L;
                                Seconds = 0;
                                Minutes = 0;
                            }
                        }
                    } else if (arrayList.get(0).getVideoFolderList().get(0).contains("Left")) {
                        if (direction.contains("Up")) {
                            if (!isFinishing()) {
                                CustomDialog.ShowErrorDialog(this, "Your story mode is in landscape left.keep same device orientation to record clips for story");
                            }
                        } else if (direction.contains("Right")) {
                            if (!isFinishing()) {
                                CustomDialog.ShowErrorDialog(this, "Your story mode is in landscape left.keep same device orientation to record clips for story");
                            }
                        } else {
                            if (!prRecordInProcess) {
                                runOnUiThread(new Runnable() {

                                    public void run() {
                                        startRecording();

                                    }
                                });
                                tvTimeElapsed.setVisibility(View.VISIBLE);
                                ivStopRecord.setVisibility(View.VISIBLE);
                                StartTime = SystemClock.uptimeMillis();
                                handler.postDelayed(runnable, 0);
                            } else {
                                runOnUiThread(new Runnable() {

                                    public void run() {
                                        stopRecording();

                                    }
                                });
                                ivStopRecord.setVisibility(View.GONE);
                                tvTimeElapsed.setVisibility(View.INVISIBLE);
                                TimeBuff += MillisecondTime;
                                handler.removeCallbacks(runnable);
                                MillisecondTime = 0L;
                                StartTime = 0L;
                                TimeBuff = 0L;
                                UpdateTime = 0L;
                                Seconds = 0;
                                Minutes = 0;

                            }
                        }
                    } else if (arrayList.get(0).getVideoFolderList().get(0).contains("Right")) {
                        if (direction.contains("Up")) {

                            if (!isFinishing()) {
                                CustomDialog.ShowErrorDialog(this, "Your story mode is in landscape right.keep same device orientation to record clips for story");
                            }
                        } else if (direction.contains("Left")) {
                            if (!isFinishing()) {
                            CustomDialog.ShowErrorDialog(this, "Your story mode is in landscape right.keep same device orientation to record clips for story");
                            }
                        } else {
                            if (!prRecordInProcess) {
                                runOnUiThread(new Runnable() {

                                    public void run() {
                                        startRecording();

                                    }
                                });
                                tvTimeElapsed.setVisibility(View.VISIBLE);
                                ivStopRecord.setVisibility(View.VISIBLE);
                                StartTime = SystemClock.uptimeMillis();
                                handler.postDelayed(runnable, 0);
                            } else {

                                runOnUiThread(new Runnable() {

                                    public void run() {
                                        stopRecording();

                                    }
                                });
                                ivStopRecord.setVisibility(View.GONE);
                                tvTimeElapsed.setVisibility(View.INVISIBLE);
                                TimeBuff += MillisecondTime;
                                handler.removeCallbacks(runnable);
                                MillisecondTime = 0L;
                                StartTime = 0L;
                                TimeBuff = 0L;
                                UpdateTime = 0L;
                                Seconds = 0;
                                Minutes = 0;
                            }
                        }
                    }
                } else if (!prRecordInProcess) {
                    runOnUiThread(new Runnable() {

                        public void run() {
                            startRecording();

                        }
                    });
                    tvTimeElapsed.setVisibility(View.VISIBLE);
                    ivStopRecord.setVisibility(View.VISIBLE);

                    StartTime = SystemClock.uptimeMillis();

                    handler.postDelayed(runnable, 0);
                } else {
                    runOnUiThread(new Runnable() {

                        public void run() {
                            stopRecording();

                        }
                    });
                    ivStopRecord.setVisibility(View.GONE);
                    tvTimeElapsed.setVisibility(View.INVISIBLE);
                    TimeBuff += MillisecondTime;
                    handler.removeCallbacks(runnable);
                    MillisecondTime = 0L;
                    StartTime = 0L;
                    TimeBuff = 0L;
                    UpdateTime = 0L;
                    Seconds = 0;
                    Minutes = 0;
                }
            }
        }
    }

    /**
     * Redraws the elapsed time: 75,300 ms gives Seconds 75, then Minutes 1 and Seconds 15, shown
     * as "1:15". A delay of 0 reposts it at once, so it runs on every pass of the main loop until
     * removeCallbacks.
     */
    public Runnable runnable = new Runnable() {

        public void run() {
            MillisecondTime = SystemClock.uptimeMillis() - StartTime;
            UpdateTime = TimeBuff + MillisecondTime;
            Seconds = (int) (UpdateTime / 1000);
            Minutes = Seconds / 60;
            Seconds = Seconds % 60;
            tvTimeElapsed.setText("" + Minutes + ":"
                    + String.format("%02d", Seconds));
            // The handler was made on the main thread, so the runnable and its text updates run
            // there.
            handler.postDelayed(this, 0);
        }
    };


    /**
     * Ends the clip, gives the camera back to this activity, registers the file with MediaStore
     * and reloads the strip.
     */
    private void stopRecording() {
        if (prRecordInProcess) {
            // reset returns the recorder to its idle state, ending the clip; it runs only when a
            // clip is actually recording.
            prMediaRecorder.reset();
        }
        try {
            // The camera was unlocked for the recorder in startRecording; reconnect and lock take
            // it back for the preview. An IOException is only logged.
            prCamera.reconnect();
        } catch (IOException e) {
            e.printStackTrace();
        }
        prRecordInProcess = false;
        prCamera.lock();

        Date taken = new Date();
        // Makes the new clip visible to other media apps. DATA carries the absolute path and SIZE
        // the file length at this moment.
        ContentValues values = new ContentValues(10);
        values.put(MediaStore.Video.Media.TITLE, "Hifive");
        values.put(MediaStore.Video.Media.DISPLAY_NAME, "Hifive");
        values.put(MediaStore.Video.Media.DATE_TAKEN, taken.getTime());
        values.put(MediaStore.Video.Media.DATE_ADDED, taken.getTime());
        values.put(MediaStore.Video.Media.DATE_MODIFIED, taken.getTime());
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        values.put(MediaStore.Video.Media.SIZE, prRecordedFile.length());
        values.put(MediaStore.Video.Media.DATA, prRecordedFile.getAbsolutePath());
        ContentResolver contentResolver = getApplicationContext().getContentResolver();
        contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        // The clip path stored on the new VideoModel below.
        final_path = prRecordedFile.getAbsolutePath();

        // Same folder listing as showVideoList, so the strip now includes the new clip.
        ArrayList<String> videoFolderList = null;
        File dirHiFive = new File(videoFolderPath);
        String[] files = dirHiFive.list();
        for (int j = 0; j < files.length; j++) {
            files[j] = videoFolderPath + "/" + files[j];
            videoFolderList = new ArrayList<>();
            for (String videoName : files) {
                videoFolderList.add(videoName);
            }
        }

        // The single model is replaced, now with the last clip's path and direction.
        arrayList.clear();
        videoModel = new VideoModel();
        videoModel.setVideoFolderList(videoFolderList);
        videoModel.setPath(final_path);
        videoModel.setOrientation(direction);
        arrayList.add(videoModel);
        if (arrayList.size() > 0) {
            videoAdapterTwo = new VideoAdapterTwo(this, arrayList, this);
            rvContentBottom.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            // notifyDataSetChanged is posted, so it runs after setAdapter below has attached the
            // new adapter.
            rvContentBottom.post(new Runnable() {

                public void run() {
                    videoAdapterTwo.notifyDataSetChanged();
                }
            });
            rvContentBottom.setAdapter(videoAdapterTwo);

        }

        // Brings the strip and intro image back after recording hid them.
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        ivIntro.setVisibility(View.VISIBLE);
    }

    /**
     * Setup calls must keep this order: unlock, sources, profile (which sets output format and
     * encoders), frame rate and limits, output file, preview surface, prepare, start. Any
     * exception shows a toast and returns false with prRecordInProcess still false, so the next
     * cover or tap tries to start again.
     */
    private boolean startRecording() {
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        ivIntro.setVisibility(View.GONE);
        try {
            // The camera must be unlocked before MediaRecorder.setCamera can use it.
            prCamera.unlock();
            prMediaRecorder.release();
            prMediaRecorder = new MediaRecorder();
            prMediaRecorder.setCamera(prCamera);
            prMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            prMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            prMediaRecorder.setProfile(CamcorderProfile.get(CamcorderProfile.QUALITY_720P));
            // 30 frames per second; the limits are 7,200,000 ms (two hours) and 1,600,000,000
            // bytes.
            prMediaRecorder.setVideoFrameRate(30);
            prMediaRecorder.setMaxDuration(7200000);
            prMediaRecorder.setMaxFileSize(1600000000L);
            // Marks the file to be shown rotated by 270 degrees on playback.
            prMediaRecorder.setOrientationHint(270);
            // The name is the direction word then the current time in milliseconds, e.g. "Left"
            // followed by the digits and ".mp4"; the word at the front is what onSensorChanged and
            // MergeVideo look for.
            prRecordedFile = new File(videoFolderPath + "/" + direction + System.currentTimeMillis() + ".mp4");
            prMediaRecorder.setOutputFile(prRecordedFile.getPath());
            prMediaRecorder.setPreviewDisplay(prSurfaceHolder.getSurface());
            prMediaRecorder.prepare();
            prMediaRecorder.start();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Recording could not start", Toast.LENGTH_SHORT).show();
            return false;
        }
        // Set only once the recorder has started.
        prRecordInProcess = true;
        return true;
    }

    /**
     * Accuracy changes need no action here.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Proximity is polled at the fastest rate so a cover toggles with little delay; direction
        // only needs the normal rate.
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY), SensorManager.SENSOR_DELAY_FASTEST);
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A running clip is finished and its timer stopped, then the preview. The flag is cleared
        // either way, and the sensors stay off until onResume registers them again.
        if (prRecordInProcess) {
            stopRecording();
            handler.removeCallbacks(runnable);
            prCamera.stopPreview();
        }
        prRecordInProcess = false;
        sensorManager.unregisterListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Also stops sensor events in case onPause did not run before destruction.
        sensorManager.unregisterListener(this);
        sensorManager = null;
    }


    /**
     * With more than one camera, each front-facing camera is opened and set up; with one camera,
     * Camera.open opens the first back-facing camera or returns null. A null camera ends the
     * activity.
     */
    public void surfaceCreated(SurfaceHolder holder) {
        int mNumberOfCameras;
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        mNumberOfCameras = Camera.getNumberOfCameras();
        if (mNumberOfCameras > 1) {
            // Find the front-facing camera
            for (int camIdx = 0; camIdx < Camera.getNumberOfCameras(); camIdx++) {

                Camera.getCameraInfo(camIdx, cameraInfo);
                int facing = cameraInfo.facing;

                // Any RuntimeException while opening or setting up is dropped; the camera stays as
                // it was, and prCamera is null if no camera opened.
                try {
                    // if camera is front camera
                    if (facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {

                        prCamera = Camera.open(camIdx);

                        int cameraRotationOffset = cameraInfo.orientation;

                        Camera.Parameters params = prCamera.getParameters();
                        prCamera.setParameters(params);
                        // parameters
                        Camera.Parameters p = prCamera.getParameters();

                        // a variable to control the picture rotation
                        if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                            // Adding 360 keeps the sum positive before the modulo: a sensor offset
                            // of 270 with degrees at -1 gives (270 + 360 - 1) % 360 = 269.
                            rotate = (cameraRotationOffset + 360 + degrees) % 360;
                        } else {
                            rotate = (cameraRotationOffset + 360 - degrees) % 360;
                        }

                        // adjust preview size
                        List<Camera.Size> previewSize = p.getSupportedPreviewSizes();
                        // Takes the third supported size, so the list must have at least three
                        // entries; a shorter list throws IndexOutOfBoundsException, which the
                        // catch drops.
                        Camera.Size mPreviewSize = previewSize.get(2);
                        p.setPreviewSize(mPreviewSize.width, mPreviewSize.height);

                        // adjust picture size
                        List<Camera.Size> pictureSize = p.getSupportedPictureSizes();
                        Camera.Size mPictureSize = pictureSize.get(2);
                        p.setPictureSize(mPictureSize.width, mPictureSize.height);

                        // some other effects
                        p.set("orientation", "portrait");
                        p.setRotation(rotate);

                        // Nothing applied to p takes effect until setParameters.
                        prCamera.setParameters(p);
                    }
                } catch (RuntimeException e) {
                }
            }
        } else {
            prCamera = Camera.open();
        }

        if (prCamera == null) {
            Toast.makeText(this, "Camera is not available!", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * Each surface change sets a 90-degree preview rotation for portrait, attaches the holder and
     * starts the preview. Any failure is dropped, which leaves the preview not running.
     */
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (prCamera != null && prSurfaceHolder.getSurface() != null) {
            try {
                prCamera.setDisplayOrientation(90);
                prCamera.setPreviewDisplay(prSurfaceHolder);
                prCamera.startPreview();
            } catch (Throwable t) {
            }
        }
    }

    /**
     * When the surface goes away mid-recording, the clip is finished and sensor listening ends, so
     * proximity cannot restart recording without a surface. The camera is released, and
     * surfaceCreated opens it again when the surface comes back.
     */
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (prRecordInProcess) {
            stopRecording();
            sensorManager.unregisterListener(this);
            sensorManager = null;
        }
        if (prCamera != null) {
            prCamera.release();
            prCamera = null;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // This id belongs to ivStopRecord: it stops the clip and resets the timer, leaving the
            // start button visible again.
            case R.id.iv_start_recoding:
                ivRecordStart.setVisibility(View.GONE);
                ivStopRecord.setVisibility(View.VISIBLE);
                runOnUiThread(new Runnable() {

                    public void run() {
                        stopRecording();

                    }
                });
                ivIntro.setVisibility(View.GONE);
                tvTimeElapsed.setVisibility(View.VISIBLE);
                ivRecordStart.setVisibility(View.VISIBLE);
                TimeBuff += MillisecondTime;
                handler.removeCallbacks(runnable);
                MillisecondTime = 0L;
                StartTime = 0L;
                TimeBuff = 0L;
                UpdateTime = 0L;
                Seconds = 0;
                Minutes = 0;
                break;
            // The manual start button; it starts a clip and the timer without any direction check.
            case R.id.iv_start_recoding_touch:
                ivRecordStart.setVisibility(View.GONE);
                ivStopRecord.setVisibility(View.VISIBLE);
                runOnUiThread(new Runnable() {

                    public void run() {
                        startRecording();

                    }
                });
                tvTimeElapsed.setVisibility(View.VISIBLE);
                StartTime = SystemClock.uptimeMillis();
                handler.postDelayed(runnable, 0);
                break;

            case R.id.iv_back_video:
                finish();
                break;

            // Delete, story and preview buttons each expand the action sheet with only their own
            // panel, and only when a clip is selected.
            case R.id.rl_delete:
                if (selectedStrings.isEmpty()) {
                    Toast.makeText(this, R.string.pls_select_video, Toast.LENGTH_SHORT).show();
                } else {
                    bottomSheetBehaviorvideo.setState(BottomSheetBehavior.STATE_EXPANDED);
                    rlPreview_dialog.setVisibility(View.GONE);
                    rlStory_dialog.setVisibility(View.GONE);
                    rlDelete_dialog.setVisibility(View.VISIBLE);
                }
                break;

            // Toggles selection mode. Leaving it clears the ticks by building a new adapter and
            // hides every action; entering it shows only delete, as story and preview wait for two
            // ticks.
            case R.id.rl_select ://-----user select and cancel video-----//
                selectedStrings.clear();
                    if (rlDelete.getVisibility() == View.VISIBLE) {
                        ivSelect.setImageResource(R.drawable.select);
                        tvSelect.setText(R.string.select);
                        if (arrayList.size() > 0) {
                            videoAdapterTwo = new VideoAdapterTwo(this, arrayList, this);
                            rvContentBottom.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
                            videoAdapterTwo.notifyDataSetChanged();
                            rvContentBottom.setAdapter(videoAdapterTwo);

                        }

                        rlDelete.setVisibility(View.INVISIBLE);
                        rlStory.setVisibility(View.INVISIBLE);
                        rlPreview.setVisibility(View.INVISIBLE);
                    } else {
                        ivSelect.setImageResource(R.drawable.cancle);
                        tvSelect.setText(R.string.cancel);
                        rlDelete.setVisibility(View.VISIBLE);
                    }


                break;

            case R.id.rl_story:
                if (selectedStrings.isEmpty()) {
                    Toast.makeText(this, R.string.pls_select_video, Toast.LENGTH_SHORT).show();
                } else {
                    bottomSheetBehaviorvideo.setState(BottomSheetBehavior.STATE_EXPANDED);
                    rlPreview_dialog.setVisibility(View.GONE);
                    rlDelete_dialog.setVisibility(View.GONE);
                    rlStory_dialog.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.rl_preview:
                if (selectedStrings.isEmpty()) {
                    Toast.makeText(this, R.string.pls_select_video, Toast.LENGTH_SHORT).show();
                } else {
                    bottomSheetBehaviorvideo.setState(BottomSheetBehavior.STATE_EXPANDED);
                    rlStory_dialog.setVisibility(View.GONE);
                    rlDelete_dialog.setVisibility(View.GONE);
                    rlPreview_dialog.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.tv_cancle_dialog:
                bottomSheetBehaviorvideo.setState(BottomSheetBehavior.STATE_HIDDEN);
                break;

            // The action sheet is hidden first; an empty selection only shows a toast.
            case R.id.tv_delete_video:
                bottomSheetBehaviorvideo.setState(BottomSheetBehavior.STATE_HIDDEN);
                if (selectedStrings.isEmpty()) {

                    Toast.makeText(this, R.string.pls_select_video, Toast.LENGTH_SHORT).show();
                    break;
                } else {

                    // Walking from the end means a removal never shifts an index not yet visited.
                    for (int i = arrayList.get(0).getVideoFolderList().size() - 1; i >= 0; i--) {
                        for (int j = 0; j < selectedStrings.size(); j++) {
                            if (arrayList.get(0).getVideoFolderList().get(i).contentEquals(selectedStrings.get(j))) {
                                // The inner remove drops the path from the clip list. Its boolean
                                // result is then passed to arrayList.remove, which matches no
                                // VideoModel, so the single model stays at index 0.
                                arrayList.remove(arrayList.get(0).getVideoFolderList().remove(arrayList.get(0).getVideoFolderList().get(i)));
                                break;
                            }
                        }
                    }
                    // Files are deleted from storage only after the list is updated; a path that
                    // no longer exists is skipped.
                    for (int i = 0; i < selectedStrings.size(); i++) {
                        File myFile = new File(selectedStrings.get(i));
                        if (myFile.exists()) {

                            myFile.delete();
                        }
                    }
                    // While clips remain, the activity restarts itself after 50 ms with no
                    // transition, so it reloads the folder and drops every tick.
                    if (arrayList.get(0).getVideoFolderList().size() > 0) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                                overridePendingTransition(0, 0);
                                startActivity(getIntent());
                                overridePendingTransition(0, 0);
                            }
                        }, 50);
                    }else {
                        rvContentBottom.post(new Runnable() {
                            @Override
                            public void run() {
                                videoAdapterTwo.notifyDataSetChanged();
                            }
                        });
                    }
                }
                // With no clips left, the strip sheet is hidden and selection mode ends.
                if (arrayList.get(0).getVideoFolderList().size() == 0) {
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                    ivSelect.setImageResource(R.drawable.select);
                    tvSelect.setText(R.string.select);
                    rlDelete.setVisibility(View.INVISIBLE);
                    rlStory.setVisibility(View.INVISIBLE);
                    rlPreview.setVisibility(View.INVISIBLE);
                }
                // Timer fields are zeroed just as after a stop.
                TimeBuff += MillisecondTime;
                handler.removeCallbacks(runnable);
                MillisecondTime = 0L;
                StartTime = 0L;
                TimeBuff = 0L;
                UpdateTime = 0L;
                Seconds = 0;
                Minutes = 0;
                break;

            case R.id.tv_create_story_vid:
                bottomSheetBehaviorvideo.setState(BottomSheetBehavior.STATE_HIDDEN);
               // This panel opens only with a non-empty selection, so this check turns back the
               // single-clip case.
               if (selectedStrings.size() == 1) {
                    Toast.makeText(this, R.string.pls_select_video, Toast.LENGTH_SHORT).show();
                } else {
                    // Sensors stop so a cover cannot start recording during merge and transcode.
                    sensorManager.unregisterListener(this);
                    new MergeVideo().execute();
                }
                break;
            case R.id.tv_priview_vid:
                bottomSheetBehaviorvideo.setState(BottomSheetBehavior.STATE_HIDDEN);
                if (selectedStrings.isEmpty()) {
                    Toast.makeText(this, R.string.pls_select_video, Toast.LENGTH_SHORT).show();
                } else {
                    // Preview gets the selected paths in tap order.
                    Intent intent = new Intent(this, VideoPreviewDisplay.class);
                    intent.putStringArrayListExtra(SELECTED_PATH_PREVIEW, selectedStrings);
                    startActivity(intent);
                }
                break;

        }
    }

    @Override
    public void onItemClickedTwo(int position, int getResult) {
        // In selection mode, a getResult of INVISIBLE (no tick yet) adds the tapped clip and any
        // other value removes it. Story and preview need at least two selected clips. Dropping to
        // one hides them, and dropping to zero leaves selection mode. Outside selection mode, a
        // tap opens the clip.
        if (rlDelete.getVisibility() == View.VISIBLE) {

            if(getResult==View.INVISIBLE){
                selectedStrings.add(arrayList.get(0).getVideoFolderList().get(position));
                if(selectedStrings.size()>=2) {
                    rlStory.setVisibility(View.VISIBLE);
                    rlPreview.setVisibility(View.VISIBLE);
                }
            }else{
                selectedStrings.remove(arrayList.get(0).getVideoFolderList().get(position));
                int size = selectedStrings.size();
                if (size == 0) {
                    rlDelete.setVisibility(View.INVISIBLE);
                    ivSelect.setImageResource(R.drawable.select);
                    tvSelect.setText(R.string.select);
                } else if (size == 1) {

                    rlStory.setVisibility(View.INVISIBLE);
                    rlPreview.setVisibility(View.INVISIBLE);
                }
            }

            // The adapter toggles the tick only after selectedStrings is updated.
            toggleSelectionTwo(position);
        } else {

            // Outside selection mode, the tapped path is passed alone to the single-clip player.
            Intent i = new Intent(this, VideoDisplay.class);
            i.putExtra(SELECTED_PATH_VIDEO, arrayList.get(0).getVideoFolderList().get(position));
            startActivity(i);
        }
    }

    /**
     * A long press enters selection mode and toggles the pressed clip. Returning true consumes the
     * press, so no plain click follows.
     */
    @Override
    public boolean onItemLongClickedTwo(int position, int getResult) {
        ivSelect.setImageResource(R.drawable.cancle);
        tvSelect.setText(R.string.cancel);
        rlDelete.setVisibility(View.VISIBLE);
        if (getResult == View.INVISIBLE) {
            selectedStrings.add(arrayList.get(0).getVideoFolderList().get(position));
        } else {
            selectedStrings.remove(arrayList.get(0).getVideoFolderList().get(position));
        }
        toggleSelectionTwo(position);
        return true;
    }

    /**
     * The adapter holds the tick state; this method only passes the position on.
     */
    private void toggleSelectionTwo(int position) {
        videoAdapterTwo.toggleSelection(position);
    }

    /**
     * Runs ffmpeg through LoadJNI on mFileName, draws the direction's watermark over it, and
     * writes a new file named with dir and the current time into the stories folder. It returns 0
     * on success and 1 otherwise.
     */
    public class TranscodingBackground extends AsyncTask<String, Integer, Integer> {


        protected void onPreExecute() {

            // Shown on the main thread before the work starts, and dismissed in onPostExecute.
            progressDialog = new CustomProgressDialog(VideoActivityTwo.this, R.style.progress_dialog_text_style);
            progressDialog.show();
        }

        @Override
        protected Integer doInBackground(String... paths) {

            // Stays empty when dir matches none of the three words.
            String[] complexCommand = new String[0];
            if ("Up".equalsIgnoreCase(dir)) {

                // "-y" overwrites without asking, "-strict experimental" lets older ffmpeg builds
                // use their experimental encoders, and "-b 3000k" asks for 3000 kbit/s video. For
                // Up, the image sits 5 px from the left edge, against the bottom.
                complexCommand = new String[]{"ffmpeg", "-y", "-i", mFileName, "-strict", "experimental", "-vf", watermarkUp + "[in][watermark] overlay=5:main_h-overlay_h [out]", "-b", "3000k", Constants.FILE_PATH_STORIES + dir + System.currentTimeMillis() + ".mp4"};

            } else if ("Left".equalsIgnoreCase(dir)) {

                // For Left, the image sits 5 px in from the right and bottom edges.
                complexCommand = new String[]{"ffmpeg", "-y", "-i", mFileName, "-strict", "experimental", "-vf", watermarkLeft + "[in][watermark] overlay=main_w-overlay_w-5:main_h-overlay_h-5 [out]", "-b", "3000k", Constants.FILE_PATH_STORIES + dir + System.currentTimeMillis() + ".mp4"};

            } else if ("Right".equalsIgnoreCase(dir)) {

                // For Right, the image sits 5 px in from the top-left corner.
                complexCommand = new String[]{"ffmpeg", "-y", "-i", mFileName, "-strict", "experimental", "-vf", watermarkRight + "[in][watermark] overlay=5:5 [out]", "-b", "3000k", Constants.FILE_PATH_STORIES + dir + System.currentTimeMillis() + ".mp4"};

            }

            // Clips named with no direction leave no command, which counts as a failure.
            if (complexCommand.length == 0) {
                return 1;
            }
            LoadJNI vk = new LoadJNI();
            int made = 1;
            try {
                // The second argument is the app's files folder with a trailing slash. The task
                // returns 0 only when ffmpeg ran without failing; a later failure is swallowed.
                vk.run(complexCommand, getApplicationContext().getFilesDir().getAbsolutePath() + "/", getApplicationContext());
                made = 0;
                GeneralUtils.copyFileToFolder("dd", Constants.FILE_PATH_STORIES);

            } catch (Throwable e) {

            }

            return made;
        }


        /**
         * ffmpeg progress is not reported; the dialog stays up until onPostExecute.
         */
        protected void onProgressUpdate(Integer... progress) {
        }

        @Override
        protected void onCancelled() {
            Log.i("ffmpeg4android", "onCancelled");

            super.onCancelled();
        }

        /**
         * Runs on the main thread after doInBackground returns its result.
         */
        protected void onPostExecute(Integer result) {
            Log.i("ffmpeg4android", "onPostExecute");
            super.onPostExecute(result);

            // The stories screen opens, and this activity finishes, only while the progress dialog
            // is showing and ffmpeg made the story.
            if (progressDialog.isShowing() && progressDialog != null) {
                progressDialog.dismiss();
                if (result != 0) {
                    Toast.makeText(VideoActivityTwo.this, "Story could not be created", Toast.LENGTH_LONG).show();
                    return;
                }
                startActivity(new Intent(VideoActivityTwo.this, StroiesActivity.class).putExtra(CREATE_STORY_BUTTON, "show"));
                finish();
            }
        }
    }

    /**
     * Joins the selected clips end to end with mp4parser, writes watermark.mp4 into the stories
     * folder, and passes it on to TranscodingBackground.
     */
    public class MergeVideo extends AsyncTask<String, Integer, String> {

        protected void onPreExecute() {

            progressDialog = new CustomProgressDialog(VideoActivityTwo.this, R.style.progress_dialog_text_style);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            Movie[] inMovies;
            String s = null;
            try {

                // One Movie per selected path, in tap order; MovieCreator.build throws if a path
                // cannot be read, and the catch then leaves s null.
                inMovies = new Movie[selectedStrings.size()];
                for (int i = 0; i < selectedStrings.size(); i++) {
                    inMovies[i] = MovieCreator.build(selectedStrings.get(i));
                    // dir is taken from the first selected clip only, and is set again to the same
                    // value on each pass. "Up" is tested first, so UpSideDown clips give "Up".
                    if (selectedStrings.get(0).contains("Up")) {
                        dir = "Up";
                    } else if (selectedStrings.get(0).contains("Left")) {
                        dir = "Left";
                    } else if (selectedStrings.get(0).contains("Right")) {
                        dir = "Right";
                    }
                }
                List<Track> videoTracks = new LinkedList<>();
                List<Track> audioTracks = new LinkedList<>();

                // Tracks are split by their handler type, "soun" for audio and "vide" for video,
                // keeping clip order within each list.
                for (Movie m : inMovies) {
                    for (Track t : m.getTracks()) {
                        if (t.getHandler().equals("soun")) {
                            audioTracks.add(t);
                        }
                        if (t.getHandler().equals("vide")) {
                            videoTracks.add(t);
                        }
                    }
                }

                Movie result = new Movie();

                // Each AppendTrack plays its tracks one after another, so the result has at most
                // one audio and one video track covering every clip.
                if (audioTracks.size() > 0) {
                    result.addTrack(new AppendTrack(audioTracks.toArray(new Track[audioTracks.size()])));
                }

                if (videoTracks.size() > 0) {
                    result.addTrack(new AppendTrack(videoTracks.toArray(new Track[videoTracks.size()])));
                }


                Container out = new DefaultMp4Builder().build(result);
                // The merged file always goes to the same watermark.mp4 in the stories folder. Its
                // path is left in mFileName for TranscodingBackground.
                FileChannel fc = new RandomAccessFile(Constants.FILE_PATH_STORIES + "watermark.mp4", "rw").getChannel();
                try {
                    out.writeContainer(fc);
                } finally {
                    fc.close();
                }

                File file = new File(Constants.FILE_PATH_STORIES + "watermark.mp4");
                mFileName = file.getAbsolutePath();
                // Shows the merged path in a toast; Toast must be shown from the main thread.
                runOnUiThread(new Runnable() {

                    public void run() {
                        Toast.makeText(VideoActivityTwo.this, mFileName, Toast.LENGTH_SHORT).show();
                    }
                });
                // s stays null if any step threw.
                s = mFileName;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return s;
        }

        protected void onPostExecute(String value) {
            // The dialog is dismissed here, and TranscodingBackground shows its own.
            if (progressDialog.isShowing() && progressDialog != null) {
                progressDialog.dismiss();
            }

            super.onPostExecute(value);

            // Decides on mFileName rather than value; mFileName is set only after the merged file
            // has been written.
            if (!TextUtils.isEmpty(mFileName)) {
                new TranscodingBackground().execute();
            } else {
                Toast.makeText(getApplicationContext(), mFileName + " not found", Toast.LENGTH_LONG).show();
            }
        }

    }

    /**
     * Back closes the screen. Every key returns true, so no key reaches the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return true;
    }

}
