package com.teltano.postermaker;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.core.content.FileProvider;

import com.teltano.postermaker.activity.DrawActivity;
import com.teltano.postermaker.view.ImageCreator;
import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Shared steps of the tests: the app's preferences, running the main looper while background work
 * finishes, and opening the editor.
 */
public final class TestSupport {

    private TestSupport() {
    }

    public static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("pref", 0);
    }

    /**
     * Runs the main looper, moving its clock on, until done holds; AsyncTasks and handler threads
     * get real time meanwhile. Fails after 30 s.
     */
    public static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * FileProvider keeps the roots it found first in a static cache, but each test has its own
     * external storage folder.
     */
    public static void forgetFileProviderRoots() throws ReflectiveOperationException {
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    /** Robolectric leaves the manifest's providers uninstalled; Picasso takes its context from its own. */
    public static void startPicasso() {
        Robolectric.setupContentProvider(PicassoProvider.class, "com.teltano.postermaker.com.squareup.picasso");
    }

    /** Registers an activity of another app that receives shared images. */
    public static ComponentName shareTarget(String packageName, String label) throws IntentFilter.MalformedMimeTypeException {
        ComponentName target = new ComponentName(packageName, packageName + ".ShareActivity");
        ActivityInfo activity = new ActivityInfo();
        activity.packageName = packageName;
        activity.name = target.getClassName();
        activity.nonLocalizedLabel = label;
        ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packageManager.addOrUpdateActivity(activity);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("image/*");
        packageManager.addIntentFilterForActivity(target, filter);
        return target;
    }

    /** The next editor start among the started activities (the editor's first poster also opens an ad). */
    public static Intent startedEditor(Activity activity) {
        ShadowActivity.IntentForResult started;
        while ((started = shadowOf(activity).getNextStartedActivityForResult()) != null)
            if (DrawActivity.class.getName().equals(started.intent.getComponent().getClassName()))
                return started.intent;
        return null;
    }

    /** The item list of the popup menu shown last. */
    public static ListView popupList() {
        return (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Clicks the item of the popup menu shown last, then runs what the click posted. */
    public static void clickPopupItem(int id) {
        ListView list = popupList();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((MenuItem) list.getAdapter().getItem(i)).getItemId() == id) {
                list.performItemClick(list.getChildAt(i), i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no popup item " + id);
    }

    /** A finger held on the view past the long-press time, then lifted. */
    public static void longPress(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        view.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The poster view that DrawActivity adds to rl_content. */
    public static ImageCreator creator(DrawActivity activity) {
        return (ImageCreator) ((ViewGroup) activity.findViewById(R.id.rl_content)).getChildAt(0);
    }

    /** Starts the editor with the intent that the launcher gives it and waits for its poster. */
    public static DrawActivity openEditor(Intent intent) {
        DrawActivity activity = Robolectric.buildActivity(DrawActivity.class, intent).setup().get();
        waitFor(() -> creator(activity) != null && creator(activity).getPosterBmp() != null);
        return activity;
    }
}
