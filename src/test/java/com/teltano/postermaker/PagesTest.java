/*
 * Robolectric tests that drive MainActivity's create, templates and gallery pages, and that call
 * DBTemplatesLib and PreferenceHelper directly. The UI tests first seed what they need: templates
 * through DBTemplatesLib, JPEGs in Utils.getSavedDir(), and share targets. Then launchAt builds
 * the activity, turns the ViewPager to a page and drains the main looper. The helpers list, row,
 * titles and images read back what the RecyclerView has bound. Menus, popups and dialogs are
 * driven by clicks, with idle() run before views are read so that work posted by a click has
 * happened.
 */
package com.teltano.postermaker;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.teltano.postermaker.activity.DrawActivity;
import com.teltano.postermaker.activity.MainActivity;
import com.teltano.postermaker.adapter.AdapterGallery;
import com.teltano.postermaker.adapter.AdapterTextBreak;
import com.teltano.postermaker.database.DBTemplatesLib;
import com.teltano.postermaker.fragment.FragmentPosterGallery;
import com.teltano.postermaker.fragment.FragmentPosterTemplates;
import com.teltano.postermaker.item.TemplateItem;
import com.teltano.postermaker.object.BaseObject;
import com.teltano.postermaker.object.Word;
import com.teltano.postermaker.storage.PreferenceHelper;
import com.teltano.postermaker.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The launcher's templates and gallery pages, and the rules of the template store and of the
 * poster text's split into rows.
 */
@RunWith(RobolectricTestRunner.class)
public class PagesTest {

    /**
     * Application context from Robolectric, used to open DBTemplatesLib and PreferenceHelper and
     * to build editor intents. It is not tied to any launched activity.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Runs every task queued on the main looper. Under Robolectric's paused looper, adapter
     * updates, dialogs and popups that a click posts stay pending until this is called.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the activity showing the given ViewPager page. The tests use 0 for the create page,
     * 1 for the templates list and 2 for the gallery.
     */
    private MainActivity launchAt(int page) throws Exception {
        TestSupport.forgetFileProviderRoots();
        // Granted on the application before setup(), so code that checks these permissions while
        // the activity is being created already finds them granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        TestSupport.startPicasso();
        // setup() takes the activity through create, start and resume to visible. The page switch
        // comes afterwards, and idle() lets the pager's fragments bind their lists.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.view_pager)).setCurrentItem(page);
        idle();
        return main;
    }

    /** Adds a template and waits for the clock to move on, so that each has its own time. */
    private static int addTemplate(DBTemplatesLib db, String title, String template, Bitmap icon) {
        int id = db.addTemplate(title, template, icon);
        long added = System.currentTimeMillis();
        // The wait ends once the clock has passed the add time, so two templates added back to
        // back never share a millisecond. The date sorts in the tests expect one exact
        // newest-first order, which equal times would leave open.
        TestSupport.waitFor(() -> System.currentTimeMillis() > added);
        return id;
    }

    /**
     * Looks among the activity's fragments for the first one of the given class and returns its
     * RecyclerView with id rcv. If none is attached, it throws an AssertionError naming the class,
     * so the test fails here rather than with a null pointer later.
     */
    private static RecyclerView list(MainActivity main, Class<? extends Fragment> page) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments())
            if (page.isInstance(fragment))
                return fragment.getView().findViewById(R.id.rcv);
        throw new AssertionError(page.getSimpleName());
    }

    /**
     * A view holder exists only for positions the RecyclerView has laid out. A position that is
     * not bound gives null, and reading itemView then throws.
     */
    private static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Drains the looper first so that a re-sort, rename or removal has reached the adapter. It
     * then reads each row's tv_title in adapter order, which needs every row to be laid out.
     */
    private static List<String> titles(MainActivity main) {
        idle();
        RecyclerView list = list(main, FragmentPosterTemplates.class);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++)
            titles.add(((TextView) row(list, i).findViewById(R.id.tv_title)).getText().toString());
        return titles;
    }

    private static void menu(MainActivity main, int itemId) {
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        // The item must be visible on the current toolbar, so firing a menu that belongs to
        // another page fails here. performIdentifierAction runs the item's handler as a tap would.
        assertTrue(toolbar.getMenu().findItem(itemId).isVisible());
        toolbar.getMenu().performIdentifierAction(itemId, 0);
        idle();
    }

    /** Taps an item of the popup menu that is showing. */
    private static void popupItem(Activity activity, int itemId) {
        // Drains the looper first, so whatever the long press posted has run before the item is
        // tapped.
        idle();
        TestSupport.clickPopupItem(itemId);
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View view, Class<T> type, Predicate<T> match) {
        if (type.isInstance(view) && match.test((T) view))
            return (T) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type, match);
                if (found != null)
                    return found;
            }
        return null;
    }

    private static EditText input(AlertDialog dialog) {
        // Takes the first EditText of the dialog in tree order; the rename dialog's text field is
        // found this way.
        return find(dialog.getWindow().getDecorView(), EditText.class, v -> true);
    }


    /**
     * Job 9: the templates page lists the saved templates, sorts them by date (newest first) and
     * by name, and opens one in the editor.
     */
    @Test
    public void templatesPageSortsAndOpensTemplate() throws Exception {
        // The editor builds its poster from the poster_text preference, so Alpha becomes the
        // generated poster's word. The preference is then changed to Other, so the editor opened
        // at the end cannot show Alpha just from the preference.
        TestSupport.prefs().edit().putString("poster_text", "Alpha").commit();
        DrawActivity made = TestSupport.openEditor(new Intent(app, DrawActivity.class));
        // The generated poster's XML becomes the body of all three templates. The word is swapped
        // by replacing the text node >Alpha<.
        String alphaXml = TestSupport.creator(made).getTemplate();
        Bitmap icon = TestSupport.creator(made).getPosterIcon();
        TestSupport.prefs().edit().putString("poster_text", "Other").commit();
        DBTemplatesLib db = new DBTemplatesLib(app);
        // Added in the order Beta, Alpha, Cherry, so date order (Cherry, Alpha, Beta) differs from
        // name order (Alpha, Beta, Cherry) and neither sort can pass by accident.
        addTemplate(db, "Beta", alphaXml.replace(">Alpha<", ">Beta<"), icon);
        int alpha = addTemplate(db, "Alpha", alphaXml, icon);
        addTemplate(db, "Cherry", alphaXml.replace(">Alpha<", ">Cherry<"), icon);
        db.close();

        MainActivity main = launchAt(1);
        menu(main, R.id.sort_by_date);
        assertEquals(Arrays.asList("Cherry", "Alpha", "Beta"), titles(main));
        menu(main, R.id.sort_by_name);
        assertEquals(Arrays.asList("Alpha", "Beta", "Cherry"), titles(main));

        // After the name sort, row 0 is Alpha. Tapping its card must start the editor with action
        // 1 and Alpha's id, and that editor's Word elements must be just Alpha.
        row(list(main, FragmentPosterTemplates.class), 0).findViewById(R.id.card).performClick();
        Intent intent = TestSupport.startedEditor(main);
        assertEquals(1, intent.getIntExtra("action", 0));
        assertEquals(alpha, intent.getIntExtra("template_id", -1));
        List<String> words = new ArrayList<>();
        // Only Word elements are collected, so the generated shape and any other elements are left
        // out of the comparison.
        for (BaseObject element : TestSupport.creator(TestSupport.openEditor(intent)).getElements())
            if (element instanceof Word)
                words.add(((Word) element).text);
        assertEquals(Arrays.asList("Alpha"), words);
    }

    /**
     * Job 9: a long press opens only the menu; a template is renamed (an empty name asks again)
     * and removed after confirming.
     */
    @Test
    public void templateIsRenamedAndRemoved() throws Exception {
        // Blank 8 x 8 icon and a bare XML body, since only titles and ids matter here.
        Bitmap icon = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        DBTemplatesLib db = new DBTemplatesLib(app);
        int first = addTemplate(db, "A poster", "<poster/>", icon);
        int second = addTemplate(db, "B poster", "<poster/>", icon);
        MainActivity main = launchAt(1);
        RecyclerView list = list(main, FragmentPosterTemplates.class);

        // A long press must only show the popup, without starting the editor.
        TestSupport.longPress(row(list, 0).findViewById(R.id.card));
        assertNull(TestSupport.startedEditor(main));
        popupItem(main, R.id.item_template_title_edit);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("A poster", input(ask).getText().toString());
        // An empty title is submitted first; the test expects a different dialog instance asking
        // again, not a rename.
        input(ask).setText("");
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        AlertDialog askAgain = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotSame(ask, askAgain);
        input(askAgain).setText("Renamed");
        askAgain.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // In the list's current order B poster comes before Renamed, so row 0 below is the second
        // template, and the database holds the new title under the first id.
        assertEquals(Arrays.asList("B poster", "Renamed"), titles(main));
        assertEquals("Renamed", db.getTemplate(first).getTitle());

        // Row 0 is B poster, so confirming the removal must delete the second id and leave only
        // Renamed in the list.
        row(list, 0).findViewById(R.id.card).performLongClick();
        popupItem(main, R.id.item_template_remove);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(Arrays.asList("Renamed"), titles(main));
        assertNull(db.getTemplate(second));
        db.close();
    }

    /**
     * Text of the latest dialog's standard message view, or empty when it has none. The info
     * checks wait on it while the text is not yet in place.
     */
    private static String dialogText() {
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        return message == null ? "" : message.getText().toString();
    }

    /** Whether a thread of that name is still alive. */
    private static boolean running(String name) {
        // Matches threads by exact name across the whole JVM. The gallery tests wait until none
        // named thread is left.
        return Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getName().equals(name));
    }

    /** Writes a JPEG into the saved images' folder, modified at the given time. */
    private static File savedImage(String name, long modified) throws Exception {
        File dir = new File(Utils.getSavedDir());
        // mkdirs returns false for a folder that already exists, so isDirectory is checked first.
        assertTrue(dir.isDirectory() || dir.mkdirs());
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A 40 x 30 image, which the info dialog must later report as 40 x 30.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Set after the write, because writing the file moves its modification time to now.
        assertTrue(file.setLastModified(modified));
        return file;
    }

    private static List<String> images(RecyclerView list) {
        idle();
        // Reads the gallery adapter's own array of file names, after draining the looper so that a
        // removal has been applied.
        return Arrays.asList(((AdapterGallery) list.getAdapter()).getImages());
    }

    /**
     * Job 12: the gallery lists the saved images newest first, opens one in a viewer, shows its
     * info (a long press opens only the menu; an unreadable image has no resolution) and removes
     * one after confirming.
     */
    @Test
    public void galleryListsOpensShowsInfoAndRemoves() throws Exception {
        // Times of 30, 10 and 20 seconds ago, written in an order that differs from the expected
        // newest-first result b, c, a.
        long now = System.currentTimeMillis();
        File oldest = savedImage("poster_a.jpg", now - 30000);
        // poster_a.jpg is overwritten with three bytes that are not an image, and its time is set
        // again because the write moved it. This is the unreadable image whose info must lack a
        // resolution.
        Files.write(oldest.toPath(), new byte[]{1, 2, 3});
        assertTrue(oldest.setLastModified(now - 30000));
        File newest = savedImage("poster_b.jpg", now - 10000);
        File middle = savedImage("poster_c.jpg", now - 20000);
        MainActivity main = launchAt(2);
        RecyclerView list = list(main, FragmentPosterGallery.class);
        assertEquals(Arrays.asList("poster_b.jpg", "poster_c.jpg", "poster_a.jpg"), images(list));

        // A plain tap on the newest image must start ACTION_VIEW with a content Uri under the
        // app's FileProvider authority. The Uri's path must end in the Pictures/Posters folder and
        // the file name.
        row(list, 0).findViewById(R.id.card).performClick();
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("content", view.getData().getScheme());
        assertEquals(main.getString(R.string.file_provider), view.getData().getAuthority());
        assertTrue(view.getData().getPath().endsWith("/Pictures/Posters/poster_b.jpg"));

        TestSupport.longPress(row(list, 0).findViewById(R.id.card));
        // getNextStartedActivity took the view intent off the queue above, so null here means the
        // long press started nothing new.
        assertNull(shadowOf(main).getNextStartedActivity());
        popupItem(main, R.id.item_gallery_info);
        // The info dialog comes later than the tap, so the test waits for it before reading its
        // message.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        String info = dialogText();
        assertTrue(info, info.contains(newest.getAbsolutePath()));
        assertTrue(info, info.contains("40 x 30"));
        assertTrue(info, info.contains(Utils.getFileSizeLabel(newest)));
        // Waits for the worker named thread to finish before the next step.
        TestSupport.waitFor(() -> !running("thread"));

        // Row 1 is poster_c.jpg in newest-first order. Once confirmed, the file must be gone and
        // the list closes up to b, a.
        row(list, 1).findViewById(R.id.card).performLongClick();
        popupItem(main, R.id.item_gallery_remove);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(middle.exists());
        assertEquals(Arrays.asList("poster_b.jpg", "poster_a.jpg"), images(list));

        // Row 1 is now the unreadable poster_a.jpg. Its info is awaited by path and must not
        // contain the resolution label.
        row(list, 1).findViewById(R.id.card).performLongClick();
        popupItem(main, R.id.item_gallery_info);
        TestSupport.waitFor(() -> dialogText().contains(oldest.getAbsolutePath()));
        assertFalse(dialogText(), dialogText().contains(main.getString(R.string.resolution)));
    }

    /**
     * Job 12: sharing a saved image lists the share targets outside com.android in a sheet and
     * sends the image to the one picked.
     */
    @Test
    public void gallerySharesImage() throws Exception {
        // Two share targets: one in a package outside com.android and one inside it. Only the
        // first must be listed in the sheet.
        ComponentName target = TestSupport.shareTarget("org.example.share", "Example share");
        TestSupport.shareTarget("com.android.example", "System share");
        savedImage("poster_a.jpg", System.currentTimeMillis());
        MainActivity main = launchAt(2);
        RecyclerView list = list(main, FragmentPosterGallery.class);

        row(list, 0).findViewById(R.id.card).performLongClick();
        popupItem(main, R.id.item_gallery_share);
        View sheet = main.findViewById(R.id.bottomsheet);
        // The sheet fills in later, so the test waits until the Example share label appears before
        // checking that System share is absent.
        TestSupport.waitFor(() -> find(sheet, TextView.class, v -> "Example share".equals(v.getText().toString())) != null);
        assertNull(find(sheet, TextView.class, v -> "System share".equals(v.getText().toString())));
        find(sheet, TextView.class, v -> "Example share".equals(v.getText().toString())).performClick();
        Intent send = shadowOf(main).getNextStartedActivity();
        assertEquals(target, send.getComponent());
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(main.getString(R.string.file_provider), stream.getAuthority());
        // Sharing writes a copy named send_poster.jpg into Utils.getSharedDir(), and the copy must
        // not be empty.
        assertTrue(new File(Utils.getSharedDir(), "send_poster.jpg").length() > 0);
        TestSupport.waitFor(() -> !running("thread"));
    }

    /**
     * Rule: DBTemplatesLib keeps what was added, lists by title or newest change first (a rename
     * counts as a change), deletes, and lists a placeholder when empty.
     */
    @Test
    public void templatesDatabaseRules() throws Exception {
        Bitmap icon = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        DBTemplatesLib db = new DBTemplatesLib(app);
        // Added in the order Bravo, Alpha, Charlie, so title order and newest-first order differ.
        int bravo = addTemplate(db, "Bravo", "<poster>b</poster>", icon);
        int alpha = addTemplate(db, "Alpha", "<poster>a</poster>", icon);
        int charlie = addTemplate(db, "Charlie", "<poster>c</poster>", icon);
        assertEquals("<poster>a</poster>", db.getTemplate(alpha).getTemplate());
        assertEquals(8, db.getTemplate(alpha).getIcon().getWidth());
        // The two assertions show that sortBy 1 lists by title and sortBy 0 lists newest first.
        assertEquals(Arrays.asList("Alpha", "Bravo", "Charlie"), order(db, 1));
        assertEquals(Arrays.asList("Charlie", "Alpha", "Bravo"), order(db, 0));

        // Renaming Bravo to Zulu moves it to the end by title and to the top by date.
        assertTrue(db.editTemplateTitle(bravo, "Zulu"));
        assertEquals(Arrays.asList("Alpha", "Charlie", "Zulu"), order(db, 1));
        assertEquals(Arrays.asList("Zulu", "Charlie", "Alpha"), order(db, 0));

        assertTrue(db.removeTemplate(alpha));
        assertNull(db.getTemplate(alpha));
        assertEquals(Arrays.asList("Charlie", "Zulu"), order(db, 1));
        // The results of the last two removals are not checked; only the empty state matters.
        db.removeTemplate(bravo);
        db.removeTemplate(charlie);
        // With no templates, the list is not empty: it holds one item of type 0.
        List<TemplateItem> empty = db.getTemplateItemList(1);
        assertEquals(1, empty.size());
        assertEquals(0, empty.get(0).getType());
        db.close();
    }

    /**
     * Titles of getTemplateItemList(sortBy) in list order. Every item needs a template, so it is
     * only called while the store has templates, never on the lone placeholder.
     */
    private static List<String> order(DBTemplatesLib db, int sortBy) {
        List<String> titles = new ArrayList<>();
        for (TemplateItem item : db.getTemplateItemList(sortBy))
            titles.add(item.getTemplate().getTitle());
        return titles;
    }

    /** Runs the main looper past the toggles' slide, which drops clicks while it runs. */
    private static void settle() {
        // Advances Robolectric's fake clock by one second and runs what falls due; no wall time
        // passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static List<String> splitRows() {
        // Reads the rows from the split dialog's adapter into a new list, so later adds in the
        // dialog do not change a list already returned.
        RecyclerView rows = ShadowDialog.getLatestDialog().findViewById(R.id.rv_text_break);
        return new ArrayList<>(((AdapterTextBreak) rows.getAdapter()).getTextBreaks());
    }

    private static void addRows(int count) {
        // Each click on the add frame asks for one more row. Clicks past the limit leave the count
        // as it is and show a toast.
        for (int i = 0; i < count; i++)
            ShadowDialog.getLatestDialog().findViewById(R.id.frame_text_break_add).performClick();
    }

    /** The texts of the split's preview on the create page, row by row. */
    private static List<String> preview(MainActivity main) {
        List<String> texts = new ArrayList<>();
        // ArrayList.add always returns true, so the predicate is always false. find therefore
        // never stops early, visits every TextView of the frame in tree order, and records each
        // text on the way.
        find(main.findViewById(R.id.frame_text_break), TextView.class, v -> !texts.add(v.getText().toString()));
        return texts;
    }

    /**
     * Rule: the split dialog starts from the automatic split (words, spaces and line breaks
     * tidied, merged down to 5 rows for a square poster and 8 for full size), refuses rows past 7
     * or 10, and "update" stores and shows a fresh automatic split, which the preview shows once
     * the dialog is cancelled. A row's first text too wide for the preview is cut to the longest
     * start that fits before "...".
     */
    @Test
    public void splitDialogRowsAndLimits() throws Exception {
        // Page 0 is the create page. The text has a double space and a line break, so joining the
        // rows with single spaces and matching the ten words shows both were tidied.
        MainActivity main = launchAt(0);
        ((EditText) main.findViewById(R.id.et_poster_text)).setText("a1  b2\nc3 d4 e5 f6 g7 h8 i9 j10");
        String words = "a1 b2 c3 d4 e5 f6 g7 h8 i9 j10";
        main.findViewById(R.id.toggle_break).performClick();
        settle();
        // Square size first: the ten words are merged down to 5 rows, and three adds stop at 7
        // with the not_more_7_lines toast.
        assertEquals(5, splitRows().size());
        assertEquals(words, String.join(" ", splitRows()));
        addRows(3);
        assertEquals(7, splitRows().size());
        assertEquals(main.getString(R.string.not_more_7_lines), ShadowToast.getTextOfLatestToast());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        settle();

        // toggle_size switches to full size, where the split starts at 8 rows and adds stop at 10.
        main.findViewById(R.id.toggle_size).performClick();
        main.findViewById(R.id.toggle_break).performClick();
        settle();
        assertEquals(8, splitRows().size());
        assertEquals(words, String.join(" ", splitRows()));
        addRows(3);
        assertEquals(10, splitRows().size());
        assertEquals(main.getString(R.string.not_more_10_lines), ShadowToast.getTextOfLatestToast());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        settle();
        List<String> stored = new PreferenceHelper(app).getTextBreak();
        assertEquals(8, stored.size());
        assertEquals(words, String.join(" ", stored));
        assertEquals(stored, splitRows());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        settle();
        assertEquals(stored, preview(main));

        // Tapping the preview reopens the split dialog.
        main.findViewById(R.id.frame_text_break).performClick();
        settle();
        // Sixty characters in the first row, wider than the preview can show, so the positive
        // button must lead to a cut text.
        String wide = "Wide".repeat(15);
        RecyclerView rows = ShadowDialog.getLatestDialog().findViewById(R.id.rv_text_break);
        ((EditText) rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.et_text)).setText(wide);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        View frame = main.findViewById(R.id.frame_text_break);
        TextView first = find(frame, TextView.class, v -> true);
        String shown = first.getText().toString();
        assertTrue(shown, shown.endsWith("...") && wide.startsWith(shown.substring(0, shown.length() - 3)));
        // longer keeps one more character of the row before the dots. Its width plus 17 dp must
        // reach at least the frame width less 5 dp, which shows that shown kept the longest prefix
        // that fits. For example, if shown is seven characters plus ..., then longer is eight
        // characters plus ....
        String longer = wide.substring(0, shown.length() - 2) + "...";
        Rect bounds = new Rect();
        first.getPaint().getTextBounds(longer, 0, longer.length(), bounds);
        assertTrue(shown, bounds.width() + Utils.dpToPx(main, 17) >= frame.getWidth() - Utils.dpToPx(main, 5));
    }

    /** Rule: PreferenceHelper keeps the split rows, and an empty or cleared split reads back as none. */
    @Test
    public void storedSplitRows() {
        PreferenceHelper pref = new PreferenceHelper(app);
        // A fresh store reads back as null, not an empty list. Storing [Big sale, ""] reads back
        // as [Big sale], so blank rows are dropped.
        assertNull(pref.getTextBreak());
        pref.setTextBreak(Arrays.asList("Big sale", "today", "only"));
        assertEquals(Arrays.asList("Big sale", "today", "only"), pref.getTextBreak());
        pref.setTextBreak(Arrays.asList("Big sale", ""));
        assertEquals(Arrays.asList("Big sale"), pref.getTextBreak());
        pref.setTextBreak(new ArrayList<>());
        assertNull(pref.getTextBreak());
        pref.setTextBreak(Arrays.asList("Big sale", "today"));
        pref.clearTextBreak();
        assertNull(pref.getTextBreak());
    }
}
