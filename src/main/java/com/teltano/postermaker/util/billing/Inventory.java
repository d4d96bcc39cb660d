package com.teltano.postermaker.util.billing;

import java.util.HashMap;
import java.util.Map;

/** The items owned by the user, by SKU. */
public class Inventory {
    private final Map<String, Purchase> mPurchaseMap = new HashMap<>();

    public boolean hasPurchase(String sku) { return mPurchaseMap.containsKey(sku); }

    void addPurchase(Purchase p) { mPurchaseMap.put(p.getSku(), p); }
}
