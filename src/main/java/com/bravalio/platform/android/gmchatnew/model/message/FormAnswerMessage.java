/*
 * Carries the form id and failure type of a FORM_ANSWER message, and converts them to and from the
 * message's "form_answer" JSON object.
 */
package com.bravalio.platform.android.gmchatnew.model.message;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Attached to a FORM_ANSWER message: the id of the form answered and the failure type that led
 * to it (may be null or empty).
 * <p>
 * JSON (the "form_answer" object of a chat message): "form_id" (long), "failed_type" (string).
 */
public class FormAnswerMessage {
    private final long formId;
    private final String failedType;

    public FormAnswerMessage(long formId, String failedType) {
        this.formId = formId;
        this.failedType = failedType;
    }

    /**
     * Null when json is null.
     */
    public static FormAnswerMessage fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        // A missing form_id reads as 0. A missing or JSON-null failed_type reads as null, because
        // isNull is true in both cases.
        return new FormAnswerMessage(json.optLong("form_id", 0), json.isNull("failed_type") ? null : json.optString("failed_type"));
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("form_id", formId);
            // A null failedType is written as an empty string, so after a round trip through JSON
            // it comes back as "" rather than null.
            json.put("failed_type", failedType == null ? "" : failedType);
        } catch (JSONException e) {
            // put only throws for non-finite numbers, which these fields cannot hold.
        }
        return json;
    }
}
