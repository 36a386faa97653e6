package com.game.sdk.domain;

/**
 * What the game's payment listener receives when an order is paid.
 */
public class PaymentCallbackInfo {
    /**
     * Filled from the decoded pay answer and handed to the listener as is.
     */
    public double money;
    public String msg;
}
