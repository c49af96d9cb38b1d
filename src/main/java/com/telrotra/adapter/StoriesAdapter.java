/*
 * Shows story video files, given as name strings, in a grid with selection state from
 * SelectableAdapter. A "-1" entry becomes a create-new tile. Every other entry is appended to
 * Constants.FILE_PATH_STORIES to form a path. MediaMetadataRetriever reads that path's duration
 * into an m:ss label, and Glide loads its thumbnail with a MyTransformation argument chosen from
 * the path text. Taps and long presses leave through the ViewHolder with the adapter position and
 * the tick's visibility, and the next bind draws the tick from isSelected.
 */
package com.telrotra.adapter;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.telrotra.R;
import com.telrotra.utile.Constants;
import com.telrotra.utile.MyTransformation;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class StoriesAdapter extends SelectableAdapter<StoriesAdapter.ViewHolder> {
    /**
     * The constructor replaces this with the caller's list; entries are file names appended to
     * FILE_PATH_STORIES, or "-1" for the create-new tile.
     */
    private ArrayList<String> mArrayList = new ArrayList<String>();
    private Context mContext;
    private ViewHolder.ClickListener clickListener;
    /**
     * These scratch values are overwritten on every bind and shared by all cells. TimeBuff is
     * never assigned here, so it stays 0 and UpdateTime equals the duration.
     */
    private long MillisecondTime, TimeBuff, UpdateTime = 0L;
    private int Seconds, Minutes;


    public StoriesAdapter(Context context, ArrayList<String> arrayList, ViewHolder.ClickListener clickListener) {
        super();
        this.mArrayList = arrayList;
        this.mContext = context;
        this.clickListener = clickListener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        private ImageView imageThumbnail;
        private TextView textView, tvCreateNewStory;
        private ImageView ivSelect;
        private ClickListener listener;


        public ViewHolder(View view, ClickListener listener) {
            super(view);
            this.listener = listener;
            textView = (TextView) view.findViewById(R.id.grid_item_label_stories);
            tvCreateNewStory = (TextView) view.findViewById(R.id.tv_create_new_story);
            imageThumbnail = (ImageView) view.findViewById(R.id.grid_item_image_stories);
            ivSelect = (ImageView) view.findViewById(R.id.iv_select_stories);


            view.setOnClickListener(ViewHolder.this);
            view.setOnLongClickListener(this);

        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // The tick is VISIBLE when the cell was bound as selected and INVISIBLE otherwise,
                // so the listener learns the cell's drawn state.
                int getResult = ivSelect.getVisibility();
                // getAdapterPosition may be RecyclerView.NO_POSITION (-1) while the item is being
                // removed.
                listener.onItemClicked(getAdapterPosition(), getResult);
            }

        }


        @Override
        public boolean onLongClick(View view) {
            if (listener != null) {
                int getResult = ivSelect.getVisibility();
                return listener.onItemLongClicked(getAdapterPosition(), getResult);
            }
            return false;

        }

        /**
         * visibility is the View constant read from the tick, not a flag stored by the adapter.
         */
        public interface ClickListener {
            public abstract void onItemClicked(int position, int visibility);

            public abstract boolean onItemLongClicked(int position, int visibility);

        }

    }

    /**
     * viewType is ignored; every cell inflates rv_item_stroies and binding decides which children
     * show.
     */
    @Override
    public StoriesAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        //------------------------------Inflate Layout and set it's view to ViewHolder------------------------//

        View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_item_stroies, null);

        ViewHolder viewHolder = new ViewHolder(itemLayoutView, clickListener);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int i) {

       /* ------------ * Getting data from arraylist and set it to views *---------------*/

        if (mArrayList.get(i).equalsIgnoreCase("-1")) {
            viewHolder.tvCreateNewStory.setVisibility(View.VISIBLE);
            viewHolder.textView.setVisibility(View.GONE);
            viewHolder.ivSelect.setVisibility(View.INVISIBLE);
            try {

                Glide.with(mContext)
                        .load(R.drawable.add_pink).fitCenter()
                        .dontAnimate()
                        .into(viewHolder.imageThumbnail);
            } catch (IllegalArgumentException e) {

                // A Glide failure here is logged with the thumbnail's tag, and the bind goes on.
                Log.wtf("Glide-tag", String.valueOf(viewHolder.imageThumbnail.getTag()));
            }
        } else {
            viewHolder.tvCreateNewStory.setVisibility(View.GONE);
            viewHolder.textView.setVisibility(View.VISIBLE);
            // The full path is the constant prefix plus the entry, and it is used both for the
            // duration and for the thumbnail.
            final String path = Constants.FILE_PATH_STORIES + mArrayList.get(i);
            if (!TextUtils.isEmpty(path)) {
                MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                // Cleared first so a recycled cell does not keep another story's duration when
                // reading fails.
                viewHolder.textView.setText("");
                // An unreadable file, or a missing duration (null passed to parseLong), is logged
                // and leaves the label empty. The retriever is released either way.
                try {
                    mediaMetadataRetriever.setDataSource(path);
                    String time = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    MillisecondTime = Long.parseLong(time);
                    // Example: a duration of 75400 ms gives 75 seconds, so Minutes is 1 and
                    // Seconds is 15, shown as "1:15"; the fraction of a second is dropped.
                    UpdateTime = TimeBuff + MillisecondTime;
                    Seconds = (int) (UpdateTime / 1000);
                    Minutes = Seconds / 60;
                    Seconds = Seconds % 60;

                    // %02d pads seconds to two digits, so 65 seconds shows as "1:05"; minutes are
                    // not capped at 60.
                    viewHolder.textView.setText(Minutes + ":" + String.format("%02d", Seconds));
                } catch (RuntimeException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        mediaMetadataRetriever.release();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }


            // The path text is matched case-sensitively, first match in the order Up, Left, Right.
            // Left passes 90 and Right passes 270 to MyTransformation, and every other path loads
            // without a transformation.
            if (path.contains("Up")) {
                Glide.with(mContext)
                        .load(Uri.fromFile(new File(Constants.FILE_PATH_STORIES + mArrayList.get(i))))
                        .crossFade(0)
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .into(viewHolder.imageThumbnail);              // if video orientation is Up
            } else if (path.contains("Left")) {

                Glide.with(mContext)
                        .load(Uri.fromFile(new File(Constants.FILE_PATH_STORIES + mArrayList.get(i))))     // if video orientation is Left
                        .crossFade(0)
                        .transform(new MyTransformation(mContext, 90))
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .into(viewHolder.imageThumbnail);
            } else if (path.contains("Right")) {
                Glide.with(mContext)
                        .load(Uri.fromFile(new File(Constants.FILE_PATH_STORIES + mArrayList.get(i))))     //if video orientation is Right
                        .crossFade(0)
                        .transform(new MyTransformation(mContext, 270))
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .into(viewHolder.imageThumbnail);
            } else {
                Glide.with(mContext)
                        .load(Uri.fromFile(new File(Constants.FILE_PATH_STORIES + mArrayList.get(i))))

                        .crossFade(0)

                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .into(viewHolder.imageThumbnail);
            }

            /*-----this selectableView is used to maintain the single tick on selected grid item ---------*/

            viewHolder.ivSelect.setVisibility(isSelected(i) ? View.VISIBLE : View.INVISIBLE);
        }

    }

    @Override
    public int getItemCount() {

        // One cell per entry, the create-new placeholder included.
        return mArrayList.size();
    }


}
