/*
 * Keeps the frame, check mark, texture image and tvBgNone text of one background-texture row, each
 * found once by id in the constructor. The fields stay public and mutable, so binding code may
 * read or replace them.
 */
package com.teltano.postermaker.viewholder;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.teltano.postermaker.R;

public class ViewHolderPosterBgTexture extends RecyclerView.ViewHolder {

    public FrameLayout frame;

    public ImageView ivCheck;
    public ImageView ivBgType;
    public TextView tvBgNone;


    public ViewHolderPosterBgTexture(View itemView) {
        super(itemView);
        frame = itemView.findViewById(R.id.frame);

        ivCheck = itemView.findViewById(R.id.iv_check);
        ivBgType = itemView.findViewById(R.id.iv_bg_type);
        tvBgNone = itemView.findViewById(R.id.tv_bg_none);

    }
}
