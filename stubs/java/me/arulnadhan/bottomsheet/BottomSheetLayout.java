// Stand-in for me.arulnadhan.bottomsheet.BottomSheetLayout (a bottom sheet library), which no
// registry serves here.
package me.arulnadhan.bottomsheet;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Root wrapper of a screen. showWithSheetView lays a sheet at the bottom over the content, above a
 * dim backdrop; tapping the backdrop dismisses the sheet.
 */
public class BottomSheetLayout extends FrameLayout {

    private static final int DIM_COLOR = 0x99000000;

    private View backdrop;
    private View sheetView;

    public BottomSheetLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showWithSheetView(View sheetView) {
        dismissSheet();

        backdrop = new View(getContext());
        backdrop.setBackgroundColor(DIM_COLOR);
        backdrop.setOnClickListener(v -> dismissSheet());
        addView(backdrop, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        this.sheetView = sheetView;
        addView(sheetView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM));
    }

    public void dismissSheet() {
        if (sheetView == null)
            return;
        removeView(sheetView);
        removeView(backdrop);
        sheetView = null;
        backdrop = null;
    }
}
