/*
 * Robolectric tests that drive DrawActivity through its poster tools and its layers panel,
 * checking each outcome by parsing the editor's current XML template back into a Poster. Each test
 * opens a fresh editor through EditorTest's helpers, selects a region by tapping the ImageCreator
 * or clicking a layers row, then clicks rows in tool lists or sets sliders and asserts on the
 * parsed Poster and the element list. freeSpot finds a point no element covers, clickLayer clicks
 * a view inside a bound layers row, and drag moves a row by its handle with timed touch events.
 */
package com.teltano.postermaker;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.rey.material.widget.Slider;
import com.teltano.postermaker.activity.DrawActivity;
import com.teltano.postermaker.object.BaseObject;
import com.teltano.postermaker.object.Poster;
import com.teltano.postermaker.object.Word;
import com.teltano.postermaker.util.Constants;
import com.teltano.postermaker.util.Utils;
import com.teltano.postermaker.view.ImageCreator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static com.teltano.postermaker.EditorTest.clickRow;
import static com.teltano.postermaker.EditorTest.color;
import static com.teltano.postermaker.EditorTest.idle;
import static com.teltano.postermaker.EditorTest.open;
import static com.teltano.postermaker.EditorTest.positive;
import static com.teltano.postermaker.EditorTest.tap;
import static com.teltano.postermaker.EditorTest.tool;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The editor's jobs on the poster itself (background, image, texture, border) and the layers
 * panel.
 */
@RunWith(RobolectricTestRunner.class)
public class EditorPosterTest {

    /**
     * Job 5: the background takes a palette colour, then an image picked from the device, which is
     * removed again; a long press only asks.
     */
    @Test
    public void backgroundColourAndImage() throws Exception {
        TestSupport.startPicasso();
        // Storage permissions are granted up front, so picking and copying the image runs without
        // a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        DrawActivity a = open();
        ImageCreator c = TestSupport.creator(a);
        // A point inside the border that no element's box covers, so the tap lands on the
        // background; the test expects selection -2 for it.
        Point p = freeSpot(c);
        tap(c, p.x, p.y);
        assertEquals(-2, c.getCheckObject());
        // Row 3 of the first colour list; the expected colour is taken from the same index of
        // Constants.COLORS.
        clickRow(tool(a, R.id.ll_color_1).findViewById(R.id.rcv_color), 3);
        assertEquals(color(Constants.COLORS[3]), poster(c).getBGColor());

        tool(a, R.id.ll_bg).findViewById(R.id.btn_add).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        // The picker is expected to use request code 0, and receiveResult below routes the result
        // back through that Intent.
        assertEquals(0, pick.requestCode);
        File image = new File(a.getCacheDir(), "picked.png");
        // A real 40x30 PNG in the cache directory is the file that the result Intent points at.
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        View frame = a.findViewById(R.id.frame_tool);
        // Waits until the background list exists and holds exactly one item, since the copy is not
        // assumed finished when receiveResult returns.
        TestSupport.waitFor(() -> frame.findViewById(R.id.rcv_bg) != null
                && ((RecyclerView) frame.findViewById(R.id.rcv_bg)).getAdapter().getItemCount() == 1);
        File dir = new File(Utils.getPosterBgDir());
        // The directory is expected to hold only the copied file, so its first entry is that
        // file's name, which must start with bg_ and end with .noname.
        String name = dir.list()[0];
        assertTrue(name, name.startsWith("bg_") && name.endsWith(".noname"));

        RecyclerView rcvBg = frame.findViewById(R.id.rcv_bg);
        // A long press on the item's frame only opens a dialog; the background name stays empty
        // until a plain click applies it.
        TestSupport.longPress(rcvBg.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.frame));
        assertEquals("", poster(c).getBgName());
        ShadowDialog.getLatestDialog().dismiss();
        clickRow(rcvBg, 0);
        assertEquals(name, poster(c).getBgName());
        // This time the long click goes to the row itself, and the dialog's positive button
        // deletes the file, empties the list and clears the poster's background name.
        rcvBg.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        idle();
        positive();
        assertFalse(new File(dir, name).exists());
        assertEquals(0, rcvBg.getAdapter().getItemCount());
        assertEquals("", poster(c).getBgName());
    }

    /** Job 5: the border takes a type, two colours and a width; the texture a type and a transparency. */
    @Test
    public void borderAndTexture() {
        DrawActivity a = open();
        ImageCreator c = TestSupport.creator(a);
        // Half the border width in from the left edge at mid-height lands on the border band; the
        // test expects selection -4 for it.
        tap(c, poster(c).getBorderWidth() / 2, poster(c).getHeight() / 2);
        assertEquals(-4, c.getCheckObject());
        // Border type row 5, then palette rows 1 and 2 for the two border colours, with the width
        // set to 10 by the slider below.
        clickRow(tool(a, R.id.ll_border_type).findViewById(R.id.rcv_poster_border_type), 5);
        clickRow(tool(a, R.id.ll_color_1).findViewById(R.id.rcv_color), 1);
        clickRow(tool(a, R.id.ll_color_2).findViewById(R.id.rcv_color), 2);
        ((Slider) tool(a, R.id.ll_size).findViewById(R.id.slider)).setValue(10, false);

        // Back leaves the border tool so the layers fab can be pressed; row 1 of the panel is then
        // expected to select the texture (-3).
        a.onBackPressed();
        idle();
        a.findViewById(R.id.fab_layers).performClick();
        idle();
        clickLayer(a, 1, R.id.ll_click);
        assertEquals(-3, c.getCheckObject());
        clickRow(tool(a, R.id.ll_texture).findViewById(R.id.rcv_texture), 4);
        ((Slider) tool(a, R.id.ll_alpha).findViewById(R.id.slider)).setValue(100, false);

        Poster p = poster(c);
        assertEquals(5, p.getBorderType());
        assertEquals(color(Constants.COLORS[1]), p.getBorderColor1());
        assertEquals(color(Constants.COLORS[2]), p.getBorderColor2());
        assertEquals(10, p.getBorderWidth());
        // The expected texture type is the value at row 4 of the -3 background list, not the row
        // index itself.
        assertEquals((int) Constants.getBgList(-3).get(4), p.getTextureType());
        assertEquals(100, p.getTextureAlpha());
    }

    /** Job 6: the layers panel lists the layers, reorders by drag, removes after confirming and selects. */
    @Test
    public void layersPanel() {
        DrawActivity a = open();
        ImageCreator c = TestSupport.creator(a);
        // A copy, so the later reorder and removal can be checked by identity against the original
        // order.
        List<BaseObject> before = new ArrayList<>(c.getElements());
        a.findViewById(R.id.fab_layers).performClick();
        idle();
        RecyclerView rv = a.findViewById(R.id.rcv_layers);
        // The panel shows three rows ahead of one row per element.
        assertEquals(3 + before.size(), rv.getAdapter().getItemCount());

        // With three rows ahead of the elements, adapter rows 5 and 4 are elements 2 and 1, so
        // dragging row 5 over row 4 swaps those two elements.
        drag(rv, 5, 4);
        assertSame(before.get(2), c.getElements().get(1));
        assertSame(before.get(1), c.getElements().get(2));

        // Row 3 is element 0; confirming removes it from the poster, from the element list and
        // from the panel.
        clickLayer(a, 3, R.id.iv_cancel);
        positive();
        assertEquals(before.size() - 1, poster(c).getElementCount());
        assertFalse(c.getElements().contains(before.get(0)));
        assertEquals(2 + before.size(), rv.getAdapter().getItemCount());
        // Removing row 1 resets the texture, which reads back as type 0.
        clickLayer(a, 1, R.id.iv_cancel);
        positive();
        assertEquals(0, poster(c).getTextureType());

        // After the removal the element at index 2 shows at row 3 + 2, and clicking it must select
        // that word and show the text tools.
        Word w = (Word) c.getElements().get(2);
        clickLayer(a, 3 + 2, R.id.ll_click);
        assertEquals(w.text, c.getCheckWordText());
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_text).getVisibility());
    }

    private static Poster poster(ImageCreator c) {
        // The template is parsed again on each call, so every assertion sees the state after the
        // last change.
        return Utils.parseXml(c.getTemplate());
    }

    /** A point of the poster inside its border that no element's box covers. */
    private static Point freeSpot(ImageCreator c) {
        // Scans in 4-pixel steps, starting 2 pixels inside the border, row by row, and returns the
        // first point outside every element's bounding box.
        int border = poster(c).getBorderWidth();
        for (int y = border + 2; y < c.getHeight() - border; y += 4)
            for (int x = border + 2; x < c.getWidth() - border; x += 4) {
                boolean free = true;
                for (BaseObject e : c.getElements()) {
                    // The box spans the element's four vertices on both axes, so a rotated element
                    // blocks its whole bounding box.
                    int left = Integer.MAX_VALUE, top = Integer.MAX_VALUE, right = Integer.MIN_VALUE, bottom = Integer.MIN_VALUE;
                    for (int i = 0; i < 4; i++) {
                        left = Math.min(left, e.vertex[i].x);
                        right = Math.max(right, e.vertex[i].x);
                        top = Math.min(top, e.vertex[i].y);
                        bottom = Math.max(bottom, e.vertex[i].y);
                    }
                    if (x >= left && x <= right && y >= top && y <= bottom) free = false;
                }
                if (free) return new Point(x, y);
            }
        throw new AssertionError("no free spot");
    }

    private static void clickLayer(DrawActivity a, int row, int view) {
        RecyclerView rv = a.findViewById(R.id.rcv_layers);
        // RecyclerView binds only visible rows, and findViewHolderForAdapterPosition returns null
        // for a row that is not bound, hence the scroll and idle first.
        rv.scrollToPosition(row);
        idle();
        rv.findViewHolderForAdapterPosition(row).itemView.findViewById(view).performClick();
        idle();
    }

    /** A finger on the row's drag handle moves it up over the row above (to must be from - 1). */
    private static void drag(RecyclerView rv, int from, int to) {
        rv.scrollToPosition(from);
        idle();
        View row = rv.findViewHolderForAdapterPosition(from).itemView;
        View handle = row.findViewById(R.id.iv_drag);
        // The row's offset plus the handle's offset, taken as the handle's centre in the
        // RecyclerView's coordinates.
        float x = row.getLeft() + handle.getLeft() + handle.getWidth() / 2f;
        float y = row.getTop() + handle.getTop() + handle.getHeight() / 2f;
        // Moves 1.2 row heights per row crossed, upward: from 5 to 4 with a 100-pixel row gives
        // -120 pixels, past the middle of the row above.
        float dy = -1.2f * row.getHeight() * (from - to);
        long t = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Six steps of one sixth of the distance, 20 ms apart, with the looper advanced each time
        // so the drag sees the finger move over time.
        for (int i = 1; i <= 6; i++) {
            rv.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, y + dy * i / 6, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        // The finger lifts at the full offset 200 ms after the press.
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y + dy, 0));
        idle();
    }
}
