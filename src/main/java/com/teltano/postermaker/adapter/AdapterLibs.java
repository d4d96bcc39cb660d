package com.teltano.postermaker.adapter;

import android.content.Context;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.teltano.postermaker.R;
import com.teltano.postermaker.item.LibItem;
import com.teltano.postermaker.util.Utils;
import com.teltano.postermaker.viewholder.ViewHolderResGraph;
import com.teltano.postermaker.viewholder.ViewHolderResLib;
import com.kyo.expandablelayout.ExpandableLayout;

import java.util.List;

public class AdapterLibs extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<LibItem> libraries;
    private int last_pos = -1;
    private RecyclerView recyclerView;
    private int padding;
    private int expandColor;
    /**
     * Used both as the link text colour and as the base for the lighter expandColor.
     */
    private int colorPrimary;

    public AdapterLibs(Context context, List<LibItem> libraries) {
        this.libraries = libraries;

        padding = (int) context.getResources().getDimension(R.dimen.space_padding_small);
        colorPrimary = ContextCompat.getColor(context, R.color.colorPrimary);
        expandColor = Utils.getColorLighter(colorPrimary, 0.9f);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        this.recyclerView = recyclerView;
    }

    @Override
    public int getItemCount() {
        return libraries.size();
    }

    @Override
    public int getItemViewType(int position) {
        return libraries.get(position).type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        RecyclerView.ViewHolder viewHolder;

        // Any type other than 0 gets the graphics layout, though onBindViewHolder binds only types
        // 0 and 1.
        if (viewType == 0) {

            // Inflating recycle view item layout
            View viewHolderResLib = inflater.inflate(R.layout.view_holder_res_lib, parent, false);

            viewHolder = new ViewHolderResLib(viewHolderResLib);
        } else {

            // Inflating recycle view item layout
            View viewHolderResGraph = inflater.inflate(R.layout.view_holder_res_graph,
                    parent, false);

            viewHolder = new ViewHolderResGraph(viewHolderResGraph);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = holder.getItemViewType();

        switch (viewType) {
            case 0:
                configureViewHolderResLib((ViewHolderResLib) holder, position);
                break;
            case 1:
                configureViewHolderResGraph((ViewHolderResGraph) holder, position);
                break;
        }
    }

    private void configureViewHolderResLib(final ViewHolderResLib viewLibs, final int position) {
        FrameLayout frame = viewLibs.frame;
        // Only the last row gets bottom padding, so the gap between adjacent cards is never
        // doubled.
        frame.setPadding(padding, padding, padding, position == (libraries.size() - 1) ?
                padding : 0);

        final LibItem item = libraries.get(position);

        viewLibs.tvTitle.setText(item.title);
        viewLibs.tvCopyrighter.setText("Copyright (c) " + item.year + " " + item.copyrighter);
        viewLibs.tvLicenseText.setText(item.license_text);
        viewLibs.tvLink.setText(item.link);

        // Turns web URLs in the link text into clickable spans, coloured with colorPrimary.
        Linkify.addLinks(viewLibs.tvLink, Linkify.WEB_URLS);
        viewLibs.tvLink.setLinkTextColor(colorPrimary);
        viewLibs.tvLink.setLinksClickable(true);

        // No animation while binding, so a recycled row shows its stored state at once.
        viewLibs.expandlayout.setExpanded(item.isExpand(), false);
        viewLibs.ivArrow.setImageResource(item.isExpand() ?
                R.drawable.ic_arrow_collapse : R.drawable.ic_arrow_expand);
        viewLibs.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                item.setExpand(!item.isExpand());
                viewLibs.expandlayout.setExpanded(item.isExpand(), true);

                // position is the index captured when this row was bound; a tap on the same card
                // only toggles it.
                if (last_pos != -1 && last_pos != position) {
                    collapseLastexpandlayout(last_pos);
                }

                viewLibs.ivArrow.setImageResource(item.isExpand() ?
                        R.drawable.ic_arrow_collapse : R.drawable.ic_arrow_expand);
                last_pos = position;
            }

        });

        viewLibs.expandlayout.setBackgroundColor(expandColor);
    }

    /**
     * Graphics rows have no expandable part, so they need no click handling and do not take part
     * in the accordion.
     */
    private void configureViewHolderResGraph(final ViewHolderResGraph viewGraphs, final int position) {
        FrameLayout frame = viewGraphs.frame;
        frame.setPadding(padding, padding, padding, position == (libraries.size() - 1) ?
                padding : 0);

        final LibItem item = libraries.get(position);

        viewGraphs.tvTitle.setText(item.title);
        viewGraphs.tvLink.setText(item.link);

        Linkify.addLinks(viewGraphs.tvLink, Linkify.WEB_URLS);
        viewGraphs.tvLink.setLinkTextColor(colorPrimary);
        viewGraphs.tvLink.setLinksClickable(true);
    }

    /**
     * findViewByPosition gives null for a row that is not laid out, so previousRow.findViewById
     * throws and the catch runs. Only the flag is reset, and the row reads collapsed when it is
     * next bound.
     */
    private void collapseLastexpandlayout(int pos) {
        try {
            View previousRow = recyclerView.getLayoutManager().findViewByPosition(pos);
            ExpandableLayout expandlayout = previousRow.findViewById(R.id.expandlayout);
            ImageView ivArrow = previousRow.findViewById(R.id.iv_arrow);

            libraries.get(pos).setExpand(false);
            expandlayout.setExpanded(false, true);
            ivArrow.setImageResource(R.drawable.ic_arrow_expand);
        } catch (Exception e) {
            // The view may be off screen; only reset the item state
            libraries.get(pos).setExpand(false);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
