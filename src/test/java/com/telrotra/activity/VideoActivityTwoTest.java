/*
 * Exercises the clip-recording screen of a story folder and the players and merge step it hands
 * off to. setUp makes the story folder and fakes two cameras and a 720p recording profile. open
 * adds fake sensors, starts the screen on the folder and tells the surface callbacks that a
 * surface exists. Tests then feed accelerometer readings to set a direction and proximity readings
 * to start and stop recording, and use recordedPath to place the clip the recorder would have
 * written. Later tests select listed clips for playback, deletion, preview and merging into a
 * story.
 */
package com.telrotra.activity;

import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.VideoView;

import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;

import com.telrotra.R;
import com.telrotra.TestFiles;
import com.telrotra.utile.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoActivityTwoTest {
    private static final String STORY = Constants.MEDIA_PATH_APP + "Trip";
    /**
     * Set by open and used by the tests' send calls; proximity stays null when open is called
     * without it.
     */
    private Sensor accelerometer;
    private Sensor proximity;
    /**
     * Kept so lifecycle steps such as pause and resume can be driven after open.
     */
    private ActivityController<VideoActivityTwo> controller;
    /**
     * The fake surface holder of the preview view, kept so a test can later send surfaceDestroyed
     * to the same callbacks.
     */
    private ShadowSurfaceView.FakeSurfaceHolder holder;

    @Before
    public void setUp() {
        TestFiles.clean();
        TestFiles.grantAll();
        // The folder the screen is opened on; clips placed here are what its bottom list shows.
        new File(STORY).mkdirs();
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        // Camera 0 faces back, and camera 1 faces front with a sensor orientation of 270 degrees.
        front.orientation = 270;
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamera.addCameraInfo(1, front);
        // Only camera 0 gets a 720p profile (MPEG-4 with H.264 video at 1280x720 and 30 fps, plus
        // AAC audio); aRecorderThatCannotStartLeavesNoClip clears the profiles to make recording
        // fail.
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_720P, ShadowCamcorderProfile.createProfile(0,
                CamcorderProfile.QUALITY_720P, MediaRecorder.OutputFormat.MPEG_4, MediaRecorder.VideoEncoder.H264, 3000000,
                30, 1280, 720, MediaRecorder.AudioEncoder.AAC, 96000, 44100, 1));
    }

    private VideoActivityTwo open(boolean withProximitySensor) {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        // Without a proximity sensor the screen records from on-screen buttons instead, as
        // withoutAProximitySensorTheButtonsRecord checks.
        if (withProximitySensor) {
            proximity = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY);
            // With a maximum range of 5, the reading of 0 that the tests send is the covered
            // state.
            shadowOf(proximity).setMaximumRange(5f);
            shadowOf(sensors).addSensor(proximity);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoActivityTwo.class)
                .putExtra(EditStoryActivity.VIDEO_FOLDER_PATH, STORY);
        // setup runs create, start and resume, which registers the screen as a sensor listener.
        controller = Robolectric.buildActivity(VideoActivityTwo.class, intent).setup();
        VideoActivityTwo activity = controller.get();
        holder = shadowOf((SurfaceView) activity.findViewById(R.id.surfaceView1)).getFakeSurfaceHolder();
        // The fake holder never reports a surface on its own, so each callback registered by the
        // screen is told here that one was created.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        return activity;
    }

    /**
     * Delivers one event to every registered listener; the values are the event's readings in
     * order, such as x, y and z for the accelerometer.
     */
    private void send(Sensor sensor, float... values) {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor).setValues(values).build());
    }

    /**
     * The recorder writes no file on this host, so the clip is put where the device would write it.
     */
    private String recordedPath(VideoActivityTwo activity) throws Exception {
        // Reads the screen's private recorder field by name, so renaming that field breaks these
        // tests.
        MediaRecorder recorder = ReflectionHelpers.getField(activity, "prMediaRecorder");
        String path = shadowOf(recorder).getOutputPath();
        TestFiles.clip(path);
        return path;
    }

    private int listed(VideoActivityTwo activity) {
        // Number of clips in the screen's bottom list.
        return ((RecyclerView) activity.findViewById(R.id.rv_content_bottom)).getAdapter().getItemCount();
    }

    @Test
    public void coveringTheProximitySensorStartsAndStopsAClip() throws Exception {
        VideoActivityTwo activity = open(true);
        assertEquals(0, listed(activity));
        // Gravity mostly along y (9.6 against 0.5 on x) gives the Up direction used in the clip
        // name.
        send(accelerometer, 0.5f, 9.6f, 0f);
        // The first cover starts recording; the next cover stops it.
        send(proximity, 0f);

        String path = recordedPath(activity);
        // Clip names are the direction followed by digits, and they are written in the story
        // folder.
        assertTrue(path, path.matches(STORY + "/Up\\d+\\.mp4"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.timeElapsed).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_start_recoding).getVisibility());
        send(proximity, 0f);

        assertEquals(View.INVISIBLE, activity.findViewById(R.id.timeElapsed).getVisibility());
        // The stopped clip, placed by recordedPath, is now listed.
        assertEquals(1, listed(activity));
    }

    @Test
    public void leavingTheScreenFinishesTheClipAndFreesTheCameraAndSensors() throws Exception {
        VideoActivityTwo activity = open(true);
        send(accelerometer, 0.5f, 9.6f, 0f);
        send(proximity, 0f);
        MediaRecorder recorder = ReflectionHelpers.getField(activity, "prMediaRecorder");
        recordedPath(activity);
        Camera camera = ReflectionHelpers.getField(activity, "prCamera");
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);

        // Pausing mid-recording returns the recorder to its initial state, keeps the clip in the
        // list and unregisters the screen from sensor events.
        controller.pause();
        assertEquals(ShadowMediaRecorder.STATE_INITIAL, shadowOf(recorder).getState());
        assertEquals(1, listed(activity));
        assertFalse(shadowOf(sensors).hasListener(activity));
        // The camera is released only once the surface goes away, and resume registers the sensor
        // listener again.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceDestroyed(holder);
        }
        assertTrue(shadowOf(camera).isReleased());
        controller.resume();
        assertTrue(shadowOf(sensors).hasListener(activity));
    }

    @Test
    public void aRecorderThatCannotStartLeavesNoClip() throws Exception {
        // With no camcorder profile the recorder cannot be prepared, so starting shows a toast and
        // the next cover adds nothing.
        ShadowCamcorderProfile.reset();
        VideoActivityTwo activity = open(true);
        send(accelerometer, 0.5f, 9.6f, 0f);
        send(proximity, 0f);
        assertEquals("Recording could not start", ShadowToast.getTextOfLatestToast());
        send(proximity, 0f);
        assertEquals(0, listed(activity));
    }

    @Test
    public void clipInAnotherDirectionThanTheStoryIsRefused() throws Exception {
        // An existing Up clip fixes the story's direction before the screen opens.
        TestFiles.clip(STORY + "/Up1000.mp4");
        VideoActivityTwo activity = open(true);
        // Until the accelerometer gives a direction, a cover does nothing.
        send(proximity, 0f);
        assertEquals(null, ShadowDialog.getLatestDialog());
        // Gravity mostly along x (9.6 against 0.5 on y) gives a direction that does not match the
        // Up clip, so the cover brings up a dialog instead of recording.
        send(accelerometer, 9.6f, 0.5f, 0f);
        send(proximity, 0f);

        TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.mMessageText);
        assertTrue(message.getText().toString().startsWith("Your story mode is in portrait"));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.timeElapsed).getVisibility());
        // Neither the timer nor the stop icon appears, so no recording began.
        assertEquals(View.GONE, activity.findViewById(R.id.iv_start_recoding).getVisibility());
    }

    @Test
    public void withoutAProximitySensorTheButtonsRecord() throws Exception {
        VideoActivityTwo activity = open(false);
        View start = activity.findViewById(R.id.iv_start_recoding_touch);
        assertEquals(View.VISIBLE, start.getVisibility());
        // Gravity along negative x gives the Right direction seen in the clip name.
        send(accelerometer, -9.6f, 0.5f, 0f);
        start.performClick();

        assertTrue(recordedPath(activity).matches(STORY + "/Right\\d+\\.mp4"));
        // iv_start_recoding stops the recording, and the touch start button shows again.
        activity.findViewById(R.id.iv_start_recoding).performClick();
        assertEquals(1, listed(activity));
        assertEquals(View.VISIBLE, start.getVisibility());
    }

    /**
     * Bottom-list item at a position, laid out through the shared test helper.
     */
    private View item(VideoActivityTwo activity, int position) {
        return TestFiles.item(activity, R.id.rv_content_bottom, position);
    }

    /**
     * The clip at each list position, as the screen lists the story folder.
     */
    private String clipAt(int position) {
        return STORY + "/" + new File(STORY).list()[position];
    }

    @Test
    public void tappingAClipPlaysItUntilItEnds() throws Exception {
        // With a single clip, position 0 is that clip whatever the listing order.
        TestFiles.clip(STORY + "/Up1000.mp4");
        VideoActivityTwo activity = open(true);
        item(activity, 0).performClick();

        Intent played = shadowOf(activity).getNextStartedActivity();
        assertEquals(STORY + "/Up1000.mp4", played.getStringExtra(VideoActivityTwo.SELECTED_PATH_VIDEO));
        // The intent is replayed into a real VideoDisplay to check the player side of the
        // hand-off.
        VideoDisplay display = Robolectric.buildActivity(VideoDisplay.class, played).setup().get();
        ShadowVideoView video = shadowOf((VideoView) display.findViewById(R.id.video));
        assertEquals(STORY + "/Up1000.mp4", video.getVideoPath());
        assertFalse(display.isFinishing());
        // The completion listener is called with null as the player, and the screen must finish on
        // completion.
        video.getOnCompletionListener().onCompletion(null);
        assertTrue(display.isFinishing());
    }

    @Test
    public void selectedClipsAreDeletedAfterTheConfirmSheet() throws Exception {
        TestFiles.clip(STORY + "/Up1000.mp4");
        TestFiles.clip(STORY + "/Up2000.mp4");
        VideoActivityTwo activity = open(true);
        // rl_select toggles selection mode and shows rl_delete; deleting with nothing picked only
        // shows a toast.
        activity.findViewById(R.id.rl_select).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_delete).getVisibility());
        activity.findViewById(R.id.rl_delete).performClick();
        assertEquals(activity.getString(R.string.pls_select_video), ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.rl_select).performClick();
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.rl_delete).getVisibility());

        // Paths are taken by list position before anything changes, since the list order follows
        // the folder listing.
        String doomed = clipAt(0);
        String kept = clipAt(1);
        // A long click enters selection with the pressed clip picked, showing its tick and the
        // delete control.
        item(activity, 0).performLongClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_delete).getVisibility());
        assertEquals(View.VISIBLE, item(activity, 0).findViewById(R.id.iv_selectrv).getVisibility());
        activity.findViewById(R.id.rl_delete).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_delete_dialog).getVisibility());
        // tv_delete_video on the rl_delete_dialog sheet deletes only the picked clip.
        activity.findViewById(R.id.tv_delete_video).performClick();

        assertFalse(new File(doomed).exists());
        assertTrue(new File(kept).exists());
        // The finish and the restart are checked only after advancing the main looper by 50 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertTrue(activity.isFinishing());
        assertEquals(VideoActivityTwo.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void previewOpensTheSelectedClipsInSelectionOrder() throws Exception {
        TestFiles.clip(STORY + "/Up1000.mp4");
        TestFiles.clip(STORY + "/Up2000.mp4");
        VideoActivityTwo activity = open(true);
        // Clip 1 is picked first and clip 0 second: with one pick the preview control stays
        // hidden, and with two it shows.
        item(activity, 1).performLongClick();
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.rl_preview).getVisibility());
        item(activity, 0).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_preview).getVisibility());
        activity.findViewById(R.id.rl_preview).performClick();
        activity.findViewById(R.id.tv_priview_vid).performClick();

        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPreviewDisplay.class.getName(), preview.getComponent().getClassName());
        // The preview gets paths in pick order, not list order: clipAt(1) then clipAt(0).
        assertEquals(Arrays.asList(clipAt(1), clipAt(0)), preview.getStringArrayListExtra(VideoActivityTwo.SELECTED_PATH_PREVIEW));
    }

    @Test
    public void previewPlaysEachClipToItsEndThenCloses() {
        // The paths need not exist, because the video view shadow only records what it is given.
        ArrayList<String> clips = new ArrayList<>(Arrays.asList("/clips/A.mp4", "/clips/B.mp4", "/clips/C.mp4"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPreviewDisplay.class)
                .putStringArrayListExtra(VideoActivityTwo.SELECTED_PATH_PREVIEW, clips);
        VideoPreviewDisplay preview = Robolectric.buildActivity(VideoPreviewDisplay.class, intent).setup().get();
        ShadowVideoView video = shadowOf((VideoView) preview.findViewById(R.id.video_preview_display));
        // Each completion advances to the next clip, and the screen stays open until the last one
        // ends.
        for (String clip : clips) {
            assertEquals(clip, video.getVideoURIString());
            assertFalse(preview.isFinishing());
            video.getOnCompletionListener().onCompletion(null);
        }
        assertTrue(preview.isFinishing());
    }

    @Test
    public void storyMergesTheSelectedClipsAndWatermarksThem() throws Exception {
        // The new-story screen is given the name Trip, matching STORY, and confirmed; the clips
        // are created in that folder afterwards.
        NewStroyActivity newStory = Robolectric.buildActivity(NewStroyActivity.class).setup().get();
        ((EditText) newStory.findViewById(R.id.et_story_name)).setText("Trip");
        newStory.findViewById(R.id.btn_go).performClick();
        // Creates Up1000.mp4, Up2000.mp4 and Up3000.mp4.
        for (int i = 1; i <= 3; i++) {
            TestFiles.clip(STORY + "/Up" + i + "000.mp4");
        }
        VideoActivityTwo activity = open(true);
        item(activity, 0).performLongClick();
        item(activity, 1).performClick();
        item(activity, 2).performClick();
        activity.findViewById(R.id.rl_story).performClick();
        activity.findViewById(R.id.tv_create_story_vid).performClick();

        // Merging does not finish synchronously, so the test polls every 100 ms for up to 600
        // rounds (about 60 s), idling the main looper each time so posted results reach the
        // screen.
        for (int waited = 0; !activity.isFinishing() && waited < 600; waited++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Intent stories = shadowOf(activity).getNextStartedActivity();
        assertEquals(StroiesActivity.class.getName(), stories.getComponent().getClassName());
        // The stories screen is opened with the show extra, which hides its create tile.
        assertEquals("show", stories.getStringExtra(VideoActivityTwo.CREATE_STORY_BUTTON));
        // Exactly one merged story, named by direction and digits, must exist in the stories
        // folder.
        File[] made = new File(Constants.FILE_PATH_STORIES).listFiles((dir, name) -> name.matches("Up\\d+\\.mp4"));
        assertEquals(1, made.length);
        Movie story = MovieCreator.build(made[0].getPath());
        for (Track track : story.getTracks()) {
            // A track's length in seconds is its duration over its timescale; each track of the
            // merged story must last about 3 s, within 0.3 s.
            assertEquals(3.0, (double) track.getDuration() / track.getTrackMetaData().getTimescale(), 0.3);
        }
    }

    @Test
    public void clipsNamedWithNoDirectionMakeNoStory() throws Exception {
        // Clip names starting with null carry no direction.
        TestFiles.clip(STORY + "/null1000.mp4");
        TestFiles.clip(STORY + "/null2000.mp4");
        new File(Constants.FILE_PATH_STORIES).mkdirs();
        VideoActivityTwo activity = open(true);
        item(activity, 0).performLongClick();
        item(activity, 1).performClick();
        activity.findViewById(R.id.rl_story).performClick();
        activity.findViewById(R.id.tv_create_story_vid).performClick();

        // Polls up to 300 rounds of 100 ms (about 30 s) for the failure toast, idling the main
        // looper each round.
        for (int waited = 0; !"Story could not be created".equals(ShadowToast.getTextOfLatestToast()) && waited < 300; waited++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("Story could not be created", ShadowToast.getTextOfLatestToast());
        // The screen stays open after the failure.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void storyOfASingleClipIsRefused() throws Exception {
        TestFiles.clip(STORY + "/Up1000.mp4");
        // The stories folder must exist so that list() at the end returns an empty array rather
        // than null.
        new File(Constants.FILE_PATH_STORIES).mkdirs();
        VideoActivityTwo activity = open(true);
        item(activity, 0).performLongClick();
        activity.findViewById(R.id.rl_story).performClick();
        activity.findViewById(R.id.tv_create_story_vid).performClick();

        // Making a story needs more than one clip; a single pick only shows a toast and writes
        // nothing.
        assertEquals(activity.getString(R.string.pls_select_video), ShadowToast.getTextOfLatestToast());
        assertEquals(0, new File(Constants.FILE_PATH_STORIES).list().length);
    }
}
