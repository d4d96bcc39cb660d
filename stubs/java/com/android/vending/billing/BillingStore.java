// Stand-in for the app store itself (its billing service that the app binds to). The store is not
// rebuilt: the default service answers unpaid (billing supported, nothing owned, nothing for sale).
package com.android.vending.billing;

import android.os.Bundle;

import java.util.ArrayList;

public final class BillingStore {

    /**
     * The service IabHelper binds to in startSetup(). Test seam: only tests replace it (before the helper
     * is set up); app code never does.
     */
    public static IInAppBillingService service = new Unpaid();

    private BillingStore() {
    }

    /** The default store: nothing is owned and no item can be bought. */
    public static class Unpaid implements IInAppBillingService {
        @Override
        public int isBillingSupported(String packageName, String type) {
            return BILLING_RESPONSE_RESULT_OK;
        }

        @Override
        public Bundle getPurchases(String packageName, String type) {
            Bundle owned = new Bundle();
            owned.putInt(RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK);
            owned.putStringArrayList(RESPONSE_INAPP_PURCHASE_DATA_LIST, new ArrayList<String>());
            return owned;
        }

        @Override
        public Bundle getBuyIntent(String packageName, String sku, String type) {
            Bundle answer = new Bundle();
            answer.putInt(RESPONSE_CODE, BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE);
            return answer;
        }
    }
}
