/*
 * Keeps the views of one help row: frame, card, tvQuest and tvAnswer texts, an arrow image and an
 * ExpandableLayout from the imported library. Each is looked up once by id in the constructor, so
 * binding code reaches them as public fields without searching again.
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

public class ViewHolderHelp extends RecyclerView.ViewHolder {

    public FrameLayout frame;
    public CardView card;
    public TextView tvQuest ,tvAnswer;
    public ImageView ivArrow;
    public ExpandableLayout expandlayout;

    public ViewHolderHelp(View lItemView) {
        super(lItemView);
        frame = lItemView.findViewById(R.id.frame);
        card = lItemView.findViewById(R.id.card);
        tvQuest = lItemView.findViewById(R.id.tv_quest);
        tvAnswer = lItemView.findViewById(R.id.tv_answer);
        ivArrow = lItemView.findViewById(R.id.iv_arrow);
        expandlayout = lItemView.findViewById(R.id.expandlayout);
    }
}
