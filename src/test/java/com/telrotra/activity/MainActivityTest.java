/*
 * Clicks each home button in turn, checks that the intent names the expected screen, then builds
 * that screen from the same intent to confirm it opens without finishing at once. Folders are
 * cleared and permissions granted first, so screens that read storage or ask for permissions start
 * from an empty, granted state.
 */
package com.telrotra.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.telrotra.TestFiles;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void eachHomeButtonStartsItsScreenAndTheScreenOpens() {
        TestFiles.clean();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        int[] buttons = {com.telrotra.R.id.btn_create_story, com.telrotra.R.id.btn_stories, com.telrotra.R.id.btn_edit_story,
                com.telrotra.R.id.btn_help, com.telrotra.R.id.btn_faq};
        // Paired with buttons by index, so the two arrays must keep the same order.
        Class<?>[] screens = {NewStroyActivity.class, StroiesActivity.class, EditStoryActivity.class, HelpActivity.class, FaqActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            home.findViewById(buttons[i]).performClick();
            Intent started = shadowOf(home).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            @SuppressWarnings("unchecked")
            Activity screen = Robolectric.buildActivity((Class<Activity>) screens[i], started).setup().get();
            assertFalse(screen.isFinishing());
        }
    }
}
