/*
 * Binds a list of EditStoriesModel entries into grid cells, with selection state kept by
 * SelectableAdapter. onCreateViewHolder inflates rv_item_editstory and gives each ViewHolder the
 * shared click listener. onBindViewHolder then draws the cell in one of two ways: as a create-new
 * tile when the entry's default image is "-1", or as a story tile with a folder-name label and a
 * Glide thumbnail. Taps and long presses go from the ViewHolder to the listener with the adapter
 * position and the tick image's visibility, and the next bind draws the tick from isSelected.
 */
package com.telrotra.adapter;

import android.content.Context;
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
import com.telrotra.model.EditStoriesModel;
import com.telrotra.utile.MyTransformation;

import java.io.File;
import java.util.ArrayList;

public class EditStoriesAdapter extends SelectableAdapter<EditStoriesAdapter.ViewHolder> {
    /**
     * The constructor replaces this with the caller's own list, so both share one object and
     * getItemCount follows its size.
     */
    private ArrayList<EditStoriesModel> arraylist = new ArrayList<EditStoriesModel>();
    private Context mContext;
    /**
     * Handed to every ViewHolder; when null, taps do nothing and long presses return false.
     */
    private ViewHolder.ClickListener clickListener;


    public EditStoriesAdapter(Context context, ArrayList<EditStoriesModel> arrayList, ViewHolder.ClickListener clickListener) {
        super();
        this.arraylist = arrayList;
        this.mContext = context;
        this.clickListener = clickListener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        private ImageView imageThumbnail;
        private TextView textView, tvCreateNewStory;
        private ImageView ivSelect, ivShadowEditStory;
        private ClickListener listener;


        public ViewHolder(View view, ClickListener listener) {
            super(view);
            this.listener = listener;
            textView = (TextView) view.findViewById(R.id.grid_item_label);
            tvCreateNewStory = (TextView) view.findViewById(R.id.tv_create_new_story);
            imageThumbnail = (ImageView) view.findViewById(R.id.grid_item_image_edit);
            ivSelect = (ImageView) view.findViewById(R.id.iv_selectgrid);
            ivShadowEditStory = (ImageView) view.findViewById(R.id.iv_shadow_editstory);
            view.setOnClickListener(ViewHolder.this);
            view.setOnLongClickListener(this);


        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // The tick's visibility, VISIBLE or INVISIBLE as set during binding, tells the
                // listener whether the cell is currently drawn as selected.
                int getresult = ivSelect.getVisibility();
                // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while an item is being
                // removed, so the listener must check it before indexing the list.
                listener.onItemClicked(getAdapterPosition(), getresult);
            }

        }

        @Override
        public boolean onLongClick(View view) {
            if (listener != null) {
                int getresult = ivSelect.getVisibility();
                Log.e("getResult", String.valueOf(getresult));
                // The listener's boolean becomes the long-click result; true marks the event
                // handled.
                return listener.onItemLongClicked(getAdapterPosition(), getresult);
            }
            return false;

        }

        public interface ClickListener {
            public abstract void onItemClicked(int position, int result);

            public abstract boolean onItemLongClicked(int position, int result);

        }

    }

    /**
     * viewType is ignored: every cell, the create-new tile included, uses the same layout, and
     * binding tells them apart by child visibility.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        //------------------------------  Inflate Layout and set it's view to ViewHolder------------------------//

        View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_item_editstory, null);

        ViewHolder viewHolder = new ViewHolder(itemLayoutView, clickListener);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int i) {

       /* ------------ * Getting data from arraylist and set it to views *---------------*/

        if (arraylist.get(i).getDefaultImage().equalsIgnoreCase("-1")) {
            viewHolder.tvCreateNewStory.setVisibility(View.VISIBLE);
            viewHolder.textView.setVisibility(View.GONE);
            viewHolder.ivSelect.setVisibility(View.INVISIBLE);
            viewHolder.ivShadowEditStory.setVisibility(View.VISIBLE);
            try {

                Glide.with(mContext)
                        .load(R.drawable.add).fitCenter()
                        .dontAnimate()
                        .into(viewHolder.imageThumbnail);
            } catch (IllegalArgumentException e) {

                // A Glide failure here is logged with the thumbnail view's tag, and the bind
                // carries on without the add image.
                Log.wtf("Glide-tag", String.valueOf(viewHolder.imageThumbnail.getTag()));
            }
        } else if (!TextUtils.isEmpty(arraylist.get(i).getPath())) {
            viewHolder.ivShadowEditStory.setVisibility(View.VISIBLE);
            viewHolder.tvCreateNewStory.setVisibility(View.GONE);
            viewHolder.textView.setVisibility(View.VISIBLE);

            String getName = arraylist.get(i).getFolderPath();
            // The label is the last path segment: for "/stories/Trip" lastIndexOf gives 8 and the
            // label is "Trip"; with no slash, -1 + 1 = 0 shows the whole string.
            viewHolder.textView.setText(getName.substring(getName.lastIndexOf("/") + 1));
            Glide.with(mContext)
                    .load(Uri.fromFile(new File(arraylist.get(i).getPath())))
                    .crossFade(0)
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .into(viewHolder.imageThumbnail);

            if (arraylist.get(i).getPath().contains("Up")) {
                Glide.with(mContext)
                        .load(Uri.fromFile(new File(arraylist.get(i).getPath())))
                        .crossFade(0)

                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .into(viewHolder.imageThumbnail);              // if video orientation is Up
            } else if (arraylist.get(i).getPath().contains("Left")) {

                // The path text is checked case-sensitively in the order Up, Left, Right. Left
                // passes 90 to MyTransformation and Right passes 270.
                Glide.with(mContext)
                        .load(Uri.fromFile(new File(arraylist.get(i).getPath())))     // if video orientation is Left
                        .crossFade(0)
                        .transform(new MyTransformation(mContext, 90))
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .into(viewHolder.imageThumbnail);
            } else if (arraylist.get(i).getPath().contains("Right")) {
                Glide.with(mContext)
                        .load(Uri.fromFile(new File(arraylist.get(i).getPath())))     //if video orientation is Right
                        .crossFade(0)
                        .transform(new MyTransformation(mContext, 270))
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .into(viewHolder.imageThumbnail);
            } else {
                Glide.with(mContext)
                        .load(Uri.fromFile(new File(arraylist.get(i).getPath())))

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

        return arraylist.size();
    }


}
