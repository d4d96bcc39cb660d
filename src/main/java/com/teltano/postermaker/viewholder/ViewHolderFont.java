/*
 * Keeps the frame, image and text view of one font row, each found once by id when the holder is
 * created, so the adapter can bind them directly.
 */
package com.teltano.postermaker.viewholder;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.teltano.postermaker.R;

public class ViewHolderFont extends RecyclerView.ViewHolder {
    public FrameLayout frame;
    public ImageView ivFont;
    public TextView tvFont;

    public ViewHolderFont(View itemView) {
        super(itemView);

        frame = itemView.findViewById(R.id.frame);
        ivFont = itemView.findViewById(R.id.iv_font);
        tvFont = itemView.findViewById(R.id.tv_font);

    }
}
