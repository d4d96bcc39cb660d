/*
 * Adapter listing element background types as icons to choose from. Each BgItem's bg_type selects
 * an icon from ElementBG.getElementIcon, tinted colorPrimary when checked and white otherwise, and
 * a per-type padding in dp. Checked rows also get a white disc. A tap sends an action string and
 * the bg_type to ElementBgAdapterCallBackListener, then moves the check mark to the tapped row.
 * Mode -6 picks the group layout and the "set_element_group" action, and any other mode picks
 * "set_element_type".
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
import com.teltano.postermaker.draw.ElementBG;
import com.teltano.postermaker.item.BgItem;
import com.teltano.postermaker.util.Utils;
import com.teltano.postermaker.viewholder.ViewHolderElementBgType;

import java.util.List;

public class AdapterElementBgType extends RecyclerView.Adapter<ViewHolderElementBgType> {

    public interface ElementBgAdapterCallBackListener {
        /**
         * action is "set_element_group" or "set_element_type", chosen only by the adapter's mode.
         */
        void elementBgCallBack(String action, int bg_type);
    }

    private final Context context;
    private List<BgItem> bg_types;
    private int mode;
    private ElementBgAdapterCallBackListener callBackListener;

    public AdapterElementBgType(Context context, int mode, List<BgItem> bg_types, ElementBgAdapterCallBackListener callBackListener) {
        this.context = context;
        this.bg_types = bg_types;
        this.mode = mode;
        this.callBackListener = callBackListener;
    }

    @Override
    public int getItemCount() {
        return bg_types.size();
    }

    @NonNull
    @Override
    public ViewHolderElementBgType onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // -6 is the only mode that changes the layout; the same test chooses the action string in
        // the click handler.
        boolean isGroup = mode == -6;
        View view = LayoutInflater.from(parent.getContext()).inflate(isGroup ? R.layout.view_holder_element_group_bg_type : R.layout.view_holder_element_bg_type, parent, false);
        return new ViewHolderElementBgType(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolderElementBgType holder, int position) {
        final BgItem bgItem = bg_types.get(position);

        holder.ivBgType.setVisibility(View.VISIBLE);
        // Padding is looked up in dp by type and then converted to pixels, e.g. type 8000 gives
        // 7dp and an unlisted type gives 5dp.
        int padding = Utils.dpToPx(context, getElementPadding(bgItem.bg_type));
        holder.ivBgType.setPadding(padding, padding, padding, padding);
        Bitmap bitmap = ElementBG.getElementIcon(context, bgItem.bg_type, bgItem.check ? ContextCompat.getColor(context,R.color.colorPrimary) : Color.WHITE);
        // The icon is replaced only when getElementIcon returns a bitmap.
        if (bitmap != null) {
            holder.ivBgType.setImageBitmap(bitmap);
        }

        // Unchecked rows clear the disc so a recycled view does not keep an earlier mark.
        if (bgItem.check) {
            holder.ivCheck.setImageBitmap(getCircleColor());
        } else {
            holder.ivCheck.setImageBitmap(null);
        }
        holder.frame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callBackListener.elementBgCallBack(mode == -6 ? "set_element_group" : "set_element_type", bgItem.bg_type);
                check(position);
            }
        });
    }

    public void updateElements(List<BgItem> bg_types) {
        this.bg_types = bg_types;
        notifyDataSetChanged();
    }

    /**
     * Clears the first checked row found, or clears all rows and redraws the list when none was
     * checked, then checks and redraws the tapped row.
     */
    private void check(int position) {
        int checkPos = getCheckPos();
        if (checkPos != -1) {
            bg_types.get(checkPos).check = false;
            notifyItemChanged(checkPos);
        } else {
            for (BgItem bgItem : bg_types) {
                bgItem.check = false;
            }
            notifyDataSetChanged();
        }
        bg_types.get(position).check = true;
        notifyItemChanged(position);
    }

    private int getCheckPos() {
        for (int i = 0; i < bg_types.size(); i++) {
            if (bg_types.get(i).check) {
                return i;
            }
        }
        return -1;
    }

    /**
     * White filled circle whose radius is 80% of half the 48dp bitmap, drawn behind the checked
     * icon.
     */
    private Bitmap getCircleColor() {

        int width = Utils.dpToPx(context, 48);
        // width / 2 is integer division done before widening to float, so an odd pixel width drops
        // its half pixel.
        float half = width / 2;

        Bitmap output = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(half, half, (int) (half * 0.8f), paint);

        return output;
    }

    /**
     * Padding in dp by type code: 11000 to 11002 get 0, 8000 gets 7, 3000, 8001 and 8002 get 2,
     * 6000 gets 4, and any other code gets 5.
     */
    private int getElementPadding(int bg_type) {
        switch (bg_type) {
            case 11000:
            case 11001:
            case 11002:
                return 0;
            case 8000:
                return 7;
            case 3000:
            case 8001:
            case 8002:
                return 2;
            case 6000:
                return 4;
            default:
                return 5;
        }
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }
}
