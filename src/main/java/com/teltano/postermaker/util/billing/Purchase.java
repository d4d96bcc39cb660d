package com.teltano.postermaker.util.billing;

import org.json.JSONException;
import org.json.JSONObject;

/** An in-app purchase, read from the store's purchase JSON. */
public class Purchase {
    private final String mSku;

    Purchase(String jsonPurchaseInfo) throws JSONException {
        mSku = new JSONObject(jsonPurchaseInfo).getString("productId");
    }

    public String getSku() { return mSku; }
}
