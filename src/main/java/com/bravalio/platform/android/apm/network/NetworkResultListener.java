/*
 * Callback for a makeApiRequest: the reply JSON on success, or a message and code on failure.
 */
package com.bravalio.platform.android.apm.network;

/**
 * Result of a NetworkInterface.makeApiRequest.
 */
public interface NetworkResultListener {

    /** json is the server's whole reply as a JSON string. */
    void onSuccess(String json);

    void onFailed(String msg, int code);
}
