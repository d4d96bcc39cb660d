// Stand-in for me.arulnadhan.bottomsheet.IntentPickerSheetView (a bottom sheet library), which no
// registry serves here.
package me.arulnadhan.bottomsheet;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Sheet listing, under a title, the activities that resolve the intent. The list is built when the
 * sheet is attached, so a filter and sort method set after construction apply.
 */
public class IntentPickerSheetView extends LinearLayout {

    public interface OnIntentPickedListener {
        void onIntentPicked(ActivityInfo activityInfo);
    }

    public interface Filter {
        boolean include(ActivityInfo info);
    }

    public static class ActivityInfo {
        public ComponentName componentName;
        public String label;

        ActivityInfo(ResolveInfo resolveInfo, PackageManager pm) {
            componentName = new ComponentName(resolveInfo.activityInfo.packageName,
                    resolveInfo.activityInfo.name);
            label = resolveInfo.loadLabel(pm).toString();
        }

        /**
         * A copy of the intent aimed at this activity.
         */
        public Intent getConcreteIntent(Intent intent) {
            Intent concrete = new Intent(intent);
            concrete.setComponent(componentName);
            return concrete;
        }
    }

    private final Intent intent;
    private final OnIntentPickedListener listener;
    private final LinearLayout list;
    private final int padding;
    private Filter filter;
    /**
     * With no sort method set, this stub keeps the package manager's order; the library's picker
     * instead sorts by label alphabetically by default.
     */
    private Comparator<ActivityInfo> sortMethod;

    public IntentPickerSheetView(Context context, Intent intent, String title,
                                 OnIntentPickedListener listener) {
        super(context);
        this.intent = intent;
        this.listener = listener;
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        // Touches on the sheet stay on it instead of reaching the dismissing backdrop below.
        setClickable(true);
        padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                getResources().getDisplayMetrics());

        TextView tvTitle = new TextView(context);
        tvTitle.setText(title);
        tvTitle.setTextColor(Color.BLACK);
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        tvTitle.setPadding(padding, padding, padding, padding);
        addView(tvTitle);

        ScrollView scrollView = new ScrollView(context);
        list = new LinearLayout(context);
        list.setOrientation(VERTICAL);
        scrollView.addView(list);
        addView(scrollView);
    }

    public void setFilter(Filter filter) {
        this.filter = filter;
    }

    public void setSortMethod(Comparator<ActivityInfo> sortMethod) {
        this.sortMethod = sortMethod;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        PackageManager pm = getContext().getPackageManager();
        List<ActivityInfo> infos = new ArrayList<>();
        for (ResolveInfo resolveInfo : pm.queryIntentActivities(intent, 0)) {
            ActivityInfo info = new ActivityInfo(resolveInfo, pm);
            if (filter == null || filter.include(info))
                infos.add(info);
        }
        if (sortMethod != null)
            Collections.sort(infos, sortMethod);

        list.removeAllViews();
        for (ActivityInfo info : infos) {
            // Each app is a text-only row in a vertical list here, unlike the library's picker,
            // which shows each app's icon with its label in a grid.
            TextView row = new TextView(getContext());
            row.setText(info.label);
            row.setTextColor(Color.BLACK);
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            row.setPadding(padding, padding, padding, padding);
            row.setOnClickListener(v -> listener.onIntentPicked(info));
            list.addView(row);
        }
    }
}
