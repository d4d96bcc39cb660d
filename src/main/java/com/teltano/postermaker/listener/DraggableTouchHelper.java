/*
 * ItemTouchHelper callback that lets list rows be dragged up or down and forwards each move to
 * AdapterDraggable.swap; swiping is off because the swipe flags are 0.
 */
package com.teltano.postermaker.listener;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.teltano.postermaker.adapter.AdapterDraggable;

public class DraggableTouchHelper extends ItemTouchHelper.SimpleCallback {

    private final AdapterDraggable adapterDraggable;

    public DraggableTouchHelper(AdapterDraggable adapterDraggable) {
        super(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
        this.adapterDraggable = adapterDraggable;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // Drags never start on long press, so they begin only when code calls startDrag on the
        // ItemTouchHelper explicitly.
        return false;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        adapterDraggable.swap(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        // Returning true tells ItemTouchHelper the move happened, so it keeps tracking the dragged
        // row at its new position.
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

}
