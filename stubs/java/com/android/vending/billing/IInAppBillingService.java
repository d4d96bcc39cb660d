// Stand-in for the app store's in-app billing service (the IInAppBillingService AIDL of the store app).
// Only the calls IabHelper makes; answers carry their response code in a Bundle as the real service does.
package com.android.vending.billing;

import android.os.Bundle;

public interface IInAppBillingService {
    // Response codes
    int BILLING_RESPONSE_RESULT_OK = 0;
    int BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE = 4;

    // Bundle keys and Intent extras
    String RESPONSE_CODE = "RESPONSE_CODE";
    String RESPONSE_BUY_INTENT = "BUY_INTENT";
    String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    String RESPONSE_INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";

    String ITEM_TYPE_INAPP = "inapp";

    /** Returns a response code: BILLING_RESPONSE_RESULT_OK if billing for this item type is supported. */
    int isBillingSupported(String packageName, String type);

    /** Owned items: RESPONSE_CODE and INAPP_PURCHASE_DATA_LIST (purchase JSON strings, with "productId"). */
    Bundle getPurchases(String packageName, String type);

    /**
     * RESPONSE_CODE and, on success, BUY_INTENT: an Intent that is started for result. The activity it
     * starts answers RESULT_OK with RESPONSE_CODE and INAPP_PURCHASE_DATA (the purchase JSON).
     */
    Bundle getBuyIntent(String packageName, String sku, String type);
}
