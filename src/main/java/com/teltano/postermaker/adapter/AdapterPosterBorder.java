/*
 * Shows the border styles as tiles and tracks one selection through each BgItem's check flag. Type
 * 0 shows a text label. Every other type gets an icon from PosterBorders, drawn in the primary
 * color when checked and white otherwise. The checked tile also gets a white disc in ivCheck. A
 * tap passes the border type to the listener and moves the check mark, and getCheckPos lets
 * callers read the current selection.
 */
package com.teltano.postermaker.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.teltano.postermaker.R;
import com.teltano.postermaker.draw.PosterBorders;
import com.teltano.postermaker.item.BgItem;
import com.teltano.postermaker.util.Utils;
import com.teltano.postermaker.viewholder.ViewHolderPosterBorderType;

import java.util.List;

public class AdapterPosterBorder extends RecyclerView.Adapter<ViewHolderPosterBorderType> {

    /**
     * Held by reference, so the check flags written here land in the caller's items.
     */
    private final List<BgItem> border_types;
    private final Context context;
    private BorderAdapterCallBackListener callBackListener;

    public interface BorderAdapterCallBackListener {
        void setBorder(int border_type);
    }

    public AdapterPosterBorder(Context context, List<BgItem> border_types, BorderAdapterCallBackListener listener) {
        this.context = context;
        this.border_types = border_types;
        this.callBackListener = listener;
    }

    @Override
    public int getItemCount() {
        return border_types.size();
    }

    @Override
    public ViewHolderPosterBorderType onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.view_holder_poster_border_type, parent, false);
        return new ViewHolderPosterBorderType(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolderPosterBorderType holder, final int position) {
        final BgItem borderItem = border_types.get(position);

        // Resolved on every bind and used both for the label text and for the icon tint of the
        // checked tile.
        int icon_color = ContextCompat.getColor(context, R.color.colorPrimary);

        // Type 0 is the entry without a border, shown as text instead of an icon.
        if (borderItem.bg_type == 0) {
            holder.ivBorderType.setVisibility(View.GONE);
            holder.tvBorderNone.setVisibility(View.VISIBLE);
            holder.tvBorderNone.setTextColor(borderItem.check ? icon_color : Color.WHITE);
        } else {
            holder.ivBorderType.setVisibility(View.VISIBLE);
            holder.tvBorderNone.setVisibility(View.GONE);
            // 7 dp in pixels for the screen density, for example 14 px at density 2.0.
            int padding = Utils.dpToPx(context, 7);
            holder.ivBorderType.setPadding(padding, padding, padding, padding);
            // The icon bitmap is built again on each bind, in the color matching the check state.
            Bitmap bitmap = PosterBorders.getBorderIcon(context, borderItem.bg_type, borderItem.check ? icon_color : Color.WHITE);
            if (bitmap != null) {
                holder.ivBorderType.setImageBitmap(bitmap);
            }
        }
        if (borderItem.check) {
            holder.ivCheck.setImageBitmap(getCircleColor());
        } else {
            holder.ivCheck.setImageBitmap(null);
        }

        holder.frame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The type, not the position, goes to the listener; the position captured at bind
                // time only drives the check mark.
                callBackListener.setBorder(borderItem.bg_type);
                check(position);
            }
        });
    }

    /**
     * Same update as the other pickers: clear the old mark with one row update, or clear every
     * flag and refresh all if none was found, then mark and redraw the tapped row.
     */
    private void check(final int position) {
        int check_pos = getCheckPos();
        if (check_pos != -1) {
            border_types.get(check_pos).check = false;
            notifyItemChanged(check_pos);
        } else {
            for (BgItem item : border_types) item.check = false;
            notifyDataSetChanged();
        }
        border_types.get(position).check = true;
        notifyItemChanged(position);
    }

    public int getCheckPos() {
        for (int i = 0; i < border_types.size(); i++) {
            if (border_types.get(i).check) return i;
        }
        return -1;
    }

    /**
     * Creates a new bitmap on each call. For example, 48 dp at density 2.0 is 96 px, half is 48,
     * and the radius is (int) 38.4 = 38. That gives a white disc centered in an otherwise
     * transparent ARGB_8888 square.
     */
    private Bitmap getCircleColor() {
        int size = Utils.dpToPx(context, 48);
        int half = size / 2;
        Bitmap bg = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bg);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(half, half, (int) (half * 0.8f), paint);
        return bg;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
