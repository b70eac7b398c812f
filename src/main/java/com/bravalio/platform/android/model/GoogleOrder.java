/*
 * Holds an order's number, SKU, status code and extra text exactly as passed in; nothing is
 * checked or defaulted, so any field may be null. toString prints all four fields, extra included,
 * on one line.
 */
package com.bravalio.platform.android.model;

/**
 * A Google Play order kept in the google_order table until the server confirms it.
 */
public class GoogleOrder {
    private final String orderSn;
    private final String sku;
    /**
     * Kept as a raw int; this class defines no status values.
     */
    private final int orderStatus;
    private final String extra;

    public GoogleOrder(String orderSn, String sku, int orderStatus, String extra) {
        this.orderSn = orderSn;
        this.sku = sku;
        this.orderStatus = orderStatus;
        this.extra = extra;
    }

    public String getOrderSn() {
        return orderSn;
    }

    public String getSku() {
        return sku;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public String getExtra() {
        return extra;
    }

    @Override
    public String toString() {
        return "GoogleOrder{orderSn=" + orderSn + ", sku=" + sku + ", orderStatus=" + orderStatus + ", extra=" + extra + "}";
    }
}
