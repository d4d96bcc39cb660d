/*
 * Robolectric tests launch MainActivity with storage permissions granted, drive its tabs, drawer,
 * text fields and dialogs, and then build DrawActivity from the intent the launcher started. The
 * "poster_not_saved" preference links the two screens. An editor that has drawn its poster stores
 * its template there when paused, the next launch offers it in a dialog, and "yes", "no" or the
 * editor's result reaching the launcher decide whether it is reopened or cleared. TestSupport
 * supplies the preferences, the started editor intent and the polling for the poster bitmap.
 */
package com.teltano.postermaker;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.teltano.postermaker.activity.AboutActivity;
import com.teltano.postermaker.activity.DrawActivity;
import com.teltano.postermaker.activity.HelpActivity;
import com.teltano.postermaker.activity.MainActivity;
import com.teltano.postermaker.activity.PurchaseActivity;
import com.teltano.postermaker.fragment.FragmentPosterCreate;
import com.teltano.postermaker.fragment.FragmentPosterGallery;
import com.teltano.postermaker.fragment.FragmentPosterTemplates;
import com.teltano.postermaker.object.BaseObject;
import com.teltano.postermaker.object.Poster;
import com.teltano.postermaker.object.Word;
import com.teltano.postermaker.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The launcher: its pages and drawer, creating a poster, and the poster left in the editor.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private static void idle() {
        // Only tasks already due are run; the clock is not advanced, unlike the one-second idle
        // the editor tests use.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static MainActivity launch() {
        // Permissions are granted before setup, so the activity is created with them already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return main;
    }

    private static String snackbar(MainActivity main) {
        TextView text = main.findViewById(com.google.android.material.R.id.snackbar_text);
        // Returns null when no snackbar is on screen.
        return text == null ? null : text.getText().toString();
    }

    private static List<String> words(DrawActivity editor, int type) {
        // The texts of Words of the given type are collected in element order; the tests use type
        // 0 for text lines and type 1 for the signature.
        List<String> words = new ArrayList<>();
        for (BaseObject element : TestSupport.creator(editor).getElements())
            if (element instanceof Word && ((Word) element).type == type)
                words.add(((Word) element).text);
        return words;
    }

    /** Types the text and starts the editor with the intent that Done gives. */
    private static ActivityController<DrawActivity> startEditor(MainActivity main, String text) {
        ((EditText) main.findViewById(R.id.et_poster_text)).setText(text);
        main.findViewById(R.id.btn_done).performClick();
        ActivityController<DrawActivity> editor = Robolectric.buildActivity(DrawActivity.class, TestSupport.startedEditor(main)).setup();
        // The editor is returned only once its poster bitmap exists, so a later pause has a
        // template to keep.
        TestSupport.waitFor(() -> TestSupport.creator(editor.get()).getPosterBmp() != null);
        return editor;
    }

    private static String kept() {
        // Returns "" when no poster is kept.
        return TestSupport.prefs().getString("poster_not_saved", "");
    }

    /** Job 1: the launcher shows its three pages and its drawer opens Help, About and Pro. */
    @Test
    public void launcherShowsPagesAndDrawerOpensScreens() {
        MainActivity main = launch();
        TabLayout tabs = main.findViewById(R.id.tabs);
        ViewPager pager = main.findViewById(R.id.view_pager);
        int[] titles = {R.string.create, R.string.templates, R.string.gallery};
        Class<?>[] pages = {FragmentPosterCreate.class, FragmentPosterTemplates.class, FragmentPosterGallery.class};
        assertEquals(3, tabs.getTabCount());
        for (int i = 0; i < 3; i++) {
            assertEquals(main.getString(titles[i]), tabs.getTabAt(i).getText().toString());
            tabs.getTabAt(i).select();
            idle();
            assertEquals(i, pager.getCurrentItem());
            boolean shown = false;
            for (Fragment fragment : main.getSupportFragmentManager().getFragments())
                shown |= pages[i].isInstance(fragment) && fragment.isResumed() && fragment.getUserVisibleHint();
            assertTrue(pages[i].getSimpleName(), shown);
        }

        NavigationView nav = main.findViewById(R.id.nav_view);
        ShadowActivity shadow = shadowOf(main);
        int[] items = {R.id.drawer_help, R.id.drawer_about, R.id.drawer_pro};
        Class<?>[] screens = {HelpActivity.class, AboutActivity.class, PurchaseActivity.class};
        for (int i = 0; i < items.length; i++) {
            nav.getMenu().performIdentifierAction(items[i], 0);
            // Each drawer item must start its own screen; getNextStartedActivity consumes the
            // intent, so the next loop pass sees only its own.
            assertEquals(screens[i].getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        }
    }

    /**
     * Job 2: typed text and signature, a hand split, full size and a chosen theme reach the
     * editor that Done starts, also when it is paused before its first poster.
     */
    @Test
    public void createPosterOpensEditorWithTypedWords() {
        MainActivity main = launch();
        ((EditText) main.findViewById(R.id.et_poster_text)).setText("Big summer sale today");
        ((EditText) main.findViewById(R.id.et_poster_sign)).setText("Shop");
        // The size toggle makes the poster not square, and the theme toggle shows the theme list
        // whose row 2 is picked next.
        main.findViewById(R.id.toggle_size).performClick();
        main.findViewById(R.id.toggle_theme).performClick();
        idle();
        RecyclerView themes = main.findViewById(R.id.rcv_theme);
        themes.findViewHolderForAdapterPosition(2).itemView.performClick();

        main.findViewById(R.id.toggle_break).performClick();
        idle();
        AlertDialog split = (AlertDialog) ShadowDialog.getLatestDialog();
        RecyclerView rows = split.findViewById(R.id.rv_text_break);
        ((EditText) rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.et_text)).setText("Big summer sale");
        ((EditText) rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.et_text)).setText("today");
        // Rows are removed from the highest position down, so the positions still to be used don't
        // shift.
        for (int row = 3; row >= 2; row--) {
            rows.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.iv_cancel).performClick();
            idle();
        }
        // a third row shows the delete icon on every row, and a double tap on it removes one row
        split.findViewById(R.id.frame_text_break_add).performClick();
        idle();
        assertEquals(View.VISIBLE, rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_cancel).getVisibility());
        View cancel = rows.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.iv_cancel);
        cancel.performClick();
        // One tap is not enough to remove a row, so the icon is clicked twice.
        cancel.performClick();
        idle();
        split.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();

        main.findViewById(R.id.btn_done).performClick();
        // back and a pause before the first poster is drawn keep nothing; resumed, it draws its poster
        ActivityController<DrawActivity> started = Robolectric.buildActivity(DrawActivity.class, TestSupport.startedEditor(main)).setup();
        started.get().onBackPressed();
        // Back shows a dialog; dismissing it keeps the editor open so it can be paused.
        ShadowDialog.getLatestDialog().dismiss();
        started.pause();
        assertEquals("", kept());
        DrawActivity editor = started.resume().get();
        TestSupport.waitFor(() -> TestSupport.creator(editor).getPosterBmp() != null);
        assertEquals(Arrays.asList("Big summer sale", "today"), words(editor, 0));
        String sign = words(editor, 1).get(0);
        // The signature word carries one extra character at each end, which is stripped before
        // comparing; for example, a 6-character text gives substring(1, 5).
        assertEquals("Shop", sign.substring(1, sign.length() - 1));
        // If the key were missing the default would be 1, so reading 3 shows that theme row 2 was
        // saved.
        int themeId = TestSupport.prefs().getInt("theme_id", 1);
        assertEquals(3, themeId);
        Poster poster = Utils.parseXml(TestSupport.creator(editor).getTemplate());
        assertFalse(poster.isSquare());
        assertEquals(Utils.getTheme(main, themeId).bg_color, poster.getBGColor());
    }

    /** Job 2: empty text is refused by Done (menu item) and by the split toggle, with a message. */
    @Test
    public void emptyTextIsRefused() {
        MainActivity main = launch();
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        // Done is reached here through the toolbar menu item, not the button.
        toolbar.getMenu().performIdentifierAction(R.id.done, 0);
        idle();
        assertEquals(main.getString(R.string.enter_text), snackbar(main));
        // No activity is started when the text is empty.
        assertNull(shadowOf(main).getNextStartedActivity());

        main.findViewById(R.id.toggle_break).performClick();
        idle();
        assertEquals(main.getString(R.string.not_empty), snackbar(main));
        // The split dialog is never shown, so there is no latest dialog at all.
        assertNull(ShadowDialog.getLatestDialog());
    }

    /** Job 13: a poster left in the editor is offered at the next start, and "yes" reopens it. */
    @Test
    public void posterLeftInEditorIsOfferedAndReopened() {
        ActivityController<DrawActivity> editor = startEditor(launch(), "Lost poster");
        String template = TestSupport.creator(editor.get()).getTemplate();
        // The template is read before the pause so it can be compared with the reopened poster.
        editor.pause();

        MainActivity next = launch();
        // The new launch finds the kept poster and shows the offer dialog straight away.
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent restore = TestSupport.startedEditor(next);
        // Action 2 tells the editor to restore the kept template rather than build a new poster.
        assertEquals(2, restore.getIntExtra("action", 0));
        assertEquals(template, TestSupport.creator(TestSupport.openEditor(restore)).getTemplate());
    }

    /** Job 13: "no" drops the kept poster, and so does the editor's result reaching the launcher. */
    @Test
    public void keptPosterIsDroppedByNoAndByEditorResult() {
        MainActivity main = launch();
        ActivityController<DrawActivity> editor = startEditor(main, "Lost poster");
        editor.pause();
        assertFalse(kept().isEmpty());

        MainActivity next = launch();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals("", kept());
        // After "no", the launcher starts no editor.
        assertNull(TestSupport.startedEditor(next));

        // Resuming and pausing the editor stores its poster again, so the result path below has
        // something to clear.
        editor.resume().pause();
        assertFalse(kept().isEmpty());
        editor.get().back();
        // The editor's result code is handed to the launcher as if the editor had returned, which
        // clears the kept poster.
        shadowOf(main).receiveResult(editor.get().getIntent(), shadowOf(editor.get()).getResultCode(), null);
        assertEquals("", kept());
    }
}
