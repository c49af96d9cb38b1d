/*
 * Drives the stories grid screen under Robolectric against real files in the stories folder. Each
 * test starts from a cleared tree with all permissions granted and two clips whose durations are
 * faked through the media-metadata shadow. It opens the screen through open, then checks the grid,
 * the per-story sheet of play, share and delete, and multi-select deletion. Grid positions are
 * mapped back to files with storyAt, so the assertions hold only while the screen lists the folder
 * in the same order as File.list.
 */
package com.telrotra.activity;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.telrotra.R;
import com.telrotra.TestFiles;
import com.telrotra.utile.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StroiesActivityTest {
    /**
     * Both clips are created in setUp; their names carry no duration, which comes only from the
     * metadata registered for each path.
     */
    private static final String UP = Constants.FILE_PATH_STORIES + "Up1000.mp4";
    private static final String LEFT = Constants.FILE_PATH_STORIES + "Left2000.mp4";

    @Before
    public void setUp() throws Exception {
        TestFiles.clean();
        TestFiles.grantAll();
        TestFiles.clip(UP);
        TestFiles.clip(LEFT);
        // Durations are in milliseconds: 65400 ms is 65 s, shown as 1:05, and 3000 ms is shown as
        // 0:03.
        ShadowMediaMetadataRetriever.addMetadata(UP, MediaMetadataRetriever.METADATA_KEY_DURATION, "65400");
        ShadowMediaMetadataRetriever.addMetadata(LEFT, MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
    }

    /**
     * Idling the main looper after setup runs any work the screen posted while starting, so the
     * grid is filled before a test looks at it.
     */
    static StroiesActivity open(Intent intent) {
        StroiesActivity activity = Robolectric.buildActivity(StroiesActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Builds the full path of the file at a grid position, relying on the grid using File.list
     * order; the array index throws if the position is past the folder's entries.
     */
    private static String storyAt(int position) {
        return Constants.FILE_PATH_STORIES + new File(Constants.FILE_PATH_STORIES).list()[position];
    }

    @Test
    public void gridShowsEachStoryWithItsDurationThenTheCreateTile() throws Exception {
        // A watermark clip is placed beside the stories; the screen removes it on open, so it
        // never takes a grid slot.
        TestFiles.clip(Constants.FILE_PATH_STORIES + "watermark.mp4");
        StroiesActivity activity = open(null);

        assertFalse(new File(Constants.FILE_PATH_STORIES + "watermark.mp4").exists());
        // Three items: the two stories plus a trailing create tile.
        assertEquals(3, ((RecyclerView) activity.findViewById(R.id.rv_story)).getAdapter().getItemCount());
        for (int position = 0; position < 2; position++) {
            String label = ((TextView) TestFiles.item(activity, R.id.rv_story, position).findViewById(R.id.grid_item_label_stories)).getText().toString();
            // The order of UP and LEFT in the folder listing is not fixed, so the expected label
            // is picked by which file sits at this position.
            assertEquals(storyAt(position).equals(UP) ? "1:05" : "0:03", label);
        }
        View create = TestFiles.item(activity, R.id.rv_story, 2);
        assertEquals(View.VISIBLE, create.findViewById(R.id.tv_create_new_story).getVisibility());
        // Tapping the create tile starts the new-story screen and finishes this one.
        create.performClick();
        assertEquals(NewStroyActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aStoryWithNoReadableDurationIsListedWithoutOne() throws Exception {
        // An empty file has no metadata registered, so its duration cannot be read; it is still
        // listed, giving four items, with an empty label.
        new File(Constants.FILE_PATH_STORIES + "Right3000.mp4").createNewFile();
        StroiesActivity activity = open(null);

        assertEquals(4, ((RecyclerView) activity.findViewById(R.id.rv_story)).getAdapter().getItemCount());
        // The empty file's position is looked up in the folder listing rather than assumed.
        int position = Arrays.asList(new File(Constants.FILE_PATH_STORIES).list()).indexOf("Right3000.mp4");
        TextView label = (TextView) TestFiles.item(activity, R.id.rv_story, position).findViewById(R.id.grid_item_label_stories);
        assertEquals("", label.getText().toString());
    }

    @Test
    public void openedAfterMakingAStoryTheGridHasNoCreateTile() {
        // Passing the create-story extra with the value show, as the clip screen does after making
        // a story, drops the create tile and leaves just the two stories.
        StroiesActivity activity = open(new Intent(RuntimeEnvironment.getApplication(), StroiesActivity.class)
                .putExtra(VideoActivityTwo.CREATE_STORY_BUTTON, "show"));
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.rv_story)).getAdapter().getItemCount());
    }

    @Test
    public void tappedStoryIsPlayedSharedAndDeletedFromTheSheet() {
        StroiesActivity activity = open(null);
        String story = storyAt(0);
        // Tapping a story opens the rl_display sheet for it.
        TestFiles.item(activity, R.id.rv_story, 0).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_display).getVisibility());

        activity.findViewById(R.id.tv_play).performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoDisplay.class.getName(), play.getComponent().getClassName());
        // The player receives the story's full path under STORIES_PATH.
        assertEquals(story, play.getStringExtra(StroiesActivity.STORIES_PATH));

        // The story is tapped again before each action, so its sheet is open whatever the previous
        // action did to it.
        TestFiles.item(activity, R.id.rv_story, 0).performClick();
        activity.findViewById(R.id.tv_share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/mp4", send.getType());
        // Sharing wraps an ACTION_SEND of type video/mp4, carrying a file URI of the story, in a
        // chooser.
        assertEquals(Uri.fromFile(new File(story)), send.getParcelableExtra(Intent.EXTRA_STREAM));

        TestFiles.item(activity, R.id.rv_story, 0).performClick();
        activity.findViewById(R.id.tv_delete_display).performClick();
        // Deleting removes the file and restarts the screen: this one finishes and a fresh
        // StroiesActivity is started.
        assertFalse(new File(story).exists());
        assertTrue(activity.isFinishing());
        assertEquals(StroiesActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void selectedStoriesAreDeletedTogether() {
        StroiesActivity activity = open(null);
        // iv_select toggles selection mode; the delete icon is visible only while the mode is on.
        activity.findViewById(R.id.iv_select).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_delete).getVisibility());
        activity.findViewById(R.id.iv_delete).performClick();
        // Deleting with nothing selected only shows the please-select toast.
        assertEquals(activity.getString(R.string.pls_select_video), ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.iv_select).performClick();
        assertFalse(activity.findViewById(R.id.iv_delete).getVisibility() == View.VISIBLE);

        // A long click enters selection and picks the first story; a plain click then adds the
        // second, which shows its tick.
        TestFiles.item(activity, R.id.rv_story, 0).performLongClick();
        TestFiles.item(activity, R.id.rv_story, 1).performClick();
        assertEquals(View.VISIBLE, TestFiles.item(activity, R.id.rv_story, 1).findViewById(R.id.iv_select_stories).getVisibility());
        activity.findViewById(R.id.iv_delete).performClick();
        // The delete icon opens the rl_delete confirmation, and tv_delete confirms it.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_delete).getVisibility());
        activity.findViewById(R.id.tv_delete).performClick();
        // Advancing the main looper by 500 ms lets delayed work posted after the confirmation run
        // before the files are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        assertFalse(new File(UP).exists());
        assertFalse(new File(LEFT).exists());
        assertTrue(activity.isFinishing());
    }
}
