/*
 * Shows background image files as thumbnails in a RecyclerView and tracks one selection through
 * each BgItem's check flag. setItems replaces the list and scrolls to the checked item, using the
 * RecyclerView saved in onAttachedToRecyclerView. A tap sends action 3 with the file name to the
 * listener and then moves the check mark to that row. A long press sends action 6. removeItem and
 * getCheckFileName find items by name or by check flag.
 */
package com.teltano.postermaker.adapter;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.teltano.postermaker.R;
import com.teltano.postermaker.item.BgItem;
import com.teltano.postermaker.util.Utils;
import com.teltano.postermaker.viewholder.ViewHolderPosterBgTexture;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

public class AdapterPosterBg extends RecyclerView.Adapter<ViewHolderPosterBgTexture> {

    /**
     * Assigned by reference, so removeItem and check change the caller's list and its items' check
     * flags.
     */
    private List<BgItem> bg_images;
    private RecyclerView recyclerView;
    private BgAdapterCallBackListener callBackListener;

    public interface BgAdapterCallBackListener {
        void onBgAction(int action, String file_name);
    }

    public AdapterPosterBg(BgAdapterCallBackListener listener) {
        this.callBackListener = listener;
    }

    public void setItems(List<BgItem> items) {
        this.bg_images = items;
        notifyDataSetChanged();
        // If, for example, item 5 is checked, the grid scrolls to show it; -1 means nothing is
        // checked and no scroll happens.
        int pos = getCheckPos();
        if (pos != -1) recyclerView.scrollToPosition(pos);
    }

    /**
     * Removes only the first item whose name matches, so later duplicates stay; an unknown name
     * leaves the list unchanged.
     */
    public void removeItem(String file_name) {
        for (int i = 0; i < bg_images.size(); i++) {
            if (bg_images.get(i).getName().equals(file_name)) {
                bg_images.remove(i);
                notifyItemRemoved(i);
                break;
            }
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    @Override
    public int getItemCount() {
        return bg_images.size();
    }

    @Override
    public ViewHolderPosterBgTexture onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.view_holder_poster_bg_texture, parent, false);
        return new ViewHolderPosterBgTexture(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolderPosterBgTexture holder, int position) {
        final BgItem bgItem = bg_images.get(holder.getAdapterPosition());

        holder.ivBgType.setVisibility(View.VISIBLE);
        holder.tvBgNone.setVisibility(View.GONE);
        // Picasso loads the file behind the item's name, scaled to 128 by 128 px with center crop,
        // shows the sand clock while loading and the error icon if the file cannot be read.
        File file = new File(Utils.getPosterBgFullPath(bgItem.getName()));
        Picasso.get().load(Uri.fromFile(file)).resize(128, 128).centerCrop().placeholder(R.drawable.ic_sand_clock_small).error(R.drawable.ic_error_small).into(holder.ivBgType);
        holder.ivCheck.setVisibility(bgItem.check ? View.VISIBLE : View.GONE);

        holder.frame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // bgItem is captured at bind time, so the listener gets the name of the item this
                // row last showed.
                callBackListener.onBgAction(3, bgItem.getName());
                check(holder.getAdapterPosition());
            }
        });

        holder.frame.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                callBackListener.onBgAction(6, bgItem.getName());
                // Consumed, so on release Android does not also run the click listener.
                return true;
            }
        });
    }

    /**
     * Redraws only what changed: with row 2 checked, a tap on row 5 clears and redraws row 2, then
     * marks and redraws row 5. With no row checked, every flag is cleared and the whole list is
     * refreshed before the new row is marked.
     */
    private void check(final int position) {
        int check_pos = getCheckPos();
        if (check_pos != -1) {
            bg_images.get(check_pos).check = false;
            notifyItemChanged(check_pos);
        } else {
            for (BgItem item : bg_images) item.check = false;
            notifyDataSetChanged();
        }
        bg_images.get(position).check = true;
        notifyItemChanged(position);
    }

    /**
     * Returns an empty string when no item is checked.
     */
    public String getCheckFileName() {
        int check_pos = getCheckPos();
        if (check_pos != -1) return bg_images.get(check_pos).getName();
        else return "";
    }

    /**
     * Linear scan that returns the first checked index, so with several flags set the lowest one
     * wins.
     */
    private int getCheckPos() {
        for (int i = 0; i < bg_images.size(); i++) {
            if (bg_images.get(i).check) return i;
        }
        return -1;
    }

    /**
     * Ids equal positions, so an item's id changes once a row above it is removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }
}
