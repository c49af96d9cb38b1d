/*
 * Shared Robolectric test helpers. clip renders one template file by running the ffmpeg program,
 * which must be on the PATH, and then copies that file to each requested path. clean wipes the
 * app's folders recursively, grantAll grants the three permissions NewStroyActivity asks for, and
 * item drains the main looper before it reads a grid's view holder.
 */
package com.telrotra;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.telrotra.utile.Constants;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test data: clips made by Debian's ffmpeg, the app's folders emptied, permissions granted, and a
 * grid's item views once laid out.
 */
public final class TestFiles {
    /**
     * Made on the first clip call and reused by every later one in the same JVM; it is deleted
     * when the JVM exits.
     */
    private static File template;

    private TestFiles() {
    }

    /**
     * Puts a 1 s clip (H.264 and AAC in a 3gp container, as a phone records) at the path.
     */
    public static File clip(String path) throws IOException, InterruptedException {
        if (template == null) {
            template = File.createTempFile("clip", ".mp4");
            template.deleteOnExit();
            Process ffmpeg = new ProcessBuilder("ffmpeg", "-y", "-loglevel", "error",
                    "-f", "lavfi", "-i", "testsrc=size=320x240:rate=25:duration=1", "-f", "lavfi", "-i", "sine=duration=1",
                    "-c:v", "libx264", "-profile:v", "baseline", "-pix_fmt", "yuv420p", "-c:a", "aac", "-ac", "1",
                    "-shortest", "-f", "3gp", template.getPath()).inheritIO().start();
            // A non-zero exit fails the test here, so no empty temp file is ever copied out as a
            // clip.
            if (ffmpeg.waitFor() != 0) {
                throw new IOException("ffmpeg could not make the test clip");
            }
        }
        File file = new File(path);
        // Parent folders are made here, so clip(TRIP + "/Up1000.mp4") also creates the story
        // folder.
        file.getParentFile().mkdirs();
        Files.copy(template.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return file;
    }

    /**
     * Empties the story, stories and watermark folders, which outlive a test.
     */
    public static void clean() {
        delete(new File(Constants.MEDIA_PATH_APP));
        delete(new File(Constants.FILE_PATH_STORIES));
        delete(new File(Constants.FILE_PATH_WATERMARK_FOLDER));
    }

    public static void grantAll() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
    }

    public static View item(Activity activity, int gridId, int position) {
        // Pending main-looper work runs first so the RecyclerView is laid out and bound; a
        // position that is not laid out still has a null holder and throws.
        shadowOf(Looper.getMainLooper()).idle();
        return ((RecyclerView) activity.findViewById(gridId)).findViewHolderForAdapterPosition(position).itemView;
    }

    private static void delete(File file) {
        // listFiles returns null for a plain file or a missing path, so the recursion stops there
        // and delete handles both cases.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
