/*
 * Pairs a user id with its session object as given; the session is held by reference, so changes
 * made through its setters are seen through getUserSession.
 */
package com.bravalio.platform.android.login.model;

/**
 * The logged-in user (Constant.currentUser): the platform's user id and its session.
 */
public class XinydUser {
    private final String userID;
    private final XinydUserSession userSession;

    public XinydUser(String userID, XinydUserSession userSession) {
        this.userID = userID;
        this.userSession = userSession;
    }

    public String getUserID() {
        return userID;
    }

    public XinydUserSession getUserSession() {
        return userSession;
    }
}
