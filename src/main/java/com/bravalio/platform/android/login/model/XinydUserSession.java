/*
 * A mutable holder of four strings with plain getters and setters, each null until set. The token
 * pair breaks the naming pattern of the others: its accessors are getToken and setTOKEN.
 */
package com.bravalio.platform.android.login.model;

/**
 * The platform session of the logged-in user, sent as cookies with every request and refreshed
 * from the session cookies of the replies (XinydNetwork).
 */
public class XinydUserSession {
    private String SID;
    private String UID;
    private String UNAME;
    private String TOKEN;

    public String getSID() {
        return SID;
    }

    public void setSID(String SID) {
        this.SID = SID;
    }

    public String getUID() {
        return UID;
    }

    public void setUID(String UID) {
        this.UID = UID;
    }

    public String getUNAME() {
        return UNAME;
    }

    public void setUNAME(String UNAME) {
        this.UNAME = UNAME;
    }

    public String getToken() {
        return TOKEN;
    }

    public void setTOKEN(String TOKEN) {
        this.TOKEN = TOKEN;
    }
}
