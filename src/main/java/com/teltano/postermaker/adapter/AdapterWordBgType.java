/*
 * Lists word background types in a RecyclerView and lets the user pick one. Type 0 is shown as a
 * text label. Every other type is shown as an icon from WordBackground, tinted with the primary
 * color when checked and white otherwise. A tap first reports the type through
 * WordBGAdapterCallBackListener. It then moves the check flag, kept on the shared BgItem objects,
 * to the tapped row and refreshes only the rows that changed.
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
import com.teltano.postermaker.draw.WordBackground;
import com.teltano.postermaker.item.BgItem;
import com.teltano.postermaker.util.Utils;
import com.teltano.postermaker.viewholder.ViewHolderWordBgType;

import java.util.List;

public class AdapterWordBgType extends RecyclerView.Adapter<ViewHolderWordBgType> {

  public interface WordBGAdapterCallBackListener {
    void setWordBgType(int type);
  }
  private WordBGAdapterCallBackListener callBackListener;

  private final List<BgItem> bg_types;
  private final Context context;

  public AdapterWordBgType(Context context, List<BgItem> items,
                           WordBGAdapterCallBackListener callBackListener) {
    this.context = context;
    this.bg_types = items;
    this.callBackListener = callBackListener;
  }

  @Override
  public int getItemCount() {
    return bg_types.size();
  }

  @NonNull
  @Override
  public ViewHolderWordBgType onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    final View view = LayoutInflater.from(parent.getContext())
      .inflate(R.layout.view_holder_word_bg_type, parent, false);
    return new ViewHolderWordBgType(view);
  }

  @Override
  public void onBindViewHolder(@NonNull ViewHolderWordBgType holder, final int position) {
    final BgItem bgItem = bg_types.get(position);
    final int accentColor = ContextCompat.getColor(context, R.color.colorPrimary);
    if (bgItem.bg_type == 0) {
      holder.ivBgType.setVisibility(View.GONE);
      holder.tvBgNone.setVisibility(View.VISIBLE);
      holder.tvBgNone.setTextColor(
          bgItem.check ? accentColor : Color.WHITE
      );
    } else {
      holder.ivBgType.setVisibility(View.VISIBLE);
      holder.tvBgNone.setVisibility(View.GONE);
      // Type 10 gets 8 dp of padding and every other icon type gets 4 dp.
      final int pad = Utils.dpToPx(context, bgItem.bg_type == 10 ? 8 : 4);
      holder.ivBgType.setPadding(pad, pad, pad, pad);
      final Bitmap bmp = WordBackground.getBackgroundIcon(bgItem.bg_type
              , bgItem.check ? accentColor : Color.WHITE);
      // A null icon leaves the bitmap the recycled holder last showed.
      if (bmp != null) holder.ivBgType.setImageBitmap(bmp);
    }

    if (bgItem.check) {
      holder.ivCheck.setImageBitmap(getCircleColor());
    } else holder.ivCheck.setImageBitmap(null);

    holder.frame.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The listener runs before the flags change, so a getCheckPos call made from inside it
        // still returns the previously checked row.
        callBackListener.setWordBgType(bgItem.bg_type);
        check(position);
      }
    });
  }

  /**
   * If a row was checked before, only that row and the tapped row are redrawn. If getCheckPos
   * finds none (-1), every flag is cleared and the whole list is refreshed before the tapped row
   * is marked.
   */
  private void check(int position) {
    final int checkPos = getCheckPos();
    if (checkPos != -1) {
      bg_types.get(checkPos).check = false;
      notifyItemChanged(checkPos);
    } else {
      for (BgItem bgItem : bg_types) bgItem.check = false;
      notifyDataSetChanged();
    }
    bg_types.get(position).check = true;
    notifyItemChanged(position);
  }

  /**
   * Returns the first checked index, or -1 when no item is checked.
   */
  public int getCheckPos() {
    for (int i = 0; i < bg_types.size(); i++) if (bg_types.get(i).check) return i;
    return -1;
  }

  /**
   * Draws a white disc on a transparent 48 dp square, with a radius of 80% of half the side. At 3x
   * density the side is 144 px, cx is 72 and the radius is (int) 57.6 = 57.
   */
  private Bitmap getCircleColor() {
    final int icon_size = Utils.dpToPx(context, 48);
    final int cx = icon_size/2;
    final int cy = cx;
    final int radius = (int) (cx*0.8f);

    final Bitmap bitmap = Bitmap.createBitmap(icon_size, icon_size, Bitmap.Config.ARGB_8888);
    final Canvas canvas = new Canvas(bitmap);
    final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    paint.setColor(Color.WHITE);
    paint.setStyle(Paint.Style.FILL);
    canvas.drawCircle(cx, cy, radius, paint);

    return bitmap;
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

}
