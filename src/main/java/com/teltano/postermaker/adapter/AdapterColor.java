/*
 * RecyclerView adapter that shows a list of hex colour strings as circular swatches and lets the
 * user pick one. Each ColorItem's colour gets a leading # added before parsing, and the result is
 * drawn into a fresh bitmap with a white ring when the item is checked. A tap reports the
 * adapter's mode and the raw colour string to ColorAdapterCallBackListener, then moves the check
 * mark to the tapped row. The mode also chooses between two row layouts.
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
import com.teltano.postermaker.item.ColorItem;
import com.teltano.postermaker.util.Utils;
import com.teltano.postermaker.viewholder.ViewHolderColor;

import java.util.List;

public class AdapterColor extends RecyclerView.Adapter<ViewHolderColor> {

    /**
     * Receives the adapter's mode and the colour string exactly as stored in ColorItem, without
     * the # prefix.
     */
    public interface ColorAdapterCallBackListener {
        void colorCallBack(int mode, String color);
    }

    private final Context context;
    private List<ColorItem> colors;
    /**
     * Passed back unchanged with every tap and also used to choose the row layout.
     */
    private int mode;
    private ColorAdapterCallBackListener callBackListener;

    public AdapterColor(Context context, List<ColorItem> colors, int mode, ColorAdapterCallBackListener callBackListener) {
        this.context = context;
        this.colors = colors;
        this.mode = mode;
        this.callBackListener = callBackListener;
    }

    @Override
    public int getItemCount() {
        return colors.size();
    }

    @NonNull
    @Override
    public ViewHolderColor onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Even modes up to 12 use the plain layout, all others the tinted one
        View view = LayoutInflater.from(parent.getContext()).inflate(mode != 0 && mode != 2 && mode != 4 && mode != 6 && mode != 8 && mode != 10 && mode != 12 ? R.layout.view_holder_color_tint : R.layout.view_holder_color, parent, false);
        return new ViewHolderColor(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolderColor holder, int position) {
        final ColorItem colorItem = colors.get(position);

        // Items store colours without #, e.g. "FF0000" becomes "#FF0000". parseColor throws
        // IllegalArgumentException on a string it cannot read.
        final int color = Color.parseColor("#" + colorItem.color);
        holder.ivColor.setImageBitmap(getCircleColor(color, colorItem.check));
        holder.frame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback fires before the check mark moves in the list.
                callBackListener.colorCallBack(mode, colorItem.color);
                check(position);
            }
        });
    }

    /**
     * Draws a ring and then a filled circle of the same radius, so the fill hides the inner half
     * of the stroke and only the outer half shows as a border. With 48dp the bitmap is 48dp wide,
     * the radius is 80% of 24dp (about 19dp), and about 3dp of the 6dp stroke stays visible.
     */
    private Bitmap getCircleColor(int color, boolean check) {

        int diameter = Utils.dpToPx(context, 48);
        int radius = diameter / 2;
        int stroke = Utils.dpToPx(context, 6);
        int circleRadius = (int) (radius * 0.8f);

        Bitmap output = Bitmap.createBitmap(diameter, diameter, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setFilterBitmap(true);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(stroke);
        // Checked swatches get a white ring, unchecked ones a colorPrimary ring.
        paint.setColor(check ? Color.WHITE : ContextCompat.getColor(context, R.color.colorPrimary));
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(radius, radius, circleRadius, paint);

        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(radius, radius, circleRadius, paint);

        return output;
    }

    /**
     * Clears the first checked item found and redraws only that row. If nothing was checked, it
     * clears every item and redraws the whole list. Then it checks and redraws the tapped row.
     */
    private void check(int position) {
        int checkPos = getCheckPos();
        if (checkPos != -1) {
            colors.get(checkPos).check = false;
            notifyItemChanged(checkPos);
        } else {
            for (ColorItem colorItem : colors) {
                colorItem.check = false;
            }
            notifyDataSetChanged();
        }
        colors.get(position).check = true;
        notifyItemChanged(position);
    }

    private int getCheckPos() {
        for (int i = 0; i < colors.size(); i++) {
            if (colors.get(i).check) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Stores the given list reference itself and redraws everything, so the check state comes from
     * the new items.
     */
    public void updateColors(List<ColorItem> colors) {
        this.colors = colors;
        notifyDataSetChanged();
    }

    /**
     * Item ids are the positions themselves.
     */
    @Override
    public long getItemId(int pos) {
        return pos;
    }
}
