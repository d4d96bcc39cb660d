/*
 * Keeps the frame, card, and title and link texts of one RecyclerView row, each found once by id
 * when the holder is created, so binding only sets their content.
 */
package com.teltano.postermaker.viewholder;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.teltano.postermaker.R;

public class ViewHolderResGraph extends RecyclerView.ViewHolder {

    public FrameLayout frame;
    public CardView card;
    public TextView tvTitle, tvLink;

    public ViewHolderResGraph(View lItemView) {
        super(lItemView);
        frame = lItemView.findViewById(R.id.frame);
        card = lItemView.findViewById(R.id.card);
        tvTitle = lItemView.findViewById(R.id.tv_title);
        tvLink = lItemView.findViewById(R.id.tv_link);

    }
}
