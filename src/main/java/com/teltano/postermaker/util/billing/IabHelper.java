/*
 * Wraps the store's in-app billing service in calls that must come in order: startSetup gets the
 * service and checks in-app support, and only after it succeeds may queryInventoryAsync or
 * launchPurchaseFlow run, because both call checkSetupDone first. The two async operations share
 * the mAsyncInProgress and mAsyncOperation flag through the synchronized flagStartAsync and
 * flagEndAsync, so a second one started before the first ends throws IabAsyncInProgressException.
 * An inventory query reads the owned purchases' JSON into an Inventory on a worker thread and
 * posts the result to the main thread. A purchase keeps its request code and listener until the
 * Activity passes its result to handleActivityResult, and failures travel as IabException, whose
 * IabResult reaches the listener.
 */
package com.teltano.postermaker.util.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.android.vending.billing.BillingStore;
import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.util.ArrayList;

import static com.android.vending.billing.IInAppBillingService.BILLING_RESPONSE_RESULT_OK;
import static com.android.vending.billing.IInAppBillingService.ITEM_TYPE_INAPP;
import static com.android.vending.billing.IInAppBillingService.RESPONSE_CODE;

/**
 * Talks to the store's in-app billing service: setup, inventory query and the purchase flow.
 * Only one async operation (inventory query or purchase flow) may run at a time.
 */
public class IabHelper {
    // Helper's own response codes (the store's are 0 and up)
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    /**
     * Returned when the purchase activity ends with RESULT_CANCELED.
     */
    public static final int IABHELPER_USER_CANCELLED = -1005;
    /**
     * Returned when the purchase activity's result code is neither cancelled nor OK, or when it
     * carries no Intent.
     */
    public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;

    private static final String TAG = "IabHelper";

    private final String mPackageName;
    /**
     * Null until startSetup succeeds, and null again after a failed setup or dispose; every store
     * call in this class goes through it.
     */
    private IInAppBillingService mService;
    private boolean mDebugLog = false;
    private boolean mSetupDone = false;
    /**
     * Volatile because the inventory worker thread reads it to decide whether to post its result,
     * while dispose writes it from the caller's thread.
     */
    private volatile boolean mDisposed = false;
    /**
     * True from flagStartAsync until flagEndAsync; read and written only inside synchronized
     * methods.
     */
    private boolean mAsyncInProgress = false;
    private String mAsyncOperation = "";

    // The purchase flow in progress
    private int mRequestCode;
    /**
     * Non-null only between a successful launchPurchaseFlow and the matching handleActivityResult
     * or dispose; handleActivityResult claims a result only while it is set.
     */
    private OnIabPurchaseFinishedListener mPurchaseListener;

    /**
     * The store's purchase data is not signed by the stand-in store, so base64PublicKey is not used to
     * verify signatures.
     */
    public IabHelper(Context ctx, String base64PublicKey) {
        // Only the package name is kept, and every store call identifies the app by it.
        mPackageName = ctx.getPackageName();
    }

    public void enableDebugLogging(boolean enable) {
        mDebugLog = enable;
    }

    /** Connects to the store and checks that in-app billing is supported, then calls the listener. */
    public void startSetup(OnIabSetupFinishedListener listener) {
        logd("Starting in-app billing setup.");
        // The service is read from a static field of BillingStore rather than bound, so setup
        // completes synchronously and the listener runs before startSetup returns.
        mService = BillingStore.service;
        int response = mService.isBillingSupported(mPackageName, ITEM_TYPE_INAPP);
        if (response != BILLING_RESPONSE_RESULT_OK) {
            // Cleared so that a failed setup leaves no service behind; mSetupDone stays false, so
            // later queries and purchases throw IllegalStateException.
            mService = null;
            listener.onIabSetupFinished(new IabResult(response, "In-app billing is not supported."));
            return;
        }
        mSetupDone = true;
        listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
    }

    /** Queries the owned items on a background thread; the listener is called on the main thread. */
    public void queryInventoryAsync(final QueryInventoryFinishedListener listener)
            throws IabAsyncInProgressException {
        // Setup is checked before the async flag is taken, so a helper that is not set up throws
        // without marking an operation as in progress.
        checkSetupDone("queryInventory");
        flagStartAsync("refresh inventory");
        // Bound to the main looper whatever thread calls this, so the listener always runs on the
        // main thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            // Starts as success; an IabException from queryPurchases replaces it, and whatever the
            // inventory holds so far is still passed on.
            IabResult result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
            Inventory inventory = new Inventory();
            try {
                queryPurchases(inventory);
            } catch (IabException e) {
                result = e.getResult();
            }
            // The flag is released before posting, so the listener may start another async
            // operation from inside its callback.
            flagEndAsync();
            final IabResult finalResult = result;
            // After dispose the result is dropped and the listener is not called.
            if (!mDisposed) {
                handler.post(() -> listener.onQueryInventoryFinished(finalResult, inventory));
            }
        }).start();
    }

    private void queryPurchases(Inventory inventory) throws IabException {
        // Only in-app items are requested; a bundle without RESPONSE_CODE counts as OK.
        Bundle owned = mService.getPurchases(mPackageName, ITEM_TYPE_INAPP);
        int response = owned.getInt(RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK);
        if (response != BILLING_RESPONSE_RESULT_OK) {
            throw new IabException(response, "Error refreshing inventory (querying owned items).");
        }
        ArrayList<String> purchases =
                owned.getStringArrayList(IInAppBillingService.RESPONSE_INAPP_PURCHASE_DATA_LIST);
        // A missing list means no owned items: the inventory stays empty and the result stays
        // successful.
        if (purchases == null) return;
        for (String json : purchases) {
            // A malformed entry throws out of the loop, so the entries after it are not added.
            inventory.addPurchase(parsePurchase(json));
        }
        logd("Owned items: " + purchases.size());
    }

    /**
     * Asks the store for the buy intent of sku and starts it for result with requestCode; the outcome
     * arrives in handleActivityResult(). If the store refuses, the listener gets the failure at once.
     */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener)
            throws IabAsyncInProgressException {
        checkSetupDone("launchPurchaseFlow");
        flagStartAsync("launchPurchaseFlow");
        logd("Constructing buy intent for " + sku);
        // This runs on the caller's thread, and the async flag stays set from here until
        // handleActivityResult runs or the failure branch below clears it.
        Bundle buy = mService.getBuyIntent(mPackageName, sku, ITEM_TYPE_INAPP);
        int response = buy.getInt(RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK);
        if (response != BILLING_RESPONSE_RESULT_OK) {
            // Released before the listener is called, so a refused buy intent does not leave the
            // helper blocked for later operations.
            flagEndAsync();
            listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item"), null);
            return;
        }
        Intent buyIntent = buy.getParcelable(IInAppBillingService.RESPONSE_BUY_INTENT);
        // Kept so that handleActivityResult can tell this flow's result apart from the Activity's
        // other results.
        mRequestCode = requestCode;
        mPurchaseListener = listener;
        act.startActivityForResult(buyIntent, requestCode);
    }

    /**
     * Call from the Activity's onActivityResult. Returns true if the result belonged to the purchase
     * flow (and was handled), false otherwise.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Also false when no purchase is pending, for example when the same request code arrives
        // again after the listener was cleared.
        if (requestCode != mRequestCode || mPurchaseListener == null) return false;
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        // Cleared before the listener runs, so the result is handled only once and the listener
        // may launch a new purchase.
        mPurchaseListener = null;
        flagEndAsync();

        IabResult result;
        Purchase purchase = null;
        try {
            purchase = purchaseFromResult(resultCode, data);
            result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Success");
            // Reached only when purchaseFromResult returned a Purchase, which parsePurchase never
            // leaves null.
            logd("Purchase successful: " + purchase.getSku());
        } catch (IabException e) {
            result = e.getResult();
        }
        // purchase is null on every failure path.
        listener.onIabPurchaseFinished(result, purchase);
        return true;
    }

    private Purchase purchaseFromResult(int resultCode, Intent data) throws IabException {
        // Checked first, so a cancellation reports IABHELPER_USER_CANCELLED even when data is
        // null.
        if (resultCode == Activity.RESULT_CANCELED) {
            throw new IabException(IABHELPER_USER_CANCELLED, "User canceled.");
        }
        if (resultCode != Activity.RESULT_OK || data == null) {
            throw new IabException(IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase response.");
        }
        // A missing RESPONSE_CODE extra counts as OK, so only an explicit code other than OK fails
        // here.
        int response = data.getIntExtra(RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK);
        if (response != BILLING_RESPONSE_RESULT_OK) {
            throw new IabException(response, "Problem purchasing item.");
        }
        // A null JSON extra becomes IABHELPER_BAD_RESPONSE inside parsePurchase.
        return parsePurchase(data.getStringExtra(IInAppBillingService.RESPONSE_INAPP_PURCHASE_DATA));
    }

    private static Purchase parsePurchase(String json) throws IabException {
        if (json == null) {
            throw new IabException(IABHELPER_BAD_RESPONSE, "No purchase data in the store's answer.");
        }
        try {
            return new Purchase(json);
        } catch (JSONException e) {
            // Parse failures, including a JSON object without productId, become
            // IABHELPER_BAD_RESPONSE and keep the JSONException as the cause.
            throw new IabException(IABHELPER_BAD_RESPONSE, "Bad purchase data: " + json, e);
        }
    }

    /** Releases the store connection; not allowed while an async operation is in progress. */
    public synchronized void dispose() throws IabAsyncInProgressException {
        // Refused while a query or a purchase holds the flag; a purchase holds it until its result
        // reaches handleActivityResult, so that result must be delivered first.
        if (mAsyncInProgress) {
            throw new IabAsyncInProgressException("Can't dispose because an async operation ("
                    + mAsyncOperation + ") is in progress.");
        }
        logd("Disposing.");
        mSetupDone = false;
        // From here checkSetupDone rejects new operations, and an inventory result still in flight
        // is not delivered.
        mDisposed = true;
        mService = null;
        // With the pending listener gone, a late handleActivityResult returns false.
        mPurchaseListener = null;
    }

    private void checkSetupDone(String operation) {
        // An unchecked exception, unlike the async conflict, which callers must declare.
        if (!mSetupDone) {
            throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
        }
    }

    /**
     * Synchronized with flagEndAsync and dispose, so the check and the set cannot interleave
     * between the worker thread and the caller.
     */
    private synchronized void flagStartAsync(String operation) throws IabAsyncInProgressException {
        if (mAsyncInProgress) {
            throw new IabAsyncInProgressException("Can't start async operation (" + operation
                    + ") because another async operation (" + mAsyncOperation + ") is in progress.");
        }
        mAsyncInProgress = true;
        mAsyncOperation = operation;
        logd("Starting async operation: " + operation);
    }

    /**
     * Public, and it clears whatever operation is flagged, even when none is.
     */
    public synchronized void flagEndAsync() {
        logd("Ending async operation: " + mAsyncOperation);
        mAsyncInProgress = false;
        mAsyncOperation = "";
    }

    private void logd(String msg) {
        if (mDebugLog) Log.d(TAG, msg);
    }

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    /**
     * Checked exception thrown when an async operation, or dispose, is attempted while another
     * operation holds the flag.
     */
    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }
}
