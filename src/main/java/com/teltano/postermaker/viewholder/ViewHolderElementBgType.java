/*
 * Keeps the frame, check mark and background-type image of one RecyclerView row, each looked up
 * once by id when the holder is created. An id missing from the layout leaves its field null.
 */
package com.teltano.postermaker.viewholder;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.teltano.postermaker.R;

public class ViewHolderElementBgType extends RecyclerView.ViewHolder {

    public FrameLayout frame;

    public ImageView ivCheck;
    public ImageView ivBgType;



    public ViewHolderElementBgType(View itemView) {
        super(itemView);

        frame = itemView.findViewById(R.id.frame);

        ivCheck = itemView.findViewById(R.id.iv_check);
        ivBgType = itemView.findViewById(R.id.iv_bg_type);

    }
}
