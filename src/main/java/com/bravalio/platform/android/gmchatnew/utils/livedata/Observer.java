/*
 * The callback that LiveData.setValue calls once for each value.
 */
package com.bravalio.platform.android.gmchatnew.utils.livedata;

/**
 * Receives the values set on a {@link LiveData}. Runs on the thread that called setValue.
 */
public interface Observer<T> {
    void onChanged(T value);
}
