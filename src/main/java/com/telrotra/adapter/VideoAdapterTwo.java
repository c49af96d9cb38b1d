/*
 * Shows the videos of one folder in a grid: every position indexes the video-path list of the
 * first VideoModel in the given list, and the item count is that inner list's size. Binding reads
 * each file's duration through a FileInputStream descriptor and MediaMetadataRetriever into an
 * m:ss label. It then loads a Glide thumbnail with a MyTransformation argument taken from the path
 * text. ViewHolderTwo forwards taps and long presses to a listener whose methods end in Two,
 * passing the adapter position and the tick's visibility. The tick itself follows
 * SelectableAdapter's isSelected.
 */
package com.telrotra.adapter;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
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

public class VideoAdapterTwo extends SelectableAdapter<VideoAdapterTwo.ViewHolderTwo> {
    /**
     * Only element 0 is read; the list must hold at least one VideoModel, or getItemCount and
     * binding throw IndexOutOfBoundsException.
     */
    private ArrayList<VideoModel> mArrayList = new ArrayList<VideoModel>();
    private Context mContext;
    private ViewHolderTwo.ClickListener clickListener;

    /**
     * These scratch values are overwritten on every bind. TimeBuff is never assigned, so
     * UpdateTime equals the duration.
     */
    private long MillisecondTime, TimeBuff, UpdateTime = 0L;
    private int Seconds, Minutes;


    public VideoAdapterTwo(Context context, ArrayList<VideoModel> ArrayList, ViewHolderTwo.ClickListener clickListener) {
        super();
        this.mArrayList = ArrayList;
        this.mContext = context;
        this.clickListener = clickListener;
    }

    /**
     * This holder looks up the same view ids as VideoAdapter's holder, since both inflate
     * video_item.
     */
    public static class ViewHolderTwo extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        private ImageView imageThumbnail;
        private TextView tvTime;
        private ImageView ivSelect, ivShadowVideo;
        private ClickListener listener;


        public ViewHolderTwo(View view, ClickListener listener) {
            super(view);
            this.listener = listener;
            imageThumbnail = (ImageView) itemView.findViewById(R.id.grid_item_image);
            ivSelect = (ImageView) itemView.findViewById(R.id.iv_selectrv);
            ivShadowVideo = (ImageView) itemView.findViewById(R.id.iv_shadow_video);
            tvTime = (TextView) itemView.findViewById(R.id.grid_item_label_video);


            view.setOnClickListener(ViewHolderTwo.this);
            view.setOnLongClickListener(this);

        }
        @Override
        public void onClick(View v) {
            if (listener != null) {
                int getResult = ivSelect.getVisibility();
                // The tick's visibility tells the listener whether the cell is drawn as selected;
                // the position may be RecyclerView.NO_POSITION (-1) during removal.
                listener.onItemClickedTwo(getAdapterPosition(), getResult);

            }

        }


        @Override
        public boolean onLongClick(View view) {
            if (listener != null) {
                int getResult = ivSelect.getVisibility();
                // The listener's boolean is returned unchanged; true marks the long press handled.
                return listener.onItemLongClickedTwo(getAdapterPosition(), getResult);
            }
            return false;

        }

        /**
         * Because these method names differ from VideoAdapter's listener, one object implementing
         * both gets separate callbacks for the two grids.
         */
        public interface ClickListener {
            public abstract void onItemClickedTwo(int position, int result);

            public abstract boolean onItemLongClickedTwo(int position, int result);

        }

    }

    /**
     * viewType is ignored; all cells use video_item.
     */
    @Override
    public VideoAdapterTwo.ViewHolderTwo onCreateViewHolder(ViewGroup parent, int viewType) {

        //------------------------------  Inflate Layout and set it's view to ViewHolder------------------------//

        View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_item, null);

        ViewHolderTwo viewHolder = new ViewHolderTwo(itemLayoutView, clickListener);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolderTwo viewHolder, final int i) {

       /* ------------ * Getting data from the first folder's video list and set it to views *---------------*/

        File mFile = new File(mArrayList.get(0).getVideoFolderList().get(i));
        // The position i indexes the first model's folder list, not mArrayList itself, so i and
        // mArrayList's indices are unrelated.
        FileInputStream inputStream = null;
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        // Cleared first so a recycled cell shows no stale time when the read fails.
        viewHolder.tvTime.setText("");
        try {

            // The retriever reads through this stream's descriptor; the finally block below closes
            // the stream.
            inputStream = new FileInputStream(mFile.getAbsolutePath());

            mediaMetadataRetriever.setDataSource(inputStream.getFD());
            // A missing duration gives null, and parseLong then throws NumberFormatException,
            // which is caught below. The label then stays empty.
            MillisecondTime = Long.parseLong(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            // Example: 9999 ms gives 9 seconds after integer division, so Minutes is 0 and the
            // label reads "0:09".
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

            if (mArrayList.get(0).getVideoFolderList().get(i).contains("Up")){
                // Orientation comes from the path text, matched case-sensitively, and the first
                // match wins. A path containing none of Up, Left or Right loads unrotated.
                Glide.with(mContext)
                        .load(Uri.fromFile(new File(mArrayList.get(0).getVideoFolderList().get(i))))
                        .crossFade(0)
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .into(viewHolder.imageThumbnail);              // if video orientation is Up
            }else if (mArrayList.get(0).getVideoFolderList().get(i).contains("Left")){
                // Left passes 90 to MyTransformation here, and Right passes 270 below.
                Glide.with(mContext)
                        .load(Uri.fromFile(new File(mArrayList.get(0).getVideoFolderList().get(i))))     // if video orientation is Left
                        .crossFade(0)
                        .transform(new MyTransformation(mContext, 90))
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .into(viewHolder.imageThumbnail);
            }else if (mArrayList.get(0).getVideoFolderList().get(i).contains("Right")){
                Glide.with(mContext)
                        .load(Uri.fromFile(new File(mArrayList.get(0).getVideoFolderList().get(i))))     //if video orientation is Right
                        .crossFade(0)
                        .transform(new MyTransformation(mContext, 270))
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .into(viewHolder.imageThumbnail);
            }else {
                Glide.with(mContext)
                        .load(Uri.fromFile(new File(mArrayList.get(0).getVideoFolderList().get(i))))
                        .crossFade(0)
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .into(viewHolder.imageThumbnail);
            }

        /*-----this selectableView is used to maintain the single tick on selected grid item ---------*/

        viewHolder.ivSelect.setVisibility(isSelected(i) ? View.VISIBLE : View.INVISIBLE);

    }


    @Override
    public int getItemCount() {

     // The count follows the first model's folder list, so the grid grows or shrinks only when
     // that inner list changes, not when models are added to mArrayList.
     return  mArrayList.get(0).getVideoFolderList().size();

    }


}
