/*
 * Holds one error message together with the wall-clock time in milliseconds at which the object
 * was created, and writes both out as a JSON object of the form {message, time}.
 */
package com.bravalio.platform.android.log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One entry of the "data" array of an SDK error report: the message and when it happened.
 */
public class SDKErrorData {
    private String message = "";
    private final long time;

    public SDKErrorData() {
        time = System.currentTimeMillis();
    }

    public void setMessage(String message) {
        this.message = message == null ? "" : message;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("message", message);
        obj.put("time", time);
        return obj;
    }
}
