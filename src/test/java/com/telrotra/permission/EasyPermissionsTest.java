/*
 * Checks the permission flow of two screens and the result dispatch of EasyPermissions. Each
 * screen asks for its permission set with request code 101 on start and builds its grid adapter
 * only after a grant. A denial leaves the grid empty, and a rationale dialog comes before the
 * request when one is due. The dispatch test feeds results straight to EasyPermissions with a
 * Receiver that records every call in order.
 */
package com.telrotra.permission;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.telrotra.R;
import com.telrotra.TestFiles;
import com.telrotra.activity.EditStoryActivity;
import com.telrotra.activity.StroiesActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EasyPermissionsTest {
    /**
     * The stories screen needs storage only; the edit screen also needs audio recording and the
     * camera.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private static final String[] RECORDING = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.CAMERA};

    @Before
    public void setUp() {
        TestFiles.clean();
    }

    /**
     * Result array of count copies of one result, in the same order as the permissions it answers.
     */
    private static int[] results(int result, int count) {
        int[] results = new int[count];
        Arrays.fill(results, result);
        return results;
    }

    @Test
    public void screensAskForTheirPermissionsAndLoadOnceGranted() {
        // The arrays run in parallel: screen i shows grid i and asks for permissions[i].
        Class<?>[] screens = {StroiesActivity.class, EditStoryActivity.class};
        int[] grids = {R.id.rv_story, R.id.rv_edit_story};
        String[][] permissions = {STORAGE, RECORDING};
        for (int i = 0; i < screens.length; i++) {
            @SuppressWarnings("unchecked")
            Activity screen = Robolectric.buildActivity((Class<Activity>) screens[i]).setup().get();
            RecyclerView grid = (RecyclerView) screen.findViewById(grids[i]);
            ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
            assertEquals(101, request.requestCode);
            assertArrayEquals(permissions[i], request.requestedPermissions);
            // There is no adapter before the grant, so nothing has been loaded yet.
            assertNull(grid.getAdapter());

            // The grant is recorded in the shadow application as well as passed in the result
            // array, so both report it.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions[i]);
            screen.onRequestPermissionsResult(101, permissions[i], results(PackageManager.PERMISSION_GRANTED, permissions[i].length));
            assertNotNull(grid.getAdapter());
        }
    }

    @Test
    public void deniedScreenLoadsNothing() {
        StroiesActivity screen = Robolectric.buildActivity(StroiesActivity.class).setup().get();
        // A denied result for the same code leaves the grid without an adapter.
        screen.onRequestPermissionsResult(101, STORAGE, results(PackageManager.PERMISSION_DENIED, 1));
        assertNull(((RecyclerView) screen.findViewById(R.id.rv_story)).getAdapter());
    }

    @Test
    public void rationaleIsShownBeforeAsking() {
        // With a rationale due, the screen shows the dialog first and asks for nothing until it is
        // accepted.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE[0], true);
        StroiesActivity screen = Robolectric.buildActivity(StroiesActivity.class).setup().get();
        AlertDialog rationale = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.permission_storage),
                ((TextView) rationale.findViewById(android.R.id.message)).getText().toString());
        assertNull(shadowOf(screen).getLastRequestedPermission());

        rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The request that follows the positive button appears only after the main looper runs
        // posted work.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(101, shadowOf(screen).getLastRequestedPermission().requestCode);
    }

    @Test
    public void resultsReachTheCallbacksAndOnlyAFullGrantRunsTheAnnotatedMethod() {
        Receiver receiver = new Receiver();
        int[] mixed = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED};
        // Mixed results split by index: permissions 0 and 2 go to onPermissionsGranted and
        // permission 1 to onPermissionsDenied, with the granted call first.
        EasyPermissions.onRequestPermissionsResult(101, RECORDING, mixed, receiver);
        assertEquals(Arrays.asList("granted 101 " + Arrays.asList(RECORDING[0], RECORDING[2]),
                "denied 101 " + Arrays.asList(RECORDING[1])), receiver.calls);

        receiver.calls.clear();
        // A full grant under code 7 reaches only onPermissionsGranted, since the Receiver's
        // annotated method is tied to 101.
        EasyPermissions.onRequestPermissionsResult(7, RECORDING, results(PackageManager.PERMISSION_GRANTED, 3), receiver);
        assertEquals(Arrays.asList("granted 7 " + Arrays.asList(RECORDING)), receiver.calls);

        receiver.calls.clear();
        EasyPermissions.onRequestPermissionsResult(101, STORAGE, results(PackageManager.PERMISSION_GRANTED, 1), receiver);
        // A full grant under 101 calls onPermissionsGranted and then the annotated method, even
        // though that method is private.
        assertEquals(Arrays.asList("granted 101 " + Arrays.asList(STORAGE), "after 101"), receiver.calls);
    }

    /**
     * Records each callback as a string so the order and arguments of all calls can be compared in
     * one assertion.
     */
    static class Receiver implements EasyPermissions.PermissionCallbacks {
        final List<String> calls = new ArrayList<>();

        /**
         * Found through its annotation's request code, it runs only when every permission of that
         * request was granted.
         */
        @AfterPermissionGranted(101)
        private void afterGranted() {
            calls.add("after 101");
        }

        @Override
        public void onPermissionsGranted(int requestCode, List<String> perms) {
            calls.add("granted " + requestCode + " " + perms);
        }

        @Override
        public void onPermissionsDenied(int requestCode, List<String> perms) {
            calls.add("denied " + requestCode + " " + perms);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        }
    }
}
