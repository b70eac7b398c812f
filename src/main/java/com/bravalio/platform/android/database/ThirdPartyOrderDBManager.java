/*
 * Lists and deletes stored third-party order numbers. It always uses Constant.activity for the
 * database, so both calls do nothing until an activity is set.
 */
package com.bravalio.platform.android.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydUtils;

import java.util.ArrayList;

/**
 * Reads and deletes of the third_party_order table (order numbers of non-Google payments), on
 * Constant.activity's database.
 */
public class ThirdPartyOrderDBManager {

    /** The stored order numbers; empty without an activity or when there are none. */
    public static ArrayList<String> getAllOrders() {
        // Always returns a list, never null.
        ArrayList<String> list = new ArrayList<>();
        if (Constant.activity == null) {
            return list;
        }
        try {
            SQLiteDatabase db = XinydDBHelper.getInstance(Constant.activity).getReadableDatabase();
            try (Cursor cursor = db.query(XinydDBHelper.TABLE_THIRD_PARTY_ORDER, new String[]{XinydDBHelper.COLUMN_ORDER_SN},
                    null, null, null, null, null)) {
                while (cursor.moveToNext()) {
                    // Order numbers are the primary key, so the list has no duplicates.
                    list.add(cursor.getString(0));
                }
            }
        } catch (Exception e) {
            XinydUtils.logE("getAllOrders: " + e.getMessage());
        }
        return list;
    }

    /**
     * Deletes the matching order; a null number or a missing activity does nothing, and an unknown
     * number deletes no row.
     */
    public static void deleteOrder(String orderSn) {
        if (Constant.activity == null || orderSn == null) {
            return;
        }
        try {
            SQLiteDatabase db = XinydDBHelper.getInstance(Constant.activity).getWritableDatabase();
            db.delete(XinydDBHelper.TABLE_THIRD_PARTY_ORDER, XinydDBHelper.COLUMN_ORDER_SN + " = ?", new String[]{orderSn});
        } catch (Exception e) {
            XinydUtils.logE("deleteOrder: " + e.getMessage());
        }
    }
}
