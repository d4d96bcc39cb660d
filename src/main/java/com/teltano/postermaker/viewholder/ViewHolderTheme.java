/*
 * Keeps the frame, theme image and check mark of one row, each found once at creation; ivSkin is
 * looked up under the iv_theme id.
 */
package com.teltano.postermaker.viewholder;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.teltano.postermaker.R;

public class ViewHolderTheme extends RecyclerView.ViewHolder {
    public FrameLayout frame;
    public ImageView ivSkin, ivCheck;

    public ViewHolderTheme(View itemView) {
        super(itemView);
        frame = itemView.findViewById(R.id.frame);
        ivSkin = itemView.findViewById(R.id.iv_theme);
        ivCheck = itemView.findViewById(R.id.iv_check);
    }
}
