/*
 * Binds the clip-list adapter directly, without a RecyclerView, to check each clip's duration
 * label and selection tick. Three clip files are made, one per direction, all are given a duration
 * of 65400 ms through the metadata shadow, and one position is selected before binding.
 */
package com.telrotra.adapter;

import android.app.Activity;
import android.media.MediaMetadataRetriever;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.telrotra.R;
import com.telrotra.TestFiles;
import com.telrotra.activity.MainActivity;
import com.telrotra.model.VideoModel;
import com.telrotra.utile.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class VideoAdapterTest {

    @Test
    public void bindsDurationsAndTicksTheSelectedClip() throws Exception {
        // The activity only supplies a context for inflating item views.
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ArrayList<VideoModel> clips = new ArrayList<>();
        for (String orientation : new String[]{"Up", "Left", "Right"}) {
            VideoModel clip = new VideoModel();
            clip.setOrientation(orientation);
            // Clip paths lie in the Trip folder and are named by direction plus digits, as the
            // recording screen names them.
            clip.setPath(TestFiles.clip(Constants.MEDIA_PATH_APP + "Trip/" + orientation + "1000.mp4").getPath());
            clips.add(clip);
        }
        // The adapter reads each clip through a file descriptor: every descriptor answers 65.4 s.
        DataSource.setFileDescriptorTransform((descriptor, offset) -> "clip");
        // Metadata is registered under the single data source that every descriptor maps to, so
        // 65400 ms shows as 1:05.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource("clip"), MediaMetadataRetriever.METADATA_KEY_DURATION, "65400");
        VideoAdapter adapter = new VideoAdapter(activity, clips, null);
        FrameLayout parent = new FrameLayout(activity);

        // Selection is set before binding, so each bind reads it.
        adapter.toggleSelection(1);
        for (int i = 0; i < clips.size(); i++) {
            VideoAdapter.ViewHolder holder = adapter.createViewHolder(parent, 0);
            adapter.bindViewHolder(holder, i);
            assertEquals("1:05", ((TextView) holder.itemView.findViewById(R.id.grid_item_label_video)).getText().toString());
            // Only the selected position shows its tick; the others are INVISIBLE rather than
            // GONE.
            assertEquals(i == 1 ? View.VISIBLE : View.INVISIBLE, holder.itemView.findViewById(R.id.iv_selectrv).getVisibility());
        }
    }
}
