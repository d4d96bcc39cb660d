/*
 * Keeps the frame and colour image of one list row, each looked up once by id in the constructor,
 * so binding needs no further searches.
 */
package com.teltano.postermaker.viewholder;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.teltano.postermaker.R;

public class ViewHolderColor extends RecyclerView.ViewHolder {
    public FrameLayout frame;
    public ImageView ivColor;

    public ViewHolderColor(View lItemView) {
        super(lItemView);
        frame = lItemView.findViewById(R.id.frame);
        ivColor = lItemView.findViewById(R.id.iv_color);

    }

}
