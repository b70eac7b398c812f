/*
 * Holds SDK-wide settings and session state in static fields without locking, so every part of the
 * SDK reads whatever was last written. Fields without an initializer stay null, 0 or false until
 * set; the strings given "" read as empty rather than null before init. The activity field must be
 * non-null before Xinyd.openMafiaForumActivity or openApp, which use it directly. While it is
 * null, the VapUtils checks that need it answer false.
 */
package com.bravalio.platform.android;

import android.app.Activity;

import com.bravalio.platform.android.login.model.XinydUser;

import java.util.ArrayList;

/**
 * The SDK's shared static state: filled by XinydConfig.initSDK and the apis/sdk/init reply, read
 * across the SDK.
 */
public class Constant {
    // Host game and init settings
    public static Activity activity;
    public static int gameID;
    public static String language;
    public static int platformName;
    public static String platformID;
    public static String platform;
    public static String platformURL;
    public static String balancePlatformURL;
    public static String shareURL;
    public static String origPlatformURL;
    public static String payPlatformURL;
    public static String clientID;
    public static String clientSecret;
    /**
     * Besides the SDK's own logging, XinydAFTracking.startTracking uses this to switch on
     * AppsFlyer's debug log.
     */
    public static boolean isDebugMode;
    public static String mode;
    public static String packageName;
    public static String resPackageName;
    public static String appVersion;
    public static String channel = "";

    // Device
    public static String deviceID = "";
    public static boolean isFirstInstall;
    public static String attributeLang = "";
    public static String CPUType;
    public static boolean isNewInstall;
    public static boolean isReturnInstall;
    public static String localIp;
    public static String deviceCreateTime;
    public static String deviceCreateCountryCode;
    public static long calibrateTime;
    public static boolean networkRetry = true;

    // Package info from apis/sdk/init
    public static String fbAppID;
    public static String gameDomain;
    public static String base64EncodedPublicKey;
    public static String googlePaymentID;
    public static String googlePaymentCurrency;
    public static String googleClientID;
    public static String googleSKU = "";
    public static boolean isNeedFbPurchaseAmountTracking;
    public static String miroendURL;
    public static String microendSubVersion;
    public static String lineChannelID;
    public static String twitterAppKey;
    public static String twitterAppSecret;
    public static int useFBWeb;
    public static int useGGWeb;
    public static int openFacebookInstallMeasurement;
    public static boolean useEpicPay;
    public static boolean isDoNotSell;
    public static boolean marketing = true;
    public static String adUnitID;
    /**
     * final fixes only the list reference; the contents change in place, and ArrayList does no
     * synchronization of its own.
     */
    public static final ArrayList<String> afEventsNoTrackList = new ArrayList<>();
    public static final ArrayList<String> fbEventsNoTrackList = new ArrayList<>();
    public static final ArrayList<String> firebaseEventsNoTrackList = new ArrayList<>();
    public static final ArrayList<String> adjustEventsNoTrackList = new ArrayList<>();

    // Player and payment
    public static XinydUser currentUser;
    public static String currentPlayerID = "";
    public static String serverId = "";
    public static String channelID = "";
    public static String purchaseExtra = "";
    public static boolean openPayLoading;
    public static XinydInterface.onMonitorRefillOrderListener mOnMonitorRefillOrderListener;
    public static String refillOrderPlayerId = "";
    public static boolean isPhotoWall;
}
