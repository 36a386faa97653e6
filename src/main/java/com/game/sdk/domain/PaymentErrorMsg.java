package com.game.sdk.domain;

/**
 * What the game's payment listener receives when an order is not paid.
 */
public class PaymentErrorMsg {
    /**
     * The code is -1 when the server's code was not a number. Money is price times count.
     */
    public int code;
    public double money;
    public String msg;
}
