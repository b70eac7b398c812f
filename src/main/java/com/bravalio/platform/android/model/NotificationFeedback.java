/*
 * Holds a row id, a type and a JSON body string; the body is stored as text and never parsed here.
 * id has no getter and appears only in toString.
 */
package com.bravalio.platform.android.model;

/**
 * A notification feedback record kept in the notification_feedback table until it is sent in a
 * batch to apis/sdk/batch_request. body is JSON such as {"payload":{"device_id":...,"game_id":...}}.
 */
public class NotificationFeedback {
    private final long id;
    private final String type;
    private final String body;

    public NotificationFeedback(long id, String type, String body) {
        this.id = id;
        this.type = type;
        this.body = body;
    }

    public String getType() {
        return type;
    }

    public String getBody() {
        return body;
    }

    @Override
    public String toString() {
        return "NotificationFeedback{id=" + id + ", type=" + type + ", body=" + body + "}";
    }
}
