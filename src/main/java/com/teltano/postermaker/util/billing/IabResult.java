/*
 * Pairs a response code with a message; success means exactly the store's OK code, so each of
 * IabHelper's negative codes counts as a failure.
 */
package com.teltano.postermaker.util.billing;

import com.android.vending.billing.IInAppBillingService;

/**
 * The outcome of an in-app billing operation: a response code (the store's, or one of IabHelper's
 * negative IABHELPER_* codes) and a message.
 */
public class IabResult {
    /**
     * Indexed by the store's response code, so for example code 7 reads "Item already owned".
     */
    private static final String[] STORE_RESPONSES = {"OK", "User canceled", "Service unavailable",
            "Billing unavailable", "Item unavailable", "Developer error", "Error", "Item already owned",
            "Item not owned"};

    int mResponse;
    String mMessage;

    public IabResult(int response, String message) {
        mResponse = response;
        mMessage = message;
    }

    public String getMessage() { return mMessage; }

    public boolean isSuccess() { return mResponse == IInAppBillingService.BILLING_RESPONSE_RESULT_OK; }

    public boolean isFailure() { return !isSuccess(); }

    @Override
    public String toString() {
        // For example, code 7 with the message "Unable to buy item" prints "Unable to buy item
        // (response 7: Item already owned)".
        return mMessage + " (response " + mResponse + ": " + describe(mResponse) + ")";
    }

    private static String describe(int response) {
        // Codes inside the table's range come from it, IabHelper's negative codes are matched
        // next, and any other code, such as 9 or -1, reads "Unknown".
        if (response >= 0 && response < STORE_RESPONSES.length) return STORE_RESPONSES[response];
        switch (response) {
            case IabHelper.IABHELPER_BAD_RESPONSE: return "Bad response received";
            case IabHelper.IABHELPER_USER_CANCELLED: return "User cancelled";
            case IabHelper.IABHELPER_UNKNOWN_PURCHASE_RESPONSE: return "Unknown purchase response";
            default: return "Unknown";
        }
    }
}
