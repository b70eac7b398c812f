/*
 * Holds the picture data of an IMG message as a mutable bean and converts it to and from the
 * "image" JSON object. fromJson fills the fields directly, using 0, false or null for absent keys.
 * toJson always writes the three scalar fields and writes each URL only when it is non-null, so a
 * null URL survives a round trip as null.
 */
package com.bravalio.platform.android.gmchatnew.model.message;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The picture of an IMG message: its size in pixels, whether it is an emotion (sticker), the
 * file name it has in the app's pictures directory on the sending device, and its URL on the
 * platform.
 * <p>
 * JSON (the "image" object of a chat message): "width" (int), "height" (int), "is_emotion"
 * (boolean), "local_url" (string), "img_url" (string).
 */
public class ImageMessage {
    /**
     * Width and height stay 0 when they are unknown; nothing here checks that they are positive.
     */
    private int width;
    private int height;
    private boolean emotion;
    private String localUrl;
    private String imgUrl;

    public ImageMessage() {
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public boolean isEmotion() {
        return emotion;
    }

    public void setEmotion(boolean emotion) {
        this.emotion = emotion;
    }

    /**
     * The file name only, inside Activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES).
     */
    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    /**
     * Null when json is null.
     */
    public static ImageMessage fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        ImageMessage image = new ImageMessage();
        image.width = json.optInt("width", 0);
        image.height = json.optInt("height", 0);
        image.emotion = json.optBoolean("is_emotion", false);
        // isNull is true for an absent key as well as for a JSON null, so both cases leave the URL
        // null instead of holding the text "null".
        image.localUrl = json.isNull("local_url") ? null : json.optString("local_url");
        image.imgUrl = json.isNull("img_url") ? null : json.optString("img_url");
        return image;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("width", width);
            json.put("height", height);
            json.put("is_emotion", emotion);
            // Leaving out a null URL keeps the key absent, and fromJson reads an absent key back
            // as null.
            if (localUrl != null) {
                json.put("local_url", localUrl);
            }
            if (imgUrl != null) {
                json.put("img_url", imgUrl);
            }
        } catch (JSONException e) {
            // put only throws for non-finite numbers, which these fields cannot hold.
        }
        return json;
    }
}
