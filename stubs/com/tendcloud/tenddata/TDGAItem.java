/*
 * Stand-in for the TalkingData game analytics SDK's com.tendcloud.tenddata.TDGAItem: item purchase
 * and use events, each logged as one line under the tag "TalkingData".
 */
package com.tendcloud.tenddata;

import android.util.Log;

/**
 * Only logged; nothing reaches TalkingData.
 */
public class TDGAItem {

    /**
     * Logs "purchase item=.. count=.. price=..".
     */
    public static void onPurchase(String item, int itemNumber, double priceInVirtualCurrency) {
        Log.i("TalkingData", "purchase item=" + item + " count=" + itemNumber + " price=" + priceInVirtualCurrency);
    }

    /**
     * Logs "use item=.. count=..".
     */
    public static void onUse(String item, int itemNumber) {
        Log.i("TalkingData", "use item=" + item + " count=" + itemNumber);
    }
}
