/*
 * Gives subclasses selection bookkeeping keyed by adapter position. toggleSelection flips an entry
 * and redraws that item, and isSelected reports any position, with unselected as the default.
 */
package com.telrotra.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;

/**
 * Keeps which positions are selected for the grids that show a tick on selected items.
 */
public abstract class SelectableAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    /**
     * Holds only the selected positions; the positions are not shifted when items are inserted or
     * removed.
     */
    private SparseBooleanArray selectedItems = new SparseBooleanArray();

    public boolean isSelected(int position) {
        return selectedItems.get(position, false);
    }

    /**
     * Flips the position's selection and redraws that item.
     */
    public void toggleSelection(int position) {
        if (selectedItems.get(position, false)) {
            selectedItems.delete(position);
        } else {
            selectedItems.put(position, true);
        }
        notifyItemChanged(position);
    }
}
