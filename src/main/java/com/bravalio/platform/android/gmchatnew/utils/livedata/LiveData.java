/*
 * Holds one volatile value and a copy-on-write list of observers. setValue stores the value, then
 * walks the observers, and clear drops both without notifying.
 */
package com.bravalio.platform.android.gmchatnew.utils.livedata;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A small value holder that tells its observers about every setValue, also when the new value
 * equals the old one (the same emoji tapped twice, the same row changed twice).
 * <p>
 * A new observer is not called with the value held at the time it registers; it only sees later
 * setValue calls. Observers run synchronously, in registration order, on the thread that calls
 * setValue; callers that touch views must call setValue on the main thread.
 */
public class LiveData<T> {
    /**
     * Copy-on-write: setValue iterates a snapshot, so an observer added during a notification is
     * first called on the next setValue.
     */
    private final CopyOnWriteArrayList<Observer<T>> observers = new CopyOnWriteArrayList<>();
    /**
     * Volatile, so getValue on another thread sees the last value stored.
     */
    private volatile T value;

    public LiveData() {
    }

    public LiveData(T initialValue) {
        // Readable through getValue, but never sent to observers.
        value = initialValue;
    }

    /**
     * Adds an observer. The same observer object is added once only.
     */
    public void observe(Observer<T> observer) {
        if (observer != null) {
            // addIfAbsent compares with equals, so a second registration of an equal observer is
            // ignored.
            observers.addIfAbsent(observer);
        }
    }

    /**
     * Stores the value, then calls every observer registered at this moment with it.
     */
    public void setValue(T newValue) {
        // Stored before notifying, so an observer that calls getValue sees the new value.
        value = newValue;
        for (Observer<T> observer : observers) {
            observer.onChanged(newValue);
        }
    }

    public T getValue() {
        return value;
    }

    /**
     * Drops every observer and the held value, without notifying. Used when the chat closes, so
     * the views of a closed chat are no longer called.
     */
    public void clear() {
        observers.clear();
        value = null;
    }
}
