/*
 * Lists and clears the stored notification feedback rows. deleteFeedback empties the whole table,
 * so it must only run after every row from selectAllFeedback has been handled. A row added between
 * the two calls would be deleted unsent.
 */
package com.bravalio.platform.android.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bravalio.platform.android.model.NotificationFeedback;
import com.bravalio.platform.android.utils.XinydUtils;

import java.util.ArrayList;

/**
 * Reads and deletes of the notification_feedback table.
 */
public class NotificationFeedbackDBManager {

    /** All stored feedback, oldest first; empty when there is none. */
    public static ArrayList<NotificationFeedback> selectAllFeedback(Context context) {
        // Always returns a list; a null context or a read failure gives an empty or partial list.
        ArrayList<NotificationFeedback> list = new ArrayList<>();
        if (context == null) {
            return list;
        }
        try {
            SQLiteDatabase db = XinydDBHelper.getInstance(context).getReadableDatabase();
            // Sorting by the autoincrement id keeps insertion order.
            try (Cursor cursor = db.query(XinydDBHelper.TABLE_NOTIFICATION_FEEDBACK,
                    new String[]{XinydDBHelper.COLUMN_ID, XinydDBHelper.COLUMN_TYPE, XinydDBHelper.COLUMN_BODY},
                    null, null, null, null, XinydDBHelper.COLUMN_ID + " ASC")) {
                while (cursor.moveToNext()) {
                    // Columns follow the projection: id, type, body.
                    list.add(new NotificationFeedback(cursor.getLong(0), cursor.getString(1), cursor.getString(2)));
                }
            }
        } catch (Exception e) {
            XinydUtils.logE("selectAllFeedback: " + e.getMessage());
        }
        return list;
    }

    /** Deletes every stored feedback row (they have been sent in one batch). */
    public static void deleteFeedback(Context context) {
        if (context == null) {
            return;
        }
        try {
            SQLiteDatabase db = XinydDBHelper.getInstance(context).getWritableDatabase();
            // A null where clause deletes every row, not only those read earlier.
            db.delete(XinydDBHelper.TABLE_NOTIFICATION_FEEDBACK, null, null);
        } catch (Exception e) {
            XinydUtils.logE("deleteFeedback: " + e.getMessage());
        }
    }
}
