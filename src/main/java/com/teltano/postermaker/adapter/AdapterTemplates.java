/*
 * Lists saved templates as cards showing icon, title and date, or a single empty-state row when
 * there are none. The row type comes from each TemplateItem's getType(): 0 inflates the empty view
 * and any other value inflates the template card. Binding is delegated to each holder's onBind,
 * and the last row gets extra bottom padding. A tap reports action 4 with the icon view. A long
 * press opens a popup whose remove and edit-title items report actions 6 and 5. removeItem drops
 * templates by id and adds the empty row once none remain.
 */
package com.teltano.postermaker.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.PopupMenu;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.teltano.postermaker.R;
import com.teltano.postermaker.item.TemplateItem;
import com.teltano.postermaker.object.Template;
import com.teltano.postermaker.viewholder.ViewHolderBase;

import java.util.List;

public class AdapterTemplates extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<TemplateItem> items;
    private Context context;
    /**
     * One small padding read from resources, applied on all sides of every row and at the bottom
     * only for the last one.
     */
    private int padding;

    private TemplateAdapterCallBackListener adapterCallBack;

    public interface TemplateAdapterCallBackListener {
        void callBack(View view, int action, int template_id);
    }

    public AdapterTemplates(Context context, TemplateAdapterCallBackListener adapterCallBack) {
        this.context = context;
        this.adapterCallBack = adapterCallBack;
        this.padding = context.getResources().getDimensionPixelSize(R.dimen.space_padding_small);
    }

    /**
     * The list is kept by reference, so removeItem and the added empty row also change the
     * caller's list.
     */
    public void setItems(List<TemplateItem> templates) {
        this.items = templates;
        notifyDataSetChanged();
    }

    /**
     * Scans the rows by template id and removes each match it reaches with a row-removal
     * notification.
     */
    public void removeItem(int id) {
        for (int i = 0; i < items.size(); i++) {
            Template template = items.get(i).getTemplate();
            if (template.getId() == id) {
                this.items.remove(i);
                notifyItemRemoved(i);
                // A new last row is bound again to take the list's bottom padding.
                if (i > 0 && i == items.size()) notifyItemChanged(i - 1);
            }
        }

        // Removing the last template leaves a single type-0 row, which onCreateViewHolder turns
        // into the empty-state view.
        if (items.isEmpty()) {
            items.add(new TemplateItem(0));
            notifyItemInserted(0);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The item's own type is used as the view type, which selects the layout below.
        return items.get(position).getType();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == 0) {
            return new ViewHolderTemplateEmpty(inflater.inflate(R.layout.view_holder_empty, parent, false));
        }
        return new ViewHolderTemplate(inflater.inflate(R.layout.view_holder_template_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Each holder made in onCreateViewHolder extends ViewHolderBase, so this cast holds and
        // each kind binds itself.
        ViewHolderBase baseHolder = (ViewHolderBase) holder;
        baseHolder.onBind();
    }

    /**
     * Common base of both row kinds: it finds the frame and sets its padding on every bind.
     */
    private class ViewHolderTemplateBase extends ViewHolderBase {

        FrameLayout frame;

        ViewHolderTemplateBase(View itemView) {
            super(itemView);
            frame = (FrameLayout) itemView.findViewById(R.id.frame);
        }

        @Override
        public void onBind() {
            setPaddings();
        }

        void setPaddings() {
            // With four rows, only position 3 gets bottom padding; the other rows get 0 at the
            // bottom.
            int bottom = getAdapterPosition() == items.size() - 1 ? padding : 0;
            frame.setPadding(padding, padding, padding, bottom);
        }
    }

    private class ViewHolderTemplate extends ViewHolderTemplateBase {

        /**
         * Hides the base class's frame field; both are found by the same id and point to the same
         * view.
         */
        FrameLayout frame;
        CardView card;
        ImageView ivIcon;
        TextView tvTitle;
        TextView tvDate;
        View menuAnchor;

        private ViewHolderTemplate(View itemView) {
            super(itemView);
            frame = (FrameLayout) itemView.findViewById(R.id.frame);
            card = (CardView) itemView.findViewById(R.id.card);
            ivIcon = (ImageView) itemView.findViewById(R.id.iv_icon);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            tvDate = (TextView) itemView.findViewById(R.id.tv_date);
            menuAnchor = itemView.findViewById(R.id.menu_anchor);
            card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The id is looked up at click time from the current adapter position, so it
                    // stays right after rows above are removed. A row being removed has none.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    int template_id = items.get(getAdapterPosition()).getTemplate().getId();
                    // ivIcon is passed as the view, together with action 4 and the template id.
                    adapterCallBack.callBack(ivIcon, 4, template_id);
                }
            });
            card.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return true;
                    int template_id = items.get(getAdapterPosition()).getTemplate().getId();
                    // The popup is anchored to menuAnchor, not to the card that was long-pressed.
                    showPopupMenu(menuAnchor, template_id);
                    return true;
                }
            });
        }

        @Override
        public void onBind() {
            super.onBind();
            // The current adapter position selects the template, so this must run after the row
            // has a position.
            int position = getAdapterPosition();
            Template template = items.get(position).getTemplate();
            ivIcon.setImageBitmap(template.getIcon());
            tvTitle.setText(template.getTitle());
            tvDate.setText(template.getDate());
        }
    }

    /**
     * The template id is captured when the long press happens and is reported with the anchor view
     * once a menu item is chosen.
     */
    private void showPopupMenu(final View v, final int template_id) {
        PopupMenu popupMenu = new PopupMenu(context, v, Gravity.END);
        popupMenu.inflate(R.menu.popup_menu_templates);
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {

                    // Remove reports action 6 and title edit reports action 5; any other item
                    // returns false and is left unhandled.
                    case R.id.item_template_remove:
                        adapterCallBack.callBack(v, 6, template_id);
                        return true;

                    case R.id.item_template_title_edit:
                        adapterCallBack.callBack(v, 5, template_id);
                        return true;

                    default:
                        return false;
                }
            }
        });
        popupMenu.setOnDismissListener(new PopupMenu.OnDismissListener() {
            @Override
            public void onDismiss(PopupMenu popupMenu) {

            }
        });
        popupMenu.show();
    }

    /**
     * Empty-state row: it keeps the shared padding from the base and shows the template icon and
     * the empty-list text.
     */
    private class ViewHolderTemplateEmpty extends ViewHolderTemplateBase {

        ImageView ivEmpty;
        TextView tvEmpty;

        ViewHolderTemplateEmpty(View itemView) {
            super(itemView);
            ivEmpty = (ImageView) itemView.findViewById(R.id.iv_empty);
            tvEmpty = (TextView) itemView.findViewById(R.id.tv_empty);
        }

        @Override
        public void onBind() {
            super.onBind();
            ivEmpty.setImageResource(R.drawable.ic_template);
            tvEmpty.setText(R.string.empty_templates);
        }
    }

    /**
     * Ids are positions, so they shift when rows above are removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }
}
