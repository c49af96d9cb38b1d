/*
 * Runs NewStroyActivity with permissions already granted and the app folders emptied, so
 * createStory goes straight to making folders. One test types a name and checks the story folder,
 * stories folder and watermark files, plus the intent to the recording screen. The other checks
 * that a name of only spaces shows the error dialog and changes nothing.
 */
package com.telrotra.activity;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.telrotra.R;
import com.telrotra.TestFiles;
import com.telrotra.utile.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewStroyActivityTest {

    @Before
    public void setUp() {
        TestFiles.clean();
        TestFiles.grantAll();
    }

    @Test
    public void namedStoryGetsItsFoldersAndOpensTheRecordingScreen() {
        NewStroyActivity activity = Robolectric.buildActivity(NewStroyActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_story_name)).setText("Trip");
        activity.findViewById(R.id.btn_go).performClick();

        assertTrue(new File(Constants.MEDIA_PATH_APP + "Trip").isDirectory());
        assertTrue(new File(Constants.FILE_PATH_STORIES).isDirectory());
        // A length above zero proves each asset was actually copied, not just an empty file
        // created.
        for (String image : new String[]{"right.png", "hifive.png", "bottom.png"}) {
            assertTrue(image, new File(Constants.FILE_PATH_WATERMARK_FOLDER + image).length() > 0);
        }
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoActivityTwo.class.getName(), started.getComponent().getClassName());
        // The extra carries the folder path without a trailing separator: exactly MEDIA_PATH_APP
        // plus the name.
        assertEquals(Constants.MEDIA_PATH_APP + "Trip", started.getStringExtra(EditStoryActivity.VIDEO_FOLDER_PATH));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void emptyNameIsRefusedWithTheErrorDialog() {
        NewStroyActivity activity = Robolectric.buildActivity(NewStroyActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_story_name)).setText("  ");
        activity.findViewById(R.id.btn_go).performClick();

        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.mMessageText);
        assertEquals(activity.getString(R.string.enter_story_name), message.getText().toString());
        // Not even MEDIA_PATH_APP exists, because clean removed it and a refused name runs no
        // mkdirs.
        assertFalse(new File(Constants.MEDIA_PATH_APP).exists());
        // Null here means no screen was started.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
