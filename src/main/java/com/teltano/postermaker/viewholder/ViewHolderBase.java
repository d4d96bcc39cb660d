/*
 * Base RecyclerView holder whose subclasses must supply onBind to fill their row.
 */
package com.teltano.postermaker.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class ViewHolderBase extends RecyclerView.ViewHolder {
    public abstract void onBind();

    public ViewHolderBase(View itemView) {
        super(itemView);
    }
}
