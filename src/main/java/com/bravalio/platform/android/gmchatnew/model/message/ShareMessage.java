/*
 * Pairs a shareable item's id with its display text as an immutable value. A null content becomes
 * an empty string, while the id is kept as given, null included.
 */
package com.bravalio.platform.android.gmchatnew.model.message;

/**
 * A shareable item (help-center article, gift bag, info-center article or activity) as the
 * chat shows it: its id and its display text. ShareMsgConfig holds them by kind and id.
 */
public class ShareMessage {
    private final String shareId;
    private final String content;

    public ShareMessage(String shareId, String content) {
        this.shareId = shareId;
        this.content = content == null ? "" : content;
    }

    public String getShareId() {
        return shareId;
    }

    public String getContent() {
        return content;
    }
}
