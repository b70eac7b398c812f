/*
 * Stand-in for the Xiaomi GetApps install-referrer library, which is not served here. AppsFlyer
 * (served) implements this listener in a class it loads at init; with only the listener present,
 * AppsFlyer finds no GetAppsReferrerClient and skips the Xiaomi referrer, as on a device without it.
 */
package com.miui.referrer.api;

public interface GetAppsReferrerStateListener {
    void onGetAppsReferrerSetupFinished(int responseCode);

    void onGetAppsServiceDisconnected();
}
