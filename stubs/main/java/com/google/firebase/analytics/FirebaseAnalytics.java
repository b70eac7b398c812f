// Stand-in for Google's Firebase Analytics (com.google.firebase:firebase-analytics), which is not
// served here. It sends nothing: it keeps the consent, user id, user properties and logged events
// on the instance, where tests read them through the getters.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Pair;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class FirebaseAnalytics {

    public enum ConsentType {
        ANALYTICS_STORAGE,
        AD_STORAGE,
        AD_USER_DATA,
        AD_PERSONALIZATION
    }

    public enum ConsentStatus {
        GRANTED,
        DENIED
    }

    /**
     * Firebase's Event class holds many more names than this one.
     */
    public static class Event {
        public static final String LEVEL_UP = "level_up";
    }

    public static class Param {
        public static final String LEVEL = "level";
    }

    private static FirebaseAnalytics instance;

    // Made once per process, like the real id of an app installation.
    private final String appInstanceId = UUID.randomUUID().toString().replace("-", "");
    private final Map<ConsentType, ConsentStatus> consent = new EnumMap<>(ConsentType.class);
    private final Map<String, String> userProperties = new HashMap<>();
    private final List<Pair<String, Bundle>> loggedEvents = new ArrayList<>();
    private String userId;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public synchronized void setUserId(String id) {
        userId = id;
    }

    /** Types not named in the map keep their earlier status. */
    public synchronized void setConsent(Map<ConsentType, ConsentStatus> consentSettings) {
        consent.putAll(consentSettings);
    }

    /** A null value removes the property. */
    public synchronized void setUserProperty(String name, String value) {
        if (value == null) {
            userProperties.remove(name);
        } else {
            userProperties.put(name, value);
        }
    }

    /**
     * Kept without the event-name checks Firebase makes before logging.
     */
    public synchronized void logEvent(String name, Bundle params) {
        loggedEvents.add(new Pair<>(name, params == null ? new Bundle() : new Bundle(params)));
    }

    /**
     * Consent is ignored here, whereas Firebase yields null once ANALYTICS_STORAGE is denied.
     */
    public Task<String> getAppInstanceId() {
        return Tasks.forResult(appInstanceId);
    }

    // Getters for tests.

    public synchronized String getUserId() {
        return userId;
    }

    public synchronized Map<ConsentType, ConsentStatus> getConsent() {
        return new EnumMap<>(consent);
    }

    public synchronized Map<String, String> getUserProperties() {
        return new HashMap<>(userProperties);
    }

    /** Each logged event as (name, copy of its params), oldest first. */
    public synchronized List<Pair<String, Bundle>> getLoggedEvents() {
        return new ArrayList<>(loggedEvents);
    }
}
