/*
 * Lists help questions as cards whose answers expand and collapse like an accordion: opening one
 * card collapses the one toggled before it. Each HelpItem keeps its own expanded flag, so a row
 * that is recycled and bound again shows the right state. last_pos remembers the last toggled row.
 * collapseLastexpandlayout finds that row through the layout manager of the RecyclerView saved on
 * attach.
 */
package com.teltano.postermaker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.teltano.postermaker.R;
import com.teltano.postermaker.item.HelpItem;
import com.teltano.postermaker.util.Utils;
import com.teltano.postermaker.viewholder.ViewHolderHelp;
import com.kyo.expandablelayout.ExpandableLayout;

import java.util.List;

public class AdapterHelp extends RecyclerView.Adapter<ViewHolderHelp> {

    private final List<HelpItem> helps;
    /**
     * Adapter position of the last toggled card; -1 until the first tap.
     */
    private int last_pos = -1;
    private RecyclerView recyclerView;
    private int padding;
    /**
     * colorPrimary lightened by a factor of 0.9 through Utils, used behind the expanded answer.
     */
    private int expandColor;

    public AdapterHelp(Context context, List<HelpItem> helps) {
        this.helps = helps;

        padding = (int) context.getResources().getDimension(R.dimen.space_padding_small);
        expandColor = Utils.getColorLighter(
                ContextCompat.getColor(context, R.color.colorPrimary), 0.9f);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        this.recyclerView = recyclerView;
    }

    @Override
    public ViewHolderHelp onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolderHelp((LayoutInflater.from(parent.getContext()))
                .inflate(R.layout.view_holder_help, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolderHelp holder, int position) {
        FrameLayout frame = holder.frame;
        // Only the last row gets bottom padding, so the gap between cards is never doubled; with 3
        // items, only position 2 has a padded bottom.
        frame.setPadding(padding, padding, padding, position == (helps.size() - 1) ? padding : 0);

        final HelpItem item = helps.get(position);

        holder.tvQuest.setText(item.question);
        holder.tvAnswer.setText(item.answer);

        // No animation on bind, so a recycled row shows its state at once; the click handler below
        // animates instead.
        holder.expandlayout.setExpanded(item.isExpand(), false);
        holder.ivArrow.setImageResource(item.isExpand() ?
                R.drawable.ic_arrow_collapse : R.drawable.ic_arrow_expand);
        holder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                item.setExpand(!item.isExpand());
                holder.expandlayout.setExpanded(item.isExpand(), true);

                // Tapping the same card again only toggles it, because last_pos equals its
                // position and nothing else is collapsed.
                if (last_pos != -1 && last_pos != holder.getAdapterPosition()) {
                    collapseLastexpandlayout(last_pos);
                }

                holder.ivArrow.setImageResource(item.isExpand() ?
                        R.drawable.ic_arrow_collapse : R.drawable.ic_arrow_expand);
                // Saved even when this tap collapsed the card, so a later tap on another card
                // still tries to collapse this one; that finds it already collapsed and just sets
                // the flag false again.
                last_pos = holder.getAdapterPosition();
            }

        });

        holder.expandlayout.setBackgroundColor(expandColor);
    }

    /**
     * findViewByPosition gives null for rows not laid out, so the catch resets the flag and marks
     * the row changed: a row kept in the cache is bound again too, and reads it collapsed.
     */
    private void collapseLastexpandlayout(int pos) {
        try {
            View previousRow = recyclerView.getLayoutManager().findViewByPosition(pos);

            ExpandableLayout expandlayout = previousRow.findViewById(R.id.expandlayout);
            ImageView ivArrow = previousRow.findViewById(R.id.iv_arrow);

            helps.get(pos).setExpand(false);
            expandlayout.setExpanded(false, true);

            ivArrow.setImageResource(R.drawable.ic_arrow_expand);
        } catch (Exception e) {
            // The view may be off screen; reset the item state and bind the row again
            helps.get(pos).setExpand(false);
            notifyItemChanged(pos);
        }
    }

    @Override
    public int getItemCount() {
        return helps.size();
    }
}
