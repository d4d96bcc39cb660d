/*
 * Keeps the frame, check mark, border image and tvBorderNone text of one border-type row. Each
 * field is final and set exactly once by an id lookup in the constructor, so a holder's view
 * references never change after creation.
 */
package com.teltano.postermaker.viewholder;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.teltano.postermaker.R;

public class ViewHolderPosterBorderType extends RecyclerView.ViewHolder {

    public final FrameLayout frame;

    public final ImageView ivCheck;
    public final ImageView ivBorderType;
    public final TextView tvBorderNone;


    public ViewHolderPosterBorderType(View itemView) {
        super(itemView);

        frame = itemView.findViewById(R.id.frame);

        ivCheck = itemView.findViewById(R.id.iv_check);
        ivBorderType = itemView.findViewById(R.id.iv_border_type);
        tvBorderNone = itemView.findViewById(R.id.tv_border_none);

    }

}
