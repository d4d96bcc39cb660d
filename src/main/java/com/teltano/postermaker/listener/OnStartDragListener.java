/*
 * Callback through which a list row asks for a drag of its ViewHolder to begin.
 */
package com.teltano.postermaker.listener;

import androidx.recyclerview.widget.RecyclerView;

public interface OnStartDragListener {

    void onStartDrag(RecyclerView.ViewHolder viewHolder);

}
