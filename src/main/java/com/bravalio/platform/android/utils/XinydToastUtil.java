/*
 * Shows toasts and OK dialogs from any thread. Both public methods check their input, then hand a
 * Runnable to runOnUiThread. runOnUiThread runs it at once on the main thread, or posts it to a
 * Handler on the main looper. Failures while showing are logged and never thrown to the caller.
 */
package com.bravalio.platform.android.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.bravalio.platform.android.Constant;

/**
 * Short messages for the player. Both calls post to the UI thread themselves, so they may be made
 * from network callbacks and other worker threads.
 */
public class XinydToastUtil {

    /** A short toast. A null context falls back to Constant.activity; an empty message shows nothing. */
    public static void showMessage(Context context, final String msg) {
        final Context ctx = context != null ? context : Constant.activity;
        if (ctx == null || TextUtils.isEmpty(msg)) {
            XinydUtils.logE("toast not shown: " + msg);
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The application context is used when available, so the toast holds no
                    // reference to an activity.
                    Toast.makeText(ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx, msg, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    XinydUtils.logE("toast failed: " + e.getMessage());
                }
            }
        });
    }

    /** A modal message with a single OK button that closes it. */
    public static void showDialog(final Activity activity, final String msg) {
        if (activity == null || TextUtils.isEmpty(msg)) {
            XinydUtils.logE("dialog not shown: " + msg);
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A posted Runnable can run after the activity has ended, and a dialog needs a
                // live activity window, so the dialog is skipped then.
                if (activity.isFinishing() || activity.isDestroyed()) {
                    return;
                }
                try {
                    new AlertDialog.Builder(activity)
                            .setMessage(msg)
                            .setCancelable(true)
                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .show();
                } catch (Exception e) {
                    XinydUtils.logE("dialog failed: " + e.getMessage());
                }
            }
        });
    }

    private static void runOnUiThread(Runnable runnable) {
        // On the main thread the work runs before this method returns; elsewhere it runs later, in
        // post order.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            // A new Handler is made for each call; all of them share the main looper's queue.
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
