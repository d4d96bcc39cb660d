/*
 * Adapter that previews each bundled font by drawing the font_template string in a typeface loaded
 * from assets under fonts/ plus the FontItem's file name. The checked font is drawn in
 * colorPrimary over a white disc, and the others are drawn in white. A tap passes the font file
 * name to FontAdapterCallBackListener.setFont and moves the check mark to that row. fonts is final
 * and is never replaced, so the list given to the constructor is the one shown.
 */
package com.teltano.postermaker.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.teltano.postermaker.R;
import com.teltano.postermaker.item.FontItem;
import com.teltano.postermaker.util.Utils;
import com.teltano.postermaker.viewholder.ViewHolderFont;

import java.util.List;

public class AdapterFont extends RecyclerView.Adapter<ViewHolderFont> {

    public interface FontAdapterCallBackListener {
        /**
         * resource is the font's file name as stored in FontItem, relative to the fonts folder in
         * assets.
         */
        void setFont(String resource);
    }

    private final Context context;
    private final List<FontItem> fonts;
    private FontAdapterCallBackListener callBackListener;

    public AdapterFont(Context context, List<FontItem> fonts, FontAdapterCallBackListener callBackListener) {
        this.context = context;
        this.fonts = fonts;
        this.callBackListener = callBackListener;
    }

    @Override
    public int getItemCount() {
        return fonts.size();
    }

    @NonNull
    @Override
    public ViewHolderFont onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_holder_font, parent, false);
        return new ViewHolderFont(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolderFont holder, int position) {
        final FontItem fontItem = fonts.get(position);

        holder.tvFont.setText(context.getString(R.string.font_template));
        // A Typeface is created from assets on every bind, e.g. a font value "x.ttf" loads
        // fonts/x.ttf.
        holder.tvFont.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + fontItem.font));

        // The checked row is drawn in colorPrimary over the white disc. Other rows have the disc
        // cleared and use white text, so recycled views drop an earlier mark.
        if(fontItem.check){
            holder.ivFont.setImageBitmap(getCircleColor());
            holder.tvFont.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
        } else {
            holder.ivFont.setImageBitmap(null);
            holder.tvFont.setTextColor(Color.WHITE);
        }

        holder.frame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callBackListener.setFont(fontItem.font);
                // setFont runs before the check mark moves to this row.
                check(position);
            }
        });
    }

    /**
     * Clears the first checked font found, or clears every font and redraws the list when none was
     * checked, then checks and redraws the tapped row.
     */
    private void check(int position) {
        int checkPos = getCheckPos();
        if (checkPos != -1) {
            fonts.get(checkPos).check = false;
            notifyItemChanged(checkPos);
        } else {
            for (FontItem fontItem : fonts) {
                fontItem.check = false;
            }
            notifyDataSetChanged();
        }
        fonts.get(position).check = true;
        notifyItemChanged(position);
    }
    /**
     * Returns the index of the first checked font, or -1 when none is checked.
     */
    public int getCheckPos() {
        for (int i = 0; i < fonts.size(); i++) {
            if (fonts.get(i).check) {
                return i;
            }
        }
        return -1;
    }
    /**
     * White filled circle with a radius of 80% of half the 48dp bitmap; width / 2 uses integer
     * division before it becomes a float.
     */
    private Bitmap getCircleColor() {

        int width = Utils.dpToPx(context, 48);
        float half = width / 2;

        Bitmap output = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(half, half, (int) (half * 0.8f), paint);

        return output;
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }
}
