/*
 * Stand-in for the TalkingData game analytics SDK's com.tendcloud.tenddata.TDGAVirtualCurrency:
 * charge and reward events, each logged as one line under the tag "TalkingData". A charge request
 * is kept until its order succeeds, so the success line repeats what was ordered.
 */
package com.tendcloud.tenddata;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Events are only logged; nothing is sent to TalkingData.
 */
public class TDGAVirtualCurrency {
    private static final Map<String, String> pendingOrders = new HashMap<String, String>();

    /**
     * Logs "chargeRequest order=.. item=.. amount=.. type=.. virtual=.. iap=.." and
     * keeps the order until onChargeSuccess.
     */
    public static void onChargeRequest(String orderId, String iapId, double currencyAmount, String currencyType,
                                       double virtualCurrencyAmount, String paymentType) {
        String details = "item=" + iapId + " amount=" + currencyAmount + " type=" + currencyType
                + " virtual=" + virtualCurrencyAmount + " iap=" + paymentType;
        synchronized (pendingOrders) {
            pendingOrders.put(orderId, details);
        }
        Log.i("TalkingData", "chargeRequest order=" + orderId + " " + details);
    }

    /**
     * Logs "chargeSuccess order=..", followed by the request's details (item=.. amount=.. type=..
     * virtual=.. iap=..) when a request for this order was seen.
     */
    public static void onChargeSuccess(String orderId) {
        String details;
        synchronized (pendingOrders) {
            details = pendingOrders.remove(orderId);
        }
        Log.i("TalkingData", "chargeSuccess order=" + orderId + (details == null ? "" : " " + details));
    }

    /**
     * Logs "reward amount=.. reason=..".
     */
    public static void onReward(double virtualCurrencyAmount, String reason) {
        Log.i("TalkingData", "reward amount=" + virtualCurrencyAmount + " reason=" + reason);
    }
}
