/*
 * Shows the texture choices as tiles and tracks one selection through each BgItem's check flag.
 * Type 0 shows a text label instead of an image. Any other type gets a 128 by 128 px bitmap
 * generated by PosterBackground. A tap passes the texture type to the listener and moves the check
 * mark, and getCheckPos exposes the current selection.
 */
package com.teltano.postermaker.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.teltano.postermaker.R;
import com.teltano.postermaker.draw.PosterBackground;
import com.teltano.postermaker.item.BgItem;
import com.teltano.postermaker.viewholder.ViewHolderPosterBgTexture;

import java.util.List;

public class AdapterPosterTexture extends RecyclerView.Adapter<ViewHolderPosterBgTexture> {

    /**
     * Held by reference; check flags set here change the caller's items.
     */
    private final List<BgItem> bg_types;
    private final Context context;
    private TextureAdapterCallBackListener callBackListener;

    public interface TextureAdapterCallBackListener {
        void setTexture(int texture_type);
    }

    public AdapterPosterTexture(Context context, List<BgItem> bg_types, TextureAdapterCallBackListener listener) {
        this.context = context;
        this.bg_types = bg_types;
        this.callBackListener = listener;
    }

    @Override
    public int getItemCount() {
        return bg_types.size();
    }

    @Override
    public ViewHolderPosterBgTexture onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.view_holder_poster_bg_texture, parent, false);
        return new ViewHolderPosterBgTexture(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolderPosterBgTexture holder, final int position) {
        final BgItem bgItem = bg_types.get(position);

        // Type 0 is the entry without a texture.
        if (bgItem.bg_type == 0) {
            holder.ivBgType.setVisibility(View.GONE);
            holder.tvBgNone.setVisibility(View.VISIBLE);
        } else {
            holder.ivBgType.setVisibility(View.VISIBLE);
            holder.tvBgNone.setVisibility(View.GONE);
            // The preview bitmap is generated on every bind rather than cached, so scrolling pays
            // the cost again for each tile.
            Bitmap bitmap = PosterBackground.getPosterBgTextureBmp(context, 128, 128, bgItem.bg_type, 255);
            if (bitmap != null) {
                holder.ivBgType.setImageBitmap(bitmap);
            }
        }
        // The check icon simply follows the item's flag, so a rebind after check() is enough to
        // update it.
        holder.ivCheck.setVisibility(bgItem.check ? View.VISIBLE : View.GONE);

        holder.frame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the texture type is reported; the listener never sees the row position.
                callBackListener.setTexture(bgItem.bg_type);
                check(position);
            }
        });
    }

    /**
     * Clears the old mark with one row update, or clears every flag and refreshes the whole list
     * when none is set. It then marks the tapped row and redraws it.
     */
    private void check(final int position) {
        int check_pos = getCheckPos();
        if (check_pos != -1) {
            bg_types.get(check_pos).check = false;
            notifyItemChanged(check_pos);
        } else {
            for (BgItem item : bg_types) item.check = false;
            notifyDataSetChanged();
        }
        bg_types.get(position).check = true;
        notifyItemChanged(position);
    }

    /**
     * First checked index, or -1 when nothing is selected.
     */
    public int getCheckPos() {
        for (int i = 0; i < bg_types.size(); i++) {
            if (bg_types.get(i).check) return i;
        }
        return -1;
    }

    /**
     * Ids are positions, so they do not follow an item when the list changes.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }
}
