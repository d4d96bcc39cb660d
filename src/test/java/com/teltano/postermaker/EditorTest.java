/*
 * Robolectric tests drive DrawActivity through its tool panels and its poster view, then check
 * both the ImageCreator's live element list and the poster parsed back from its XML template. Each
 * test opens the editor from preferences, either with open() or with a stored template, then taps
 * elements, clicks tool buttons and picks RecyclerView rows. The helpers idle the main looper
 * after each click so that posted work, dialogs and panels settle before the next step. Views
 * inside a panel are looked up only after tool() has clicked that panel's button and returned the
 * shared tool frame.
 */
package com.teltano.postermaker;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.rey.material.widget.Slider;
import com.teltano.postermaker.activity.DrawActivity;
import com.teltano.postermaker.object.BaseObject;
import com.teltano.postermaker.object.Poster;
import com.teltano.postermaker.object.Shape;
import com.teltano.postermaker.object.Word;
import com.teltano.postermaker.util.Constants;
import com.teltano.postermaker.util.Utils;
import com.teltano.postermaker.view.ImageCreator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The editor's jobs on its elements: editing a word, layer order and delete, shapes, adding a word
 * and refreshing the poster. The poster's own layers are in EditorPosterTest.
 */
@RunWith(RobolectricTestRunner.class)
public class EditorTest {

    /**
     * open() stores this as the poster text, and refresh() expects the regenerated poster's lines,
     * joined by single spaces, to give it back exactly.
     */
    static final String TEXT = "Big summer sale starts today for everyone here";

    /**
     * Job 3: a tapped word takes the text, colours, font, shadow, size, background and border set
     * in its tools; the shadow's custom colour starts from the shadow colour.
     */
    @Test
    public void editWordLook() throws Exception {
        DrawActivity a = open();
        ImageCreator c = TestSupport.creator(a);
        // The index is taken once and reused, so every later step edits the same word even after
        // its properties change.
        int i = wordIndex(c);
        // The tap lands on the midpoint of the element's vertex 0 and vertex 2, which must select
        // it before the text tools appear.
        tapElement(c, c.getElements().get(i));
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_text).getVisibility());

        View tool = tool(a, R.id.ll_text_shadow);
        ((Slider) tool.findViewById(R.id.slider_shadow_radius)).setValue(3, false);
        ((Slider) tool.findViewById(R.id.slider_shadow_x)).setValue(-4, false);
        ((Slider) tool.findViewById(R.id.slider_shadow_y)).setValue(6, false);
        // Row 1 of the shadow's colour list sets the shadow colour to COLORS[1], which both the
        // pipette dialog check below and the final check on shadow_color expect.
        clickRow(tool.findViewById(R.id.rcv_color), 1);
        tool = tool(a, R.id.ll_border);
        ((Slider) tool.findViewById(R.id.slider_border_width)).setValue(5, false);
        clickRow(tool.findViewById(R.id.rcv_color), 3);
        // The pipette is opened after the border has been set, to show that its custom colour
        // starts from the shadow colour and not from the border colour.
        tool(a, R.id.ll_text_shadow).findViewById(R.id.frame_pipette).performClick();
        EditText shadowHex = ShadowDialog.getLatestDialog().findViewById(R.id.et_color_hex);
        // The hex field holds the ARGB int as lowercase hex with no '#'; for example, opaque red
        // 0xFFFF0000 reads "ffff0000".
        assertEquals(Integer.toHexString(color(Constants.COLORS[1])), shadowHex.getText().toString());
        // Dismissing this dialog means the next getLatestDialog() call finds the text-colour
        // dialog and not this one.
        ShadowDialog.getLatestDialog().dismiss();
        tool = tool(a, R.id.ll_word_type);
        // Background type row 3 and a padding slider value of 20 are read back below as bg_type 3
        // and padding_coof 2.0.
        clickRow(tool.findViewById(R.id.rcv_bg_type), 3);
        ((Slider) tool.findViewById(R.id.slider_padding)).setValue(20, false);
        clickRow(tool(a, R.id.ll_color_1).findViewById(R.id.rcv_color), 4);

        tool = tool(a, R.id.ll_text_color);
        clickRow(tool.findViewById(R.id.rcv_color), 2);
        // The live Word changes as soon as the row is clicked, before anything is parsed from the
        // template.
        assertEquals(color(Constants.COLORS[2]), word(c, i).text_color);
        clickRow(tool.findViewById(R.id.rcv_color_tint), 0);
        // Tint row 0 lightens the chosen colour by 0.5 through Utils.getColorLighter, so
        // text_color is no longer the plain palette value.
        assertEquals(Utils.getColorLighter(color(Constants.COLORS[2]), 0.5f), word(c, i).text_color);
        tool.findViewById(R.id.frame_pipette).performClick();
        EditText hex = ShadowDialog.getLatestDialog().findViewById(R.id.et_color_hex);
        // The field is clicked and focused before its text is set, so the dialog reacts to the
        // typed hex the way it would to a user's input.
        hex.performClick();
        hex.requestFocus();
        hex.setText("80123456");
        // Confirming keeps the alpha byte, so text_color becomes 0x80123456 (alpha 0x80), which is
        // checked later from the template.
        positive();

        String[] fonts = a.getAssets().list("fonts");
        // The font row is chosen to differ from the word's current font, so the change is visible:
        // row 1 if the word already uses fonts[0], otherwise row 0.
        int f = fonts[0].equals(word(c, i).text_font) ? 1 : 0;
        clickRow(tool(a, R.id.ll_text_font).findViewById(R.id.rcv_font), f);
        ((Slider) tool(a, R.id.ll_size).findViewById(R.id.slider)).setValue(40, false);
        ((EditText) tool(a, R.id.ll_text).findViewById(R.id.et)).setText("Hello");

        // Parsing the template shows that every edit above was written into the saved XML, not
        // only into the in-memory Word.
        Word w = (Word) Utils.parseXml(c.getTemplate()).getElement(i);
        assertEquals("Hello", w.text);
        assertEquals(0x80123456, w.text_color);
        assertEquals(fonts[f], w.text_font);
        assertEquals(40, w.text_size);
        assertEquals(3, w.shadow_radius);
        assertEquals(-4, w.shadow_x);
        assertEquals(6, w.shadow_y);
        assertEquals(color(Constants.COLORS[1]), w.shadow_color);
        assertEquals(5, w.border_width);
        assertEquals(color(Constants.COLORS[3]), w.border_color);
        assertEquals(3, w.bg_type);
        // The padding slider's 20 is expected to be stored as a factor of 2.0.
        assertEquals(2.0f, w.padding_coof, 0.001f);
        assertEquals(color(Constants.COLORS[4]), w.bg_color);
    }

    /** Job 3: a word goes to the top and the bottom layer, and is deleted after the delete tool's confirm. */
    @Test
    public void wordLayerAndDelete() {
        DrawActivity a = open();
        ImageCreator c = TestSupport.creator(a);
        // This is the live list object, so the moves and the delete below are observed through the
        // same reference.
        List<BaseObject> elements = c.getElements();
        BaseObject w = elements.get(wordIndex(c));
        int count = elements.size();

        tapElement(c, w);
        tool(a, R.id.ll_layer).findViewById(R.id.btn_layer_top).performClick();
        idle();
        // "Top" means the last index of the list; after the move, the check object is expected to
        // be -1, with no element selected.
        assertSame(w, elements.get(count - 1));
        assertEquals(-1, c.getCheckObject());

        // The word is tapped again because the layer move left nothing selected.
        tapElement(c, w);
        tool(a, R.id.ll_layer).findViewById(R.id.btn_layer_bottom).performClick();
        idle();
        assertSame(w, elements.get(0));

        tapElement(c, w);
        tool(a, R.id.ll_delete).findViewById(R.id.btn_delete).performClick();
        idle();
        // The delete only takes effect after idle() lets the posted work run.
        assertEquals(count - 1, elements.size());
        assertFalse(elements.contains(w));
        assertEquals(count - 1, Utils.parseXml(c.getTemplate()).getElementCount());
    }

    /** Job 4: an added shape takes the type, colour and size chosen in its tools, and is deleted. */
    @Test
    public void shapes() {
        DrawActivity a = open();
        ImageCreator c = TestSupport.creator(a);
        int count = c.getElements().size();
        popupItem(a, R.id.fab_add, R.id.item_add_shape);
        assertEquals(count + 1, c.getElements().size());
        // -7 is the check-object value this test and tapHitsRotatedBox both expect when a shape is
        // selected.
        assertEquals(-7, c.getCheckObject());
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_element_type).getVisibility());

        View tool = tool(a, R.id.ll_element_type);
        clickRow(tool.findViewById(R.id.rcv_element_group), 1);
        // The expected type is looked up in two steps: group row 1 of getBgList(-6) is passed back
        // to getBgList, and entry 2 of that list matches the type row clicked next.
        int type = Constants.getBgList(Constants.getBgList(-6).get(1)).get(2);
        clickRow(tool.findViewById(R.id.rcv_element_type), 2);
        clickRow(tool(a, R.id.ll_color_1).findViewById(R.id.rcv_color), 5);
        ((Slider) tool(a, R.id.ll_size).findViewById(R.id.slider)).setValue(30, false);

        // The new shape was appended, so it sits at the old element count in the parsed poster.
        Shape s = (Shape) Utils.parseXml(c.getTemplate()).getElement(count);
        assertEquals(type, s.type);
        assertEquals(color(Constants.COLORS[5]), s.bg_color);
        assertEquals(30, s.size);
        // The expected width comes from a fresh Shape of the same type and size placed at (0, 0),
        // so the test doesn't repeat the width formula.
        assertEquals(new Shape(a, type, 30, 0, 0).width, s.width);

        // The shape is still selected after its tools have been used, so delete works without
        // tapping it again.
        tool(a, R.id.ll_delete).findViewById(R.id.btn_delete).performClick();
        idle();
        assertEquals(count, c.getElements().size());
        assertEquals(count, Utils.parseXml(c.getTemplate()).getElementCount());
    }

    /** Job 7: a word typed into the add dialog is added and selected; empty text is refused with a message. */
    @Test
    public void addWord() {
        DrawActivity a = open();
        ImageCreator c = TestSupport.creator(a);
        int count = c.getElements().size();

        popupItem(a, R.id.fab_add, R.id.item_add_word);
        // The dialog's first EditText, found depth-first from its decor view, is the text field.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), EditText.class).setText("Hello");
        positive();
        assertEquals(count + 1, c.getElements().size());
        assertEquals("Hello", ((Word) c.getElements().get(count)).text);
        // The added word is appended at the end of the list and becomes the selected word.
        assertEquals("Hello", c.getCheckWordText());

        popupItem(a, R.id.fab_add, R.id.item_add_word);
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), EditText.class).setText("");
        positive();
        // Empty text adds nothing, so the count stays at one more than before.
        assertEquals(count + 1, c.getElements().size());
        // The refusal message is found as a TextView with exactly that text anywhere in the
        // activity's window.
        assertNotNull(findText(a.getWindow().getDecorView(), a.getString(R.string.not_empty)));
    }

    /** Job 7: refresh replaces the elements with a new poster whose words are still the poster text's. */
    @Test
    public void refresh() {
        DrawActivity a = open();
        ImageCreator c = TestSupport.creator(a);
        List<BaseObject> old = c.getElements();
        a.findViewById(R.id.fab_refresh).performClick();
        // Refresh finishes asynchronously and installs a new list object, so a change in the
        // list's identity shows it has completed.
        TestSupport.waitFor(() -> c.getElements() != old);

        Poster p = Utils.parseXml(c.getTemplate());
        assertEquals(TEXT, String.join(" ", p.getTextList()));
        // The text may be split into at most five lines, yet joining them must give back the
        // original sentence.
        assertTrue(p.getTextList().size() <= 5);
        assertEquals("Shop", p.getSign());
        // No element object from before the refresh is reused.
        for (BaseObject e : c.getElements())
            assertFalse(old.contains(e));
    }

    /** Tap rule: a tap selects the topmost element whose rotated box holds it, else the border band or background. */
    @Test
    public void tapHitsRotatedBox() {
        // 100 px square turned 45 degrees about (160, 160): its corners lie 71 px out along the axes.
        String shape = "<shape cx=\"160\" cy=\"160\" angle=\"45.0\" type=\"6004\" width=\"100\" height=\"100\""
                + " size=\"100\" color=\"-65536\" vertex=\"160,89 231,160 160,231 89,160 125,125\" />";
        // This 20 px square sits over the top of the rotated diamond and is listed after it, so it
        // is the topmost element there. A tap at (160, 100) lies inside the diamond too, because
        // |0| + |60| = 60 ≤ 71, yet the blue square wins.
        String small = "<shape cx=\"160\" cy=\"100\" angle=\"0.0\" type=\"6004\" width=\"20\" height=\"20\""
                + " size=\"20\" color=\"-16776961\" vertex=\"150,90 170,90 170,110 150,110 150,100\" />";
        // The poster is stored under the key that action 2 reopens, with a 16 px border band on a
        // 320 px canvas.
        TestSupport.prefs().edit().putString("poster_not_saved", "<poster width=\"320\" height=\"320\""
                + " color=\"-1\" bg_name=\"\" texture_type=\"0\" texture_alpha=\"255\" border_type=\"1\""
                + " border_width=\"16\" border_color_1=\"0\" border_color_2=\"0\">" + shape + small
                + "</poster>").commit();
        DrawActivity a = TestSupport.openEditor(new Intent(RuntimeEnvironment.getApplication(), DrawActivity.class)
                .putExtra("action", 2));
        ImageCreator c = TestSupport.creator(a);

        // (220, 160) is 60 px right of the centre, inside the diamond and outside the small
        // square, so the red shape is selected.
        tap(c, 220, 160);
        assertEquals(-7, c.getCheckObject());
        assertEquals(-65536, c.getCheckElementBgColor());
        // Back is pressed between taps, and each next tap is expected to start with no selection.
        a.onBackPressed();
        idle();
        tap(c, 160, 100);
        assertEquals(-16776961, c.getCheckElementBgColor());
        a.onBackPressed();
        idle();
        // (205, 205) lies inside the unrotated 100 px box (110 to 210) but outside the diamond,
        // since 45 + 45 = 90 > 71. So the rotation decides, and the result is -2, not a shape.
        tap(c, 205, 205);
        assertEquals(-2, c.getCheckObject());
        a.onBackPressed();
        idle();
        // x = 8 falls within the 16 px border band, which gives -4.
        tap(c, 8, 160);
        assertEquals(-4, c.getCheckObject());
    }

    static DrawActivity open() {
        TestSupport.prefs().edit().putString("poster_text", TEXT).putString("poster_sign", "Shop").commit();
        // Text and signature must be stored before the editor starts, because the editor builds
        // its poster from them.
        return TestSupport.openEditor(new Intent(RuntimeEnvironment.getApplication(), DrawActivity.class));
    }

    static void idle() {
        // The looper advances one second of clock time, so delayed posts run as well as the ones
        // already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    static int color(String hex) {
        // Palette entries are hex strings without '#', so one is added before parsing.
        return Color.parseColor("#" + hex);
    }

    private static int wordIndex(ImageCreator c) {
        // The search starts at index 1, so index 0 is never returned; an AssertionError is thrown
        // if no Word follows it.
        for (int i = 1; i < c.getElements().size(); i++)
            if (c.getElements().get(i) instanceof Word) return i;
        throw new AssertionError("no word");
    }

    private static Word word(ImageCreator c, int i) {
        return (Word) c.getElements().get(i);
    }

    /** A finger's tap on the poster view at (x, y). */
    static void tap(ImageCreator c, int x, int y) {
        // Both events share the down time t, and the up event comes 50 ms later at the same point,
        // which gives a plain tap with no drag.
        long t = SystemClock.uptimeMillis();
        c.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        c.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    static void tapElement(ImageCreator c, BaseObject e) {
        // Vertex 0 and vertex 2 are opposite corners in the shown data, so their integer midpoint
        // is the centre. For the small square, (150 + 170) / 2 = 160 and (90 + 110) / 2 = 100.
        tap(c, (e.vertex[0].x + e.vertex[2].x) / 2, (e.vertex[0].y + e.vertex[2].y) / 2);
    }

    /** Clicks a tool button and returns the frame its panel was inflated into. */
    static View tool(DrawActivity a, int button) {
        a.findViewById(button).performClick();
        idle();
        return a.findViewById(R.id.frame_tool);
    }

    static void clickRow(RecyclerView rv, int position) {
        // The row is scrolled into view first, because findViewHolderForAdapterPosition returns
        // null for a row with no bound view.
        rv.scrollToPosition(position);
        idle();
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    static void positive() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    static void popupItem(DrawActivity a, int button, int item) {
        a.findViewById(button).performClick();
        idle();
        // The popup item can be clicked only after idle() has let the button's menu appear.
        TestSupport.clickPopupItem(item);
    }

    static <T extends View> T find(View root, Class<T> type) {
        // The search is depth-first in preorder and returns the root itself if it matches; it
        // returns null if nothing matches.
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        return null;
    }

    static TextView findText(View root, String text) {
        // contentEquals compares against any CharSequence, so styled text still matches on its
        // characters.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return (TextView) root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }
}
