/*
 * Asks NotificationManagerCompat whether notifications are switched on for the current activity's
 * app, and answers false when there is no activity or the call throws.
 */
package com.bravalio.platform.android.notification;

import androidx.core.app.NotificationManagerCompat;

import com.bravalio.platform.android.Constant;

/**
 * Notification state of the host app.
 */
public class NotificationUtils {
    /**
     * Whether the user lets this app show notifications. false without an activity.
     */
    public static boolean isNotificationEnabled() {
        if (Constant.activity == null) {
            return false;
        }
        try {
            return NotificationManagerCompat.from(Constant.activity).areNotificationsEnabled();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
