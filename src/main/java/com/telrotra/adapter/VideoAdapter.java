/*
 * Fills a grid of VideoModel entries, each cell showing a duration label, a Glide thumbnail and a
 * selection tick drawn from SelectableAdapter. During binding, the entry's file is opened as a
 * FileInputStream, and its descriptor is given to MediaMetadataRetriever to read the duration. The
 * model's orientation string then picks the MyTransformation argument for the thumbnail. Taps and
 * long presses go from the ViewHolder to the shared listener with the adapter position and the
 * tick's visibility.
 */
package com.telrotra.adapter;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.telrotra.R;
import com.telrotra.model.VideoModel;
import com.telrotra.utile.MyTransformation;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

public class VideoAdapter extends SelectableAdapter<VideoAdapter.ViewHolder> {
    /**
     * The constructor replaces this with the caller's list; each entry supplies a file path and an
     * orientation string, and neither may be null when bound.
     */
    private ArrayList<VideoModel> mArrayList = new ArrayList<VideoModel>();
    private Context mContext;
    private ViewHolder.ClickListener clickListener;
    /**
     * These scratch values are overwritten on every bind. TimeBuff is never assigned, so it stays
     * 0 and UpdateTime is just the duration.
     */
    private long MillisecondTime, TimeBuff, UpdateTime = 0L;
    private int Seconds, Minutes;


    public VideoAdapter(Context context, ArrayList<VideoModel> ArrayList, ViewHolder.ClickListener clickListener) {
        super();
        this.mArrayList = ArrayList;
        this.mContext = context;
        this.clickListener = clickListener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        private ImageView imageThumbnail;
        private TextView tvTime;
        private ImageView ivSelect, ivShadowVideo;
        private ClickListener listener;


        public ViewHolder(View view, ClickListener listener) {
            super(view);
            this.listener = listener;
            // Looked up through itemView, which the super constructor has already set to view.
            imageThumbnail = (ImageView) itemView.findViewById(R.id.grid_item_image);
            ivSelect = (ImageView) itemView.findViewById(R.id.iv_selectrv);
            ivShadowVideo = (ImageView) itemView.findViewById(R.id.iv_shadow_video);
            tvTime = (TextView) itemView.findViewById(R.id.grid_item_label_video);


            view.setOnClickListener(ViewHolder.this);
            view.setOnLongClickListener(this);

        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // The tick's visibility tells the listener whether the cell is currently drawn as
                // selected.
                int getResult = ivSelect.getVisibility();
                listener.onItemClicked(getAdapterPosition(), getResult);

            }

        }

        @Override
        public boolean onLongClick(View view) {
            if (listener != null) {
                int getResult = ivSelect.getVisibility();
                Log.e("getResult", String.valueOf(getResult));
                return listener.onItemLongClicked(getAdapterPosition(), getResult);
            }
            return false;

        }

        /**
         * result is the tick's View visibility constant; position may be RecyclerView.NO_POSITION
         * (-1) while an item is being removed.
         */
        public interface ClickListener {
            public abstract void onItemClicked(int position, int result);

            public abstract boolean onItemLongClicked(int position, int result);

        }

    }

    /**
     * viewType is ignored; every cell uses video_item.
     */
    @Override
    public VideoAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        //------------------------------  Inflate Layout and set it's view to ViewHolder------------------------//

        View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_item, null);

        ViewHolder viewHolder = new ViewHolder(itemLayoutView, clickListener);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int i) {

       /* ------------ * Getting data from arraylist and set it to views *---------------*/

        File mFile = new File(mArrayList.get(i).getPath());
        FileInputStream inputStream = null;
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        // Cleared before reading so a recycled cell never shows the previous video's time when
        // this read fails.
        viewHolder.tvTime.setText("");
        try {

            // This stream's descriptor is handed to the retriever; the finally block below closes
            // the stream.
            inputStream = new FileInputStream(mFile.getAbsolutePath());

            mediaMetadataRetriever.setDataSource(inputStream.getFD());
            // For a file without a duration, extractMetadata returns null and parseLong throws
            // NumberFormatException, which is caught below. The label then stays empty.
            MillisecondTime = Long.parseLong(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            // Example: 3661000 ms gives 3661 seconds, so Minutes is 61 and Seconds is 1, shown as
            // "61:01" with two-digit seconds; there is no hours field.
            UpdateTime = TimeBuff + MillisecondTime;

            Seconds = (int) (UpdateTime / 1000);

            Minutes = Seconds / 60;

            Seconds = Seconds % 60;

            viewHolder.tvTime.setText(Minutes + ":" + String.format("%02d", Seconds));


        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (RuntimeException e) {
            e.printStackTrace();


        } finally {
            // The retriever is released and the stream closed whether or not reading worked.
            try {
                mediaMetadataRetriever.release();
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Glide loads the video thumbnail into the imageview.

        if (mArrayList.get(i).getOrientation().contains("Up")) {
            // Up matches anywhere in the orientation string, while Left and Right must equal it
            // exactly. Left passes 90 and Right passes 270 to MyTransformation.
            Glide.with(mContext)
                    .load(Uri.fromFile(new File(mArrayList.get(i).getPath())))
                    .crossFade(0)

                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .into(viewHolder.imageThumbnail);              // if video orientation is Up
        } else if (mArrayList.get(i).getOrientation().equals("Left")) {

            Glide.with(mContext)
                    .load(Uri.fromFile(new File(mArrayList.get(i).getPath())))     // if video orientation is Left
                    .crossFade(0)
                    .transform(new MyTransformation(mContext, 90))
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .into(viewHolder.imageThumbnail);
        } else if (mArrayList.get(i).getOrientation().equals("Right")) {
            Glide.with(mContext)
                    .load(Uri.fromFile(new File(mArrayList.get(i).getPath())))     //if video orientation is Right
                    .crossFade(0)
                    .transform(new MyTransformation(mContext, 270))
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .into(viewHolder.imageThumbnail);
        } else {
            // This branch also takes any other orientation string, including "left" or "right" in
            // another case, and loads without a transformation.
            Glide.with(mContext)
                    .load(Uri.fromFile(new File(mArrayList.get(i).getPath())))
                    .crossFade(0)
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .into(viewHolder.imageThumbnail);
        }

        /*-----this selectableView is used to maintain the single tick on selected grid item ---------*/

        viewHolder.ivSelect.setVisibility(isSelected(i) ? View.VISIBLE : View.INVISIBLE);

    }

    @Override
    public int getItemCount() {

        // One cell per VideoModel in the list.
        return mArrayList.size();
    }


}
