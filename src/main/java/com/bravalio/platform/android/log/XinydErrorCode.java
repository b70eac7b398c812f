/*
 * Holds int constants only; each operation has a PLATFORM code and an EXCEPTION code one higher,
 * for example 30201 and 30202 for refill orders.
 */
package com.bravalio.platform.android.log;

/**
 * Codes sent with SDK error reports (and shown to the player when the report asks for it).
 * PLATFORM: the platform answered with an error; EXCEPTION: the SDK failed before or while
 * handling the answer.
 */
public class XinydErrorCode {
    public static final int OFFER_SPECIAL_ORDER_PLATFORM = 30101;
    public static final int OFFER_SPECIAL_ORDER_EXCEPTION = 30102;
    public static final int CREATE_REFILL_ORDER_PLATFORM = 30201;
    public static final int CREATE_REFILL_ORDER_EXCEPTION = 30202;
}
