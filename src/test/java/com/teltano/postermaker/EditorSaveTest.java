/*
 * Robolectric tests for the editor's save, export, share and hint flows; each opens DrawActivity
 * through TestSupport and presses its fabs and popup items. The outcomes are checked where they
 * land: template rows in DBTemplatesLib, a JPEG on disk together with the values
 * MediaStoreRecorder records, the Intents the activity starts, and the views and preferences the
 * hint leaves behind. The helpers click a view and then run the main looper so the click's posted
 * work finishes, find dialogs and input fields through ShadowDialog and the view tree, and read
 * the item ids of a popup menu. setUp resets the FileProvider roots and seeds the poster text and
 * sign preferences before each test.
 */
package com.teltano.postermaker;

import android.Manifest;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.teltano.postermaker.activity.DrawActivity;
import com.teltano.postermaker.database.DBTemplatesLib;
import com.teltano.postermaker.item.TemplateItem;
import com.teltano.postermaker.object.Template;
import com.teltano.postermaker.util.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EditorSaveTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestSupport.forgetFileProviderRoots();
        // commit rather than apply, so the preferences are on disk before the editor reads them.
        TestSupport.prefs().edit()
                .putString("poster_text", "Make posters out of words")
                .putString("poster_sign", "Ann")
                .commit();
    }

    /** Job 8: a new poster is saved as a template under the name given; an empty name asks again. */
    @Test
    public void savesNewTemplateUnderGivenName() {
        DrawActivity activity = TestSupport.openEditor(new Intent(context, DrawActivity.class));

        // A poster that was never saved has no current template, so only saving as new is offered.
        List<Integer> items = popupItems(activity, R.id.fab_save);
        assertFalse(items.contains(R.id.item_save_current_poster));
        TestSupport.clickPopupItem(R.id.item_save_new_poster);

        AlertDialog nameDialog = latestDialog();
        EditText name = editText(nameDialog);
        // With no templates yet, the name field is expected to be prefilled with Poster_0001.
        assertEquals("Poster_0001", name.getText().toString());
        name.setText("");
        // An empty name must not save: a new dialog replaces the old one and stays showing.
        click(nameDialog.getButton(AlertDialog.BUTTON_POSITIVE));
        AlertDialog again = latestDialog();
        assertNotSame(nameDialog, again);
        assertTrue(again.isShowing());

        editText(again).setText("Summer sale");
        click(again.getButton(AlertDialog.BUTTON_POSITIVE));

        DBTemplatesLib db = new DBTemplatesLib(context);
        // Exactly one row is expected, holding the given title and the editor's current XML
        // unchanged.
        List<TemplateItem> rows = db.getTemplateItemList(1);
        db.close();
        assertEquals(1, rows.size());
        Template template = rows.get(0).getTemplate();
        assertEquals("Summer sale", template.getTitle());
        assertEquals(TestSupport.creator(activity).getTemplate(), template.getTemplate());
        // Once saved, the poster has a template of its own, so saving into it is offered too.
        assertTrue(popupItems(activity, R.id.fab_save).contains(R.id.item_save_current_poster));

        // With nothing changed since the save, back finishes the editor and opens no new dialog.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(again, latestDialog());
        assertTrue(activity.isFinishing());
    }

    /** Job 8: a poster opened from a template saves back into its row; leaving with changes asks to save. */
    @Test
    public void savesCurrentTemplateAndAsksBeforeLeavingUnsaved() {
        DrawActivity first = TestSupport.openEditor(new Intent(context, DrawActivity.class));
        DBTemplatesLib db = new DBTemplatesLib(context);
        // The first editor only supplies a valid template and icon for a row, which the second
        // editor opens through action 1 and template_id.
        int id = db.addTemplate("Sale", TestSupport.creator(first).getTemplate(),
                TestSupport.creator(first).getPosterIcon());

        DrawActivity activity = TestSupport.openEditor(new Intent(context, DrawActivity.class)
                .putExtra("action", 1).putExtra("template_id", id));
        int elements = TestSupport.creator(activity).getElements().size();
        // This click opens the add menu; the ids it returns are not needed here.
        popupItems(activity, R.id.fab_add);
        TestSupport.clickPopupItem(R.id.item_add_shape);
        assertTrue(popupItems(activity, R.id.fab_save).contains(R.id.item_save_current_poster));
        TestSupport.clickPopupItem(R.id.item_save_current_poster);
        // Saving into the current template rewrites the same row, which now holds one more
        // element.
        assertEquals(elements + 1, Utils.parseXml(db.getTemplate(id).getTemplate()).getElementCount());

        popupItems(activity, R.id.fab_add);
        TestSupport.clickPopupItem(R.id.item_add_shape);
        // Two back presses a second apart; after the second one the save question must be showing
        // and the activity must not be finishing.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog ask = latestDialog();
        assertTrue(ask.isShowing());
        assertEquals(context.getString(R.string.save_poster) + '?',
                ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        assertFalse(activity.isFinishing());
        // Confirming writes the second added shape into the same row, keeps a single row and then
        // finishes the activity.
        click(ask.getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals(elements + 2, Utils.parseXml(db.getTemplate(id).getTemplate()).getElementCount());
        assertEquals(1, db.getTemplateItemList(1).size());
        db.close();
        assertTrue(activity.isFinishing());
    }

    /** Job 10: the poster is written as a JPEG once storage access is granted, and the dialog opens it. */
    @Test
    public void savesPosterAsJpegAndOffersToOpenIt() throws Exception {
        DrawActivity activity = TestSupport.openEditor(new Intent(context, DrawActivity.class));
        // Kept to compare against the JPEG's dimensions.
        Bitmap poster = TestSupport.creator(activity).getPosterBmp();
        File dir = new File(Utils.getSavedDir());
        MediaStoreRecorder mediaStore = new MediaStoreRecorder();
        // Registered for the media authority, so the editor's insert is recorded by the test
        // instead of reaching Robolectric's provider.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, mediaStore);

        popupItems(activity, R.id.fab_save);
        TestSupport.clickPopupItem(R.id.item_save_image);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Without the permission, the first click only requests it, so no directory exists yet.
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
        assertFalse(dir.exists());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        // Granting resumes the save, and the dialog that appears marks its end.
        TestSupport.waitFor(() -> latestDialog() != null);

        File[] files = dir.listFiles();
        assertEquals(1, files.length);
        assertTrue(files[0].getName().endsWith(".jpg"));
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds only: the size and mime type are read without decoding pixels.
        options.inJustDecodeBounds = true;
        byte[] jpeg = Files.readAllBytes(files[0].toPath());
        BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length, options);
        assertEquals("image/jpeg", options.outMimeType);
        assertEquals(poster.getWidth(), options.outWidth);
        assertEquals(poster.getHeight(), options.outHeight);
        // The media row must point at the file's path and declare it as JPEG.
        assertEquals(files[0].getPath(), mediaStore.inserted.getAsString(MediaStore.Images.Media.DATA));
        assertEquals("image/jpeg", mediaStore.inserted.getAsString(MediaStore.Images.Media.MIME_TYPE));

        // Clears Intents started earlier, so the next started activity is the one the dialog
        // opens.
        drainStartedActivities(activity);
        click(latestDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(FileProvider.getUriForFile(context, context.getString(R.string.file_provider), files[0]),
                view.getData());
        assertEquals("image/*", view.getType());
        // The viewer gets a FileProvider Uri together with read permission on it.
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    /** Job 11: sharing lists the image targets outside com.android, Z to A, and starts the one tapped with the image. */
    @Test
    public void sharesPosterWithChosenApp() throws Exception {
        // Three targets are registered; the one under com.android must be left out, and the others
        // must be listed Z to A, which puts Mail before Chat.
        ComponentName mail = TestSupport.shareTarget("org.example.mail", "Mail");
        TestSupport.shareTarget("org.example.chat", "Chat");
        TestSupport.shareTarget("com.android.bluetooth", "Bluetooth");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        DrawActivity activity = TestSupport.openEditor(new Intent(context, DrawActivity.class));
        ViewGroup bottomsheet = activity.findViewById(R.id.bottomsheet);
        // Counted before sharing, so the sheet the share fab adds is the last child and its
        // removal can be checked.
        int content = bottomsheet.getChildCount();

        click(activity.findViewById(R.id.fab_share));
        TestSupport.waitFor(() -> bottomsheet.getChildCount() > content);
        List<TextView> rows = new ArrayList<>();
        // The sheet's text views in layout order: the title first, then one row per target.
        collectTexts(bottomsheet.getChildAt(bottomsheet.getChildCount() - 1), rows);
        List<String> labels = new ArrayList<>();
        for (TextView row : rows)
            labels.add(row.getText().toString());
        assertEquals(Arrays.asList(context.getString(R.string.share_using), "Mail", "Chat"), labels);

        drainStartedActivities(activity);
        // Row 1 is Mail; tapping it must close the sheet and start that component with the image.
        click(rows.get(1));
        assertEquals(content, bottomsheet.getChildCount());
        Intent send = shadowOf(activity).getNextStartedActivity();
        assertEquals(mail, send.getComponent());
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(FileProvider.getUriForFile(context, context.getString(R.string.file_provider),
                new File(Utils.getSharedDir(), "send_poster.jpg")), stream);
        // The shared file must exist and have content, not just be named in the Uri.
        assertTrue(new File(Utils.getSharedDir(), "send_poster.jpg").length() > 0);
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    /** Job 18: the hint shows after the first poster, a tap dismisses it, and it never shows again. */
    @Test
    public void showsHintOnceUntilDismissed() {
        DrawActivity activity = TestSupport.openEditor(new Intent(context, DrawActivity.class));
        FrameLayout hint = activity.findViewById(R.id.frame_hint);
        // The hint is expected to appear on its own, so the test waits for it instead of asserting
        // at once.
        TestSupport.waitFor(() -> hint.getVisibility() == View.VISIBLE);
        List<TextView> texts = new ArrayList<>();
        collectTexts(hint, texts);
        assertEquals(context.getString(R.string.hint), texts.get(0).getText().toString());

        click(hint);
        assertEquals(View.GONE, hint.getVisibility());
        assertEquals(0, hint.getChildCount());
        // Dismissing stores show_hint as true, and a later editor reads it to skip the hint.
        assertTrue(TestSupport.prefs().getBoolean("show_hint", false));

        DrawActivity again = TestSupport.openEditor(new Intent(context, DrawActivity.class));
        // Two seconds of main-looper time give the hint the chance to appear, and it must stay
        // gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.GONE, again.findViewById(R.id.frame_hint).getVisibility());
    }

    /**
     * Robolectric's own media provider refuses the DATA column that a legacy-storage app (target 29)
     * may write on a device, so the test records the insert instead.
     */
    private static class MediaStoreRecorder extends ContentProvider {
        /**
         * The values from the last insert; null until the save inserts.
         */
        ContentValues inserted;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            inserted = values;
            // Returns a content Uri with id 1, so the insert appears to succeed.
            return ContentUris.withAppendedId(uri, 1);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }


    /** The first generation of a non-premium user starts the interstitial ad: drop it from the queue. */
    private static void drainStartedActivities(DrawActivity activity) {
        // getNextStartedActivity removes each Intent from the queue and returns null once it is
        // empty.
        while (shadowOf(activity).getNextStartedActivity() != null) {
        }
    }

    private static void collectTexts(View view, List<TextView> texts) {
        // Depth first, so the texts come in the view tree's order.
        if (view instanceof TextView)
            texts.add((TextView) view);
        else if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
    }

    private static void click(View view) {
        view.performClick();
        // Runs the main thread's posted work, so the click's effects are visible to the next
        // assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static AlertDialog latestDialog() {
        // Expects the latest dialog to be an androidx AlertDialog; any other type fails with
        // ClassCastException.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static EditText editText(AlertDialog dialog) {
        List<TextView> texts = new ArrayList<>();
        // Searches the dialog's whole window and returns the first EditText found depth first.
        collectTexts(dialog.getWindow().getDecorView(), texts);
        for (TextView text : texts)
            if (text instanceof EditText)
                return (EditText) text;
        throw new AssertionError("no input field");
    }

    /** Clicks the fab and returns the ids of the items its popup menu lists. */
    private static List<Integer> popupItems(DrawActivity activity, int fab) {
        click(activity.findViewById(fab));
        // Each entry of the popup's list adapter is a MenuItem, whose id identifies the menu
        // entry.
        ListAdapter adapter = TestSupport.popupList().getAdapter();
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++)
            ids.add(((MenuItem) adapter.getItem(i)).getItemId());
        return ids;
    }
}
