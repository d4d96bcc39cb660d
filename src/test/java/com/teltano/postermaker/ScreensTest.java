/*
 * Robolectric tests that drive the purchase, advertising, help and about screens through their
 * views and check what they show, start and store. Activities are built with Robolectric and
 * clicked through click(), which also runs the main looper for one second of fake time. Started
 * activities are read from the activity shadows through nextStarted(), which drops starts of other
 * classes along the way. Two pieces of state are shared by every test: the preferences seeded in
 * setUp and the static BillingStore.service, which restoreStore resets after each test. Background
 * poster drawing is awaited with TestSupport.waitFor.
 */
package com.teltano.postermaker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.android.vending.billing.BillingStore;
import com.android.vending.billing.IInAppBillingService;
import com.google.android.gms.ads.AdActivity;
import com.google.android.gms.ads.AdView;
import com.teltano.postermaker.activity.AboutActivity;
import com.teltano.postermaker.activity.DrawActivity;
import com.teltano.postermaker.activity.HelpActivity;
import com.teltano.postermaker.activity.PurchaseActivity;
import com.teltano.postermaker.database.DBLib;
import com.teltano.postermaker.item.LibItem;
import com.teltano.postermaker.storage.PreferenceHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * The application context, used to resolve the expected strings and to read premium state
     * through PreferenceHelper.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // commit() writes synchronously, so activities built right after this already see these
        // two values.
        TestSupport.prefs().edit()
                .putString("poster_text", "Make posters out of words")
                .putString("poster_sign", "Ann")
                .commit();
    }

    @After
    public void restoreStore() {
        // service is static, so a PaidStore set by one test would otherwise stay in place for the
        // tests that follow.
        BillingStore.service = new BillingStore.Unpaid();
    }

    /** Job 14: the store's refusal is shown as an error toast and gives no premium. */
    @Test
    public void unpaidPurchaseShowsErrorAndGivesNoPremium() {
        PurchaseActivity purchase = Robolectric.setupActivity(PurchaseActivity.class);

        // With the store left by restoreStore, the buy request is refused: only the error toast is
        // expected, and no buy intent is started for result.
        click(purchase.findViewById(R.id.tv_purchase));

        assertEquals(context.getString(R.string.error) + ": Unable to buy item (response 4: Item unavailable)",
                ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(purchase).getNextStartedActivityForResult());
        assertFalse(new PreferenceHelper(context).isPremium());
    }

    /** Job 14: buying from the editor's button makes the user premium: thanks, no banner, no watermark. */
    @Test
    public void paidPurchaseFromEditorRemovesBannerAndWatermark() {
        // The paid store has to be installed before the purchase screen asks for a buy intent
        // further down.
        BillingStore.service = new PaidStore();
        // The ragged border (12) is jittered anew on each drawing, so the poster reopened here has
        // another one.
        String kept = TestSupport.creator(TestSupport.openEditor(new Intent(context, DrawActivity.class)))
                .getTemplate().replace("border_type=\"12\"", "border_type=\"1\"");
        // The template is stored under poster_not_saved so that the editor built next draws the
        // same poster, making the two bitmaps comparable pixel by pixel.
        TestSupport.prefs().edit().putString("poster_not_saved", kept).commit();
        ActivityController<DrawActivity> editor = Robolectric.buildActivity(DrawActivity.class,
                new Intent(context, DrawActivity.class).putExtra("action", 2)).setup();
        DrawActivity activity = editor.get();
        click(activity.findViewById(R.id.btn_disable_ad));
        // Other starts, such as the interstitial for the first poster, are skipped; null here
        // would mean the button started no purchase screen.
        Intent started = nextStarted(activity, PurchaseActivity.class);
        assertNotNull(started);
        TestSupport.waitFor(() -> TestSupport.creator(activity).getPosterBmp() != null);
        // Kept by reference; the later wait detects a redraw by a new Bitmap object, not by
        // changed pixels.
        Bitmap withWatermark = TestSupport.creator(activity).getPosterBmp();
        // The editor is paused and stopped as if covered by the purchase screen, so that
        // start().resume() below runs its resume path after the purchase.
        editor.pause().stop();
        PurchaseActivity purchase = Robolectric.buildActivity(PurchaseActivity.class, started).setup().get();
        click(purchase.findViewById(R.id.tv_purchase));
        // The buy intent that PaidStore returned; its result is what makes the purchase screen
        // record the premium state.
        ShadowActivity.IntentForResult buy = shadowOf(purchase).getNextStartedActivityForResult();
        Intent answer = new Intent().putExtra(IInAppBillingService.RESPONSE_INAPP_PURCHASE_DATA,
                "{\"productId\":\"proversion\"}");
        // Delivers RESULT_OK with purchase data naming the proversion product to the purchase
        // screen's result handling, as the store would on a completed purchase.
        shadowOf(purchase).receiveResult(buy.intent, Activity.RESULT_OK, answer);
        // Runs whatever the result handler posted, including showing the thanks dialog checked
        // below.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(new PreferenceHelper(context).isPremium());
        AlertDialog thanks = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(thanks.isShowing());
        assertEquals(context.getString(R.string.thanks_content),
                ((TextView) thanks.findViewById(android.R.id.message)).getText().toString());
        click(thanks.getButton(AlertDialog.BUTTON_POSITIVE));
        // Pressing the positive button of the thanks dialog must also close the purchase screen.
        assertTrue(purchase.isFinishing());

        // Back in the editor, the resumed screen must have hidden the bottom banner frame for the
        // premium user.
        editor.start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, activity.findViewById(R.id.frame_bottom).getVisibility());
        // Opening the layers and then going back is the path this test takes to make the editor
        // draw the poster again without the watermark.
        click(activity.findViewById(R.id.fab_layers));
        activity.onBackPressed();
        TestSupport.waitFor(() -> TestSupport.creator(activity).getPosterBmp() != withWatermark);
        // Only the watermark corner may change, so the redraw must otherwise match the poster
        // drawn before the purchase.
        assertOnlyBottomRightDiffers(withWatermark, TestSupport.creator(activity).getPosterBmp());
    }

    /**
     * Job 15: an unpaid user gets the banner 3 s after resume and the interstitial on the first
     * poster and on every 20th after it; a paid user gets no interstitial.
     */
    @Test
    public void showsBannerAndInterstitialToUnpaidUser() {
        // setup() runs create, start and resume, which begins the 3 s wait before the banner
        // appears.
        DrawActivity activity = Robolectric.buildActivity(DrawActivity.class,
                new Intent(context, DrawActivity.class)).setup().get();
        ViewGroup frameBottom = activity.findViewById(R.id.frame_bottom);
        // Before the delay, the bottom frame still holds the button that leads to the purchase
        // screen.
        assertNotNull(frameBottom.findViewById(R.id.btn_disable_ad));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // After 3 s the frame holds exactly one child, the AdView that replaced the button.
        assertEquals(1, frameBottom.getChildCount());
        assertTrue(frameBottom.getChildAt(0) instanceof AdView);

        TestSupport.waitFor(() -> TestSupport.creator(activity).getPosterBmp() != null);
        // The first poster, drawn when the editor opens, starts the interstitial.
        assertNotNull(nextStarted(activity, AdActivity.class));

        // Trace: refreshes 1 to 19 start no AdActivity and refresh 20 starts one, so ads fall on
        // the first poster and then on every 20th after it.
        for (int i = 1; i <= 20; i++) {
            newPoster(activity);
            assertEquals(i == 20, nextStarted(activity, AdActivity.class) != null);
        }
        // From here on the premium flag alone must stop the interstitial; 20 more posters reach
        // the next 20th, yet nothing is started.
        new PreferenceHelper(context).setPremium();
        for (int i = 0; i < 20; i++)
            newPoster(activity);
        assertNull(nextStarted(activity, AdActivity.class));
    }

    private static void newPoster(DrawActivity activity) {
        // The elements object is compared by reference, so a new poster counts as done once the
        // creator holds a different one.
        Object old = TestSupport.creator(activity).getElements();
        activity.findViewById(R.id.fab_refresh).performClick();
        TestSupport.waitFor(() -> TestSupport.creator(activity).getElements() != old);
    }

    /** Job 16: the help lists its questions; a card opens its answer, closes the one open before, and closes again. */
    @Test
    public void helpAnswersOpenAndClose() {
        HelpActivity help = Robolectric.setupActivity(HelpActivity.class);
        RecyclerView list = help.findViewById(R.id.rcv);
        // Both rows exist only because setupActivity already laid the list out; a row that is not
        // laid out would make row() fail.
        View first = row(list, 0), second = row(list, 1);
        assertEquals(context.getString(R.string.question_1), text(first, R.id.tv_quest));
        assertEquals(context.getString(R.string.question_2), text(second, R.id.tv_quest));
        assertEquals(View.GONE, first.findViewById(R.id.tv_answer).getVisibility());

        click(first.findViewById(R.id.card));
        assertEquals(View.VISIBLE, first.findViewById(R.id.tv_answer).getVisibility());
        assertEquals(context.getString(R.string.answer_1), text(first, R.id.tv_answer));
        // Opening the second card must close the first, so at most one answer is visible at a
        // time.
        click(second.findViewById(R.id.card));
        assertEquals(View.VISIBLE, second.findViewById(R.id.tv_answer).getVisibility());
        assertEquals(View.GONE, first.findViewById(R.id.tv_answer).getVisibility());
        // A second click on the open card closes it again.
        click(second.findViewById(R.id.card));
        assertEquals(View.GONE, second.findViewById(R.id.tv_answer).getVisibility());
    }

    /** Job 17: the about screen shows the version, a mail link and the shipped libraries, whose licences open and close. */
    @Test
    public void aboutShowsVersionMailAndLibraries() {
        AboutActivity about = Robolectric.setupActivity(AboutActivity.class);
        // The version line is the version string followed by the app's version name, expected here
        // as 1.0.
        assertEquals(context.getString(R.string.version) + " 1.0",
                ((TextView) about.findViewById(R.id.tv_app_version)).getText().toString());
        URLSpan[] links = ((TextView) about.findViewById(R.id.tv_email)).getUrls();
        assertEquals(1, links.length);
        assertEquals("mailto:support@example.com", links[0].getURL());

        // The library list is read straight from the database to get the expected titles and
        // count; the helper is closed at once.
        DBLib db = new DBLib(context);
        List<LibItem> libs = db.getLibList();
        db.closeDBLib();
        RecyclerView list = about.findViewById(R.id.rcv);
        // The adapter shows one item beyond the libraries; row 0 is still the first library, as
        // the next check shows.
        assertEquals(libs.size() + 1, list.getAdapter().getItemCount());
        View first = row(list, 0);
        assertEquals(libs.get(0).title, text(first, R.id.tv_title));
        View licence = first.findViewById(R.id.tv_license_text);
        assertEquals(View.GONE, licence.getVisibility());
        click(first.findViewById(R.id.card));
        assertEquals(View.VISIBLE, licence.getVisibility());
        // The opened licence text of the first library must mention the Apache License.
        assertTrue(text(first, R.id.tv_license_text).contains("Apache License"));
        click(first.findViewById(R.id.card));
        assertEquals(View.GONE, licence.getVisibility());
    }

    /** The store with the item for sale: its buy intent is started for result. */
    private static class PaidStore extends BillingStore.Unpaid {
        /**
         * Only the buy request is overridden: it answers OK with a buy intent carrying the
         * requested sku, and every other call behaves as in Unpaid.
         */
        @Override
        public Bundle getBuyIntent(String packageName, String sku, String type) {
            Bundle answer = new Bundle();
            answer.putInt(RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK);
            answer.putParcelable(RESPONSE_BUY_INTENT, new Intent("store.BUY").putExtra("sku", sku));
            return answer;
        }
    }

    /** The watermark sits in the bottom-right corner: the rest of the same poster is unchanged. */
    private static void assertOnlyBottomRightDiffers(Bitmap before, Bitmap after) {
        // Both bitmaps must have equal sizes; each differing pixel must lie right of the middle
        // and in the lowest quarter. For example, in a 1000×800 poster that means x > 500 and y >
        // 600.
        int width = before.getWidth(), height = before.getHeight(), differing = 0;
        assertEquals(width, after.getWidth());
        assertEquals(height, after.getHeight());
        for (int x = 0; x < width; x++)
            for (int y = 0; y < height; y++)
                if (before.getPixel(x, y) != after.getPixel(x, y)) {
                    assertTrue("pixel " + x + "," + y, x > width / 2 && y > height * 3 / 4);
                    differing++;
                }
        // At least one pixel must differ, or the watermark never went away.
        assertTrue(differing > 0);
    }

    /** The next activity of that class started, passing over others (the interstitial ad). */
    private static Intent nextStarted(Activity activity, Class<? extends Activity> type) {
        Intent intent;
        // Intents of other classes taken off the queue are discarded; null comes back once the
        // queue is empty.
        do {
            intent = shadowOf(activity).getNextStartedActivity();
        } while (intent != null && !intent.getComponent().getClassName().equals(type.getName()));
        return intent;
    }

    private static View row(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition gives null for a position that is not laid out, so this
        // needs a visible row.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void click(View view) {
        // Idling for one fake second runs what the click posted, including work delayed by up to a
        // second.
        view.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
