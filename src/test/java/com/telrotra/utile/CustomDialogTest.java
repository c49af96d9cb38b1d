/*
 * Robolectric tests that open CustomDialog's error and stories dialogs on a MainActivity built
 * through setup(), fetch the dialog shown most recently, check its message text, click one of its
 * buttons and then check that the dialog closed and which statuses reached the listener. Every
 * status the listener gets is added to the shared statuses list, so a test can assert the exact
 * sequence of callbacks. After each click, press runs the main looper's queued work, so the
 * asserts see every effect of the click that was posted rather than run at once.
 */
package com.telrotra.utile;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.telrotra.R;
import com.telrotra.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CustomDialogTest {
    /**
     * JUnit 4 creates a new instance of the class for each test method, so each test gets its own
     * activity and an empty statuses list.
     */
    private final Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    private final List<String> statuses = new ArrayList<>();
    private final CustomDialog.DismissListenerWithStatus listener = new CustomDialog.DismissListenerWithStatus() {
        @Override
        public void onDismissed(String status) {
            statuses.add(status);
        }
    };

    /**
     * The latest dialog must be an AlertDialog that contains a TextView with id mMessageText;
     * otherwise the cast or the findViewById lookup throws, and the test fails there rather than
     * at an assert.
     */
    private AlertDialog shown(String message) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(message, ((TextView) dialog.findViewById(R.id.mMessageText)).getText().toString());
        return dialog;
    }

    private void press(Dialog dialog, int button) {
        ((AlertDialog) dialog).getButton(button).performClick();
        // Idling the main looper runs everything the click posted, so that dismissal and the
        // listener call have both happened before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void errorDialogsShowTheMessageAndOkClosesThem() {
        CustomDialog.getInstance().ErrorDialog(activity, "No name");
        AlertDialog dialog = shown("No name");
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertFalse(dialog.isShowing());

        CustomDialog.ShowErrorDialog(activity, "Wrong direction");
        dialog = shown("Wrong direction");
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void storiesDialogReportsHowItClosedOnce() {
        CustomDialog.getInstance().OtherDialogStories(activity, "Delete?", listener);
        AlertDialog dialog = shown("Delete?");
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertFalse(dialog.isShowing());
        // Comparing with a one-element list fails if the listener was called twice for a single
        // click, and also if it was never called.
        assertEquals(Collections.singletonList("Ok"), statuses);

        // Clearing the list means the next assert sees only the statuses from the second dialog.
        statuses.clear();
        CustomDialog.getInstance().OtherDialogStories(activity, "Delete?", listener);
        // The second dialog is not passed through shown, so its message and visibility go
        // unchecked; only the status reported by the negative button is asserted.
        press(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(Collections.singletonList("Cancel"), statuses);
    }

    @Test
    public void editStoriesDialogReportsOkAndCloses() {
        CustomDialog.getInstance().OtherDialogEditStories(activity, "Saved", listener);
        AlertDialog dialog = shown("Saved");
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList("Ok"), statuses);
    }
}
