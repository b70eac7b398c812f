/*
 * Opens the SDK's SQLite database and creates its three tables. The DB managers reach it only
 * through getInstance, which keeps one helper per application context. Google and third-party
 * orders use the order number as primary key. Feedback rows get an autoincrement id that fixes
 * their order.
 */
package com.bravalio.platform.android.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The SDK's one SQLite file and its tables: orders kept until the server confirms them (Google
 * orders and third-party orders) and notification feedback waiting to be sent.
 */
public class XinydDBHelper extends SQLiteOpenHelper {
    public static final String DB_NAME = "xyd_sdk.db";
    public static final int DB_VERSION = 1;

    public static final String TABLE_GOOGLE_ORDER = "google_order";
    public static final String TABLE_THIRD_PARTY_ORDER = "third_party_order";
    public static final String TABLE_NOTIFICATION_FEEDBACK = "notification_feedback";

    public static final String COLUMN_ID = "id";
    public static final String COLUMN_ORDER_SN = "order_sn";
    public static final String COLUMN_SKU = "sku";
    /** Google order state; 0..2 are still to be completed (compensateForOrders retries them). */
    public static final String COLUMN_ORDER_STATUS = "order_status";
    /** "subs", or JSON such as {"item_type":"subs"}. */
    public static final String COLUMN_EXTRA = "extra";
    public static final String COLUMN_TYPE = "type";
    public static final String COLUMN_BODY = "body";

    /**
     * Shared by all callers; guarded by the synchronized getInstance.
     */
    private static XinydDBHelper instance;
    private static Context instanceContext;

    public XinydDBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * One helper per application context (a new one when the application changes, as between
     * tests).
     */
    public static synchronized XinydDBHelper getInstance(Context context) {
        // The application context is used when there is one, so the helper does not hold an
        // activity. A null context throws here, which is why the managers check for null first.
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Reference comparison: any other context object replaces the helper with a new one.
        if (instance == null || instanceContext != appContext) {
            instance = new XinydDBHelper(appContext);
            instanceContext = appContext;
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The order number is the primary key, so a second insert of the same order conflicts
        // instead of adding a row; a new order starts with status 0.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_GOOGLE_ORDER + " ("
                + COLUMN_ORDER_SN + " TEXT PRIMARY KEY, "
                + COLUMN_SKU + " TEXT, "
                + COLUMN_ORDER_STATUS + " INTEGER DEFAULT 0, "
                + COLUMN_EXTRA + " TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_THIRD_PARTY_ORDER + " ("
                + COLUMN_ORDER_SN + " TEXT PRIMARY KEY)");
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NOTIFICATION_FEEDBACK + " ("
                + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COLUMN_TYPE + " TEXT, "
                + COLUMN_BODY + " TEXT)");
    }

    /**
     * Reruns onCreate. IF NOT EXISTS keeps existing tables and their rows and adds only missing
     * tables; an existing table keeps its old columns.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
    }
}
