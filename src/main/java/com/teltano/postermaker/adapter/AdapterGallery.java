/*
 * Shows saved images as a two-column grid of thumbnails, or a single empty placeholder row laid
 * out as a list when nothing is saved. setItems takes the list and picks the layout manager.
 * removeItem deletes rows by name and puts the placeholder back once the list runs out. Taps, long
 * presses and popup menu choices are not handled here: each is passed to the owning
 * GalleryAdapterCallBackListener as a numeric action code with the item's file. The layout manager
 * is set on the RecyclerView stored in onAttachedToRecyclerView, so the adapter must be attached
 * before setItems is called.
 */
package com.teltano.postermaker.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.teltano.postermaker.R;
import com.teltano.postermaker.item.GalleryItem;
import com.teltano.postermaker.util.Utils;
import com.teltano.postermaker.viewholder.ViewHolderBase;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

public class AdapterGallery extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Set in onAttachedToRecyclerView; setLayoutManager needs it, so it stays null until the
     * adapter is attached.
     */
    private RecyclerView recyclerView;
    /**
     * Starts null, so setItems must run before any method that reads it; type 0 marks the empty
     * placeholder entry.
     */
    private List<GalleryItem> items;
    private GalleryAdapterCallBackListener adapterCallBack;

    public AdapterGallery(Context context, GalleryAdapterCallBackListener adapterCallBack) {
        this.context = context;
        this.adapterCallBack = adapterCallBack;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        this.recyclerView = recyclerView;
    }

    /**
     * The list is kept by reference, not copied, so removeItem changes the caller's list too.
     */
    public void setItems(List<GalleryItem> items) {
        this.items = items;

        notifyDataSetChanged();
        // The layout manager depends on the new contents: one placeholder gets a list, anything
        // else a grid.
        setLayoutManager();
    }

    /**
     * Returns the item names in list order; an item added as a placeholder is included too.
     */
    public String[] getImages() {

        String[] imgs = new String[items.size()];

        for (int i = 0; i < items.size(); i++) {

            imgs[i] = items.get(i).getName();
        }
        return imgs;
    }

    /**
     * Only the first item whose name matches is removed; a name that matches nothing leaves the
     * list unchanged.
     */
    public void removeItem(String name) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getName().equals(name)) {
                items.remove(i);
                notifyItemRemoved(i);
                break;
            }
        }

        // Show the empty placeholder once the last item is gone
        if (items.isEmpty()) {
            // For example, removing the only saved image leaves size 0, so a type 0 item is added
            // and setLayoutManager switches from the grid to a single-column list.
            items.add(new GalleryItem(0));

            notifyDataSetChanged();
            setLayoutManager();
        }
    }

    private void setLayoutManager() {
        RecyclerView.LayoutManager layoutManager;

        // Only a list that is exactly one type 0 item counts as empty; any other list, even one
        // image, uses two columns.
        if (items.size() == 1 && items.get(0).getType() == 0) {
            layoutManager = new LinearLayoutManager(context);
        } else {
            layoutManager = new GridLayoutManager(context, 2);
        }
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id shifts when an earlier item is removed.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // The item's type picks the holder: 0 gets the empty layout, any other value gets a
        // thumbnail card.
        return items.get(position).getType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder viewHolder;

        if (viewType == 0) {

            View itemView = inflater.inflate(R.layout.view_holder_empty, parent,
                    false);
            viewHolder = new ViewHolderTemplateEmpty(itemView);
        } else {
            View itemView = inflater.inflate(R.layout.view_holder_gallery_item, parent,
                    false);
            viewHolder = new ViewHolderTemplate(itemView);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Both holder types extend ViewHolderBase, so the cast holds, and each holder binds itself
        // in its own onBind.
        ViewHolderBase viewHolderBase = (ViewHolderBase) holder;

        viewHolderBase.onBind();
    }

    /**
     * Shared base for both row kinds; finds the frame each layout contains and binds nothing
     * itself.
     */
    private abstract class ViewHolderTemplateBase extends ViewHolderBase {

        FrameLayout frame;

        ViewHolderTemplateBase(View itemView) {
            super(itemView);

            frame = itemView.findViewById(R.id.frame);
        }

        @Override
        public void onBind() {

        }
    }

    /**
     * Placeholder row with a fixed icon and the empty-list text; it reads no item data.
     */
    private class ViewHolderTemplateEmpty extends ViewHolderTemplateBase {

        ImageView ivEmpty;
        TextView tvEmpty;

        ViewHolderTemplateEmpty(View itemView) {
            super(itemView);

            ivEmpty = itemView.findViewById(R.id.iv_empty);
            tvEmpty = itemView.findViewById(R.id.tv_empty);
        }

        @Override
        public void onBind() {
            super.onBind();

            ivEmpty.setImageResource(R.drawable.ic_template);
            tvEmpty.setText(R.string.save_list_empty);
        }
    }

    /**
     * Thumbnail card: a tap reports action 4 and a long press opens the row's popup menu.
     */
    private class ViewHolderTemplate extends ViewHolderTemplateBase {

        CardView card;
        ImageView ivImage;
        View menuAnchor;

        private ViewHolderTemplate(View itemView) {
            super(itemView);

            frame = itemView.findViewById(R.id.frame);
            card = itemView.findViewById(R.id.card);
            ivImage = itemView.findViewById(R.id.iv_image);
            menuAnchor = itemView.findViewById(R.id.menu_anchor);

            card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, so it reflects removals made since
                    // binding, and a row being removed has none. ivImage is passed as the view
                    // for action 4.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    adapterCallBack.adapterCallBack(ivImage, 4,
                            items.get(getAdapterPosition()).getFile());
                }
            });

            card.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return true;
                    showPopupMenu(menuAnchor, items.get(getAdapterPosition()).getFile());
                    // Consumed, so releasing it does not also run the click listener above.
                    return true;
                }
            });

        }

        @Override
        public void onBind() {
            super.onBind();

            // Reads the live adapter position instead of a bound index, so the name matches the
            // row's current place in items.
            int position = getAdapterPosition();

            // Loads the image file at the saved path built from the item name; the sand clock
            // shows while it loads, and the error icon shows if it fails.
            Picasso.get().load(Uri.fromFile(new File(Utils.getSavedFullPath(items.get(position)
                    .getName()))))
                    .placeholder(R.drawable.ic_sand_clock_small)
                    .error(R.drawable.ic_error_small).into(ivImage);
        }
    }

    /**
     * The menu is anchored at the row's menu_anchor view and aligned to its end edge. Each choice
     * reports the anchor view and the file with its own action code: remove is 6, share is 7, info
     * is 8.
     */
    private void showPopupMenu(final View v, final File file) {
        PopupMenu popup = new PopupMenu(context, v, Gravity.END);

        popup.inflate(R.menu.popup_menu_gallery);

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                switch (item.getItemId()) {
                    case R.id.item_gallery_remove:

                        adapterCallBack.adapterCallBack(v, 6, file);
                        return true;
                    case R.id.item_gallery_share:

                        adapterCallBack.adapterCallBack(v, 7, file);
                        return true;
                    case R.id.item_gallery_info:

                        adapterCallBack.adapterCallBack(v, 8, file);
                        return true;
                    default:
                        // Unknown ids return false, so the menu does not count them as handled.
                        return false;
                }
            }
        });

        popup.setOnDismissListener(new PopupMenu.OnDismissListener() {
            @Override
            public void onDismiss(PopupMenu menu) {

            }
        });

        popup.show();
    }

    /**
     * Implemented by the gallery's owner, which acts on every tap and menu choice; action is one
     * of 4, 6, 7 or 8.
     */
    public interface GalleryAdapterCallBackListener {
        void adapterCallBack(View view, int action, File file);
    }
}
