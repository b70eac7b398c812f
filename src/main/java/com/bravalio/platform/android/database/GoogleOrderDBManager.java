package com.bravalio.platform.android.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bravalio.platform.android.model.GoogleOrder;
import com.bravalio.platform.android.utils.XinydUtils;

import java.util.ArrayList;

/**
 * Reads and deletes of the google_order table.
 */
public class GoogleOrderDBManager {

    /** All stored Google orders; empty when there are none or the table cannot be read. */
    public static ArrayList<GoogleOrder> getAllGoogleOrders(Context context) {
        // The list is always returned, never null, so callers can iterate without checks.
        ArrayList<GoogleOrder> list = new ArrayList<>();
        if (context == null) {
            return list;
        }
        try {
            // Any database or cursor failure is logged, and whatever rows were read before it stay
            // in the list.
            SQLiteDatabase db = XinydDBHelper.getInstance(context).getReadableDatabase();
            try (Cursor cursor = db.query(XinydDBHelper.TABLE_GOOGLE_ORDER,
                    new String[]{XinydDBHelper.COLUMN_ORDER_SN, XinydDBHelper.COLUMN_SKU, XinydDBHelper.COLUMN_ORDER_STATUS, XinydDBHelper.COLUMN_EXTRA},
                    null, null, null, null, null)) {
                while (cursor.moveToNext()) {
                    // The cursor columns follow the projection order: order number, sku, status,
                    // extra.
                    list.add(new GoogleOrder(cursor.getString(0), cursor.getString(1), cursor.getInt(2), cursor.getString(3)));
                }
            }
        } catch (Exception e) {
            XinydUtils.logE("getAllGoogleOrders: " + e.getMessage());
        }
        return list;
    }

    /**
     * Deletes the row with this order number. The order number is the primary key, so at most one
     * row matches; an unknown number deletes nothing.
     */
    public static void deleteGoogleOrder(Context context, String orderSn) {
        if (context == null || orderSn == null) {
            return;
        }
        try {
            SQLiteDatabase db = XinydDBHelper.getInstance(context).getWritableDatabase();
            db.delete(XinydDBHelper.TABLE_GOOGLE_ORDER, XinydDBHelper.COLUMN_ORDER_SN + " = ?", new String[]{orderSn});
        } catch (Exception e) {
            XinydUtils.logE("deleteGoogleOrder: " + e.getMessage());
        }
    }
}
