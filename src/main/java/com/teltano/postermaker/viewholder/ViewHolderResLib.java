/*
 * Keeps the views of one library row: frame, card, the tvTitle, tvCopyrighter, tvLicenseText and
 * tvLink texts, an arrow image and an ExpandableLayout from the imported library. Each is found
 * once by id in the constructor and exposed as a public field. An id absent from the row layout
 * leaves its field null.
 */
package com.teltano.postermaker.viewholder;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.teltano.postermaker.R;
import com.kyo.expandablelayout.ExpandableLayout;

public class ViewHolderResLib extends RecyclerView.ViewHolder {

    public FrameLayout frame;
    public CardView card;
    public TextView tvTitle, tvCopyrighter, tvLicenseText, tvLink;
    public ImageView ivArrow;
    public ExpandableLayout expandlayout;

    public ViewHolderResLib(View lItemView) {
        super(lItemView);
        frame = lItemView.findViewById(R.id.frame);
        card = lItemView.findViewById(R.id.card);
        tvTitle = lItemView.findViewById(R.id.tv_title);
        tvCopyrighter = lItemView.findViewById(R.id.tv_copyrighter);
        tvLicenseText = lItemView.findViewById(R.id.tv_license_text);
        tvLink = lItemView.findViewById(R.id.tv_link);
        ivArrow = lItemView.findViewById(R.id.iv_arrow);
        expandlayout = lItemView.findViewById(R.id.expandlayout);
    }
}
