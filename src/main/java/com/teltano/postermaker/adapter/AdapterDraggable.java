/*
 * Base adapter for lists whose rows can be reordered by dragging. Subclasses implement swap to
 * move an item between two positions, and they receive the drag-start listener through the
 * package-private constructor.
 */
package com.teltano.postermaker.adapter;

import androidx.recyclerview.widget.RecyclerView;

import com.teltano.postermaker.listener.OnStartDragListener;

public abstract class AdapterDraggable extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public abstract void swap(int fromPosition, int toPosition);

    OnStartDragListener mDragStartListener;

    AdapterDraggable(OnStartDragListener mDragStartListener) {
        this.mDragStartListener = mDragStartListener;
    }
}
