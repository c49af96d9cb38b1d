/*
 * Tests EditStoryActivity against real folders under MEDIA_PATH_APP. setUp clears them, grants
 * permissions, and makes two story folders with one clip each plus one empty folder. The tests
 * check that loading the grid deletes empty folders and skips plain files, and that folders are
 * listed and then followed by a create tile. They also check that tapping a folder opens the
 * recording screen on its first clip, and that selected folders are removed whole before the
 * screen finishes.
 */
package com.telrotra.activity;

import android.content.Intent;
import android.os.Build;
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
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EditStoryActivityTest {
    private static final String TRIP = Constants.MEDIA_PATH_APP + "Trip";
    private static final String PARTY = Constants.MEDIA_PATH_APP + "Party";

    @Before
    public void setUp() throws Exception {
        TestFiles.clean();
        TestFiles.grantAll();
        TestFiles.clip(TRIP + "/Up1000.mp4");
        TestFiles.clip(PARTY + "/Left2000.mp4");
        new File(Constants.MEDIA_PATH_APP + "Empty").mkdirs();
    }

    private EditStoryActivity open() {
        EditStoryActivity activity = Robolectric.buildActivity(EditStoryActivity.class).setup().get();
        // Idling lets work that the activity posts during setup finish before the grid is read.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String folderAt(int position) {
        // The expected order comes from File.list itself, because that order is not guaranteed;
        // the test follows it instead of assuming which story comes first.
        return Constants.MEDIA_PATH_APP + new File(Constants.MEDIA_PATH_APP).list()[position];
    }

    @Test
    public void gridShowsEachStoryFolderByNameThenTheCreateTile() {
        EditStoryActivity activity = open();

        // Opening the grid has already removed the empty folder, so three items means two stories
        // plus the create tile.
        assertFalse(new File(Constants.MEDIA_PATH_APP + "Empty").exists());
        assertEquals(3, ((RecyclerView) activity.findViewById(R.id.rv_edit_story)).getAdapter().getItemCount());
        for (int position = 0; position < 2; position++) {
            TextView label = (TextView) TestFiles.item(activity, R.id.rv_edit_story, position).findViewById(R.id.grid_item_label);
            assertEquals(new File(folderAt(position)).getName(), label.getText().toString());
        }
        View create = TestFiles.item(activity, R.id.rv_edit_story, 2);
        assertEquals(View.VISIBLE, create.findViewById(R.id.tv_create_new_story).getVisibility());
        create.performClick();
        assertEquals(NewStroyActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void regularFilesAndEmptyFoldersAreNotListed() throws Exception {
        // A plain file in the media folder must not become a grid item.
        new File(Constants.MEDIA_PATH_APP + "notes.txt").createNewFile();
        EditStoryActivity activity = open();
        assertEquals(3, ((RecyclerView) activity.findViewById(R.id.rv_edit_story)).getAdapter().getItemCount());

        // Below API 23 the grid is built at once, before any empty folder is removed.
        new File(Constants.MEDIA_PATH_APP + "Empty").mkdirs();
        // SDK_INT is forced to 22 only for this second open, and the finally block resets it so
        // that later tests in the JVM do not run as API 22.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 22);
        try {
            activity = open();
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
        }
        assertFalse(new File(Constants.MEDIA_PATH_APP + "Empty").exists());
        assertEquals(3, ((RecyclerView) activity.findViewById(R.id.rv_edit_story)).getAdapter().getItemCount());
    }

    @Test
    public void tappedFolderOpensTheRecordingScreenOnIt() {
        EditStoryActivity activity = open();
        String folder = folderAt(0);
        TestFiles.item(activity, R.id.rv_edit_story, 0).performClick();

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoActivityTwo.class.getName(), intent.getComponent().getClassName());
        assertEquals(folder, intent.getStringExtra(EditStoryActivity.VIDEO_FOLDER_PATH));
        // The file extra is the folder path plus its first listed entry, which is the single clip
        // that setUp put in that folder.
        assertEquals(folder + "/" + new File(folder).list()[0], intent.getStringExtra(EditStoryActivity.VIDEO_FILE_PATH));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void selectedFoldersAreDeletedWhole() {
        EditStoryActivity activity = open();
        // Entering select mode and deleting with nothing chosen must only show the
        // pls_select_video toast.
        activity.findViewById(R.id.iv_select).performClick();
        activity.findViewById(R.id.iv_delete).performClick();
        assertEquals(activity.getString(R.string.pls_select_video), ShadowToast.getTextOfLatestToast());

        // With select mode on, both a tap and a long press are expected to mark an item, so both
        // stories end up chosen.
        TestFiles.item(activity, R.id.rv_edit_story, 0).performClick();
        TestFiles.item(activity, R.id.rv_edit_story, 1).performLongClick();
        activity.findViewById(R.id.iv_delete).performClick();
        // tv_delete confirms; the folders must be gone at once, while the finish is checked only
        // after the main looper has advanced by 500 ms.
        activity.findViewById(R.id.tv_delete).performClick();

        assertFalse(new File(TRIP).exists());
        assertFalse(new File(PARTY).exists());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(activity.isFinishing());
    }
}
