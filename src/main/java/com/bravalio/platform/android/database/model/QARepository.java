/*
 * Immutable value object for one chat question: an id and a text. fromJson reads it from the "qa"
 * JSON object and toJson writes it back with the same names. The constructor turns a null question
 * into "", so getQuestion never returns null.
 */
package com.bravalio.platform.android.database.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One entry of the chat's question list (or a storyline choice): its id and the question text,
 * which is what the player sends when picking it.
 * <p>
 * JSON (the "qa" object of a chat message): "id" (long), "question" (string).
 */
public class QARepository {
    private final long id;
    private final String question;

    public QARepository(long id, String question) {
        this.id = id;
        // Normalising here means toJson always writes the "question" key, since JSONObject.put
        // with a null value would remove it instead.
        this.question = question == null ? "" : question;
    }

    public long getId() {
        return id;
    }

    public String getQuestion() {
        return question;
    }

    /**
     * Null when json is null.
     */
    public static QARepository fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        // A missing or non-numeric "id" becomes 0 and a missing "question" becomes "", so an empty
        // object gives id 0 and empty text.
        return new QARepository(json.optLong("id", 0), json.optString("question", ""));
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("id", id);
            json.put("question", question);
        } catch (JSONException e) {
            // put only throws for non-finite numbers, which these fields cannot hold.
        }
        return json;
    }
}
