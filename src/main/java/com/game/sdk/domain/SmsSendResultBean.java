package com.game.sdk.domain;

/**
 * SMS send result; the answer's data is empty, so a non-null bean only means success.
 */
public class SmsSendResultBean {
}
