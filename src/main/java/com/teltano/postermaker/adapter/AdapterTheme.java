/*
 * Shows theme choices in a RecyclerView as small generated previews and tracks which theme is
 * checked. onBindViewHolder renders each theme through getThemeBmp and shows the check mark from
 * the item's flag. A tap clears the flag found by getCheckPos, sets it on the tapped item, redraws
 * both rows and reports the theme's database id through ThemeAdapterCallBackListener. The check
 * state lives in the ThemeItem objects of the list passed in, so the caller sees the same flags.
 * getCheckedView needs the adapter to be attached, because it uses the RecyclerView captured in
 * onAttachedToRecyclerView.
 */
package com.teltano.postermaker.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.teltano.postermaker.R;
import com.teltano.postermaker.draw.PosterBorders;
import com.teltano.postermaker.item.ThemeItem;
import com.teltano.postermaker.object.Theme;
import com.teltano.postermaker.viewholder.ViewHolderTheme;

import java.util.List;

public class AdapterTheme extends RecyclerView.Adapter<ViewHolderTheme> {

  /**
   * Set only once the adapter is attached to a RecyclerView; getCheckedView depends on it.
   */
  private RecyclerView recyclerView;
  
  public interface ThemeAdapterCallBackListener {
    void callBack(int dbID);
  }

  private final List<ThemeItem> items;
  private final Context context;
  private ThemeAdapterCallBackListener adapterCallBack;

  public AdapterTheme(Context context, List<ThemeItem> items,
                      ThemeAdapterCallBackListener adapterCallBack) {
    this.context = context;
    this.items = items;
    this.adapterCallBack = adapterCallBack;
  }
  
  @Override
  public void onAttachedToRecyclerView(RecyclerView recyclerView) {
    super.onAttachedToRecyclerView(recyclerView);
    this.recyclerView = recyclerView;
  }

  @Override
  public int getItemCount() {
    return items.size();
  }

  @NonNull
  @Override
  public ViewHolderTheme onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    final View view = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.view_holder_theme, parent, false);
    return new ViewHolderTheme(view);
  }

  @Override
  public long getItemId(int position) {
    // Ids follow the position, so an id names a slot in the list rather than a particular theme.
    return position;
  }

  @Override
  public void onBindViewHolder(@NonNull ViewHolderTheme holderTheme, int position) {
    final ThemeItem item = items.get(position);
    holderTheme.ivSkin.setImageBitmap(getThemeBmp(item.getTheme()));
    holderTheme.ivCheck.setVisibility(item.isCheck() ? View.VISIBLE:View.GONE);
    holderTheme.frame.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The old check is cleared before the new one is set. When the tapped row was already
        // checked, unCheckPos equals position and the flag ends up true again.
        final int unCheckPos = themesUnchecked();
        item.setCheck(true);
        notifyItemChanged(unCheckPos);
        notifyItemChanged(position);
        adapterCallBack.callBack(item.getId());
      }
    });
  }

  /**
   * Draws a fixed 200 by 200 sample poster from the theme's colors. The layers are the background,
   * the border bitmap, text on a rounded rectangle and text on a plain rectangle. Every text is
   * centred on x = 100 because the paint aligns to CENTER.
   */
  private Bitmap getThemeBmp(Theme theme) {
    final int icon_w = 200;
    final int icon_h = 200;
    final Bitmap bmp = Bitmap.createBitmap(icon_w, icon_h, Bitmap.Config.ARGB_8888);
    final Canvas canvas = new Canvas(bmp);
    canvas.drawColor(theme.bg_color);

    final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    paint.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/arial.ttf"));
    Bitmap bmpBorder = PosterBorders.getBorder(icon_w, icon_h, 13
              , theme.border_1, theme.border_2, 2);
    // getBorder may return null, and the preview is then drawn without a border.
    if (bmpBorder != null) canvas.drawBitmap(bmpBorder, 0, 0, paint);

    paint.setColor(theme.text_1);
    paint.setTextSize(35);
    paint.setTextAlign(Paint.Align.CENTER);
    canvas.drawText("Poster", icon_w/2, 45, paint);
    paint.setColor(theme.graphic_1);
    canvas.drawRoundRect(new RectF(25, 52, 175, 100), 25, 25, paint);
    paint.setColor(theme.text_on_graphic_1);
    paint.setTextSize(38);
    canvas.drawText("MAKER", icon_w/2, 90, paint);

    paint.setColor(theme.graphic_2);
    canvas.drawRect(new RectF(35, 105, 165, 152), paint);
    paint.setColor(theme.text_on_graphic_2);
    paint.setTextSize(40);
    canvas.drawText("COOL", icon_w/2, 142, paint);
    paint.setColor(theme.text_2);
    paint.setTextSize(30);
    canvas.drawText("app", icon_w/2, 175, paint);

    return bmp;
  }
  
  private int themesUnchecked() {
    int index = getCheckPos();
    items.get(index).setCheck(false);
    return index;
  }

  /**
   * Returns the first checked index, or 0 when no item is checked, in which case themesUnchecked
   * clears row 0.
   */
  private int getCheckPos() {
    int pos = 0;
    for (int i = 0; i < items.size(); i++) if (items.get(i).isCheck()) {
      pos = i;
      break;
    }
    return pos;
  }

  /**
   * Returns the checked row's preview image, or null if the adapter is not attached, the layout
   * manager is missing or that row is not laid out. Any such failure is swallowed by the catch.
   */
  public View getCheckedView() {
    View view = null;
    try {
      view = recyclerView.getLayoutManager().findViewByPosition(getCheckPos())
                      .findViewById(R.id.iv_theme);
    } catch (Exception ignored) {}
    return view;
  }
}
