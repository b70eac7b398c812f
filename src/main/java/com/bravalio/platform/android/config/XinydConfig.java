/*
 * Sets up the SDK's shared settings in Constant and runs its startup and post-login work. initSDK
 * must run first. It builds the server URLs for the caller's platform id, stores the caller's
 * settings, reads the channel from assets, and restores a device id and attribute language from
 * local files. getGamePackageInfomation then runs an emulator check and posts device details to
 * the init endpoint on a background thread. It copies the returned package settings into Constant
 * before starting the third-party libraries, and the two volatile flags report whether that
 * request is running or has finished. afterLogin then reconciles stored orders, replays pending
 * Google orders and uploads stored notification feedback.
 */
package com.bravalio.platform.android.config;

import android.app.Activity;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.applinks.AppLinkData;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydAFTracking;
import com.bravalio.platform.android.XinydAdjust;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.antispam.XinydAntiSpam;
import com.bravalio.platform.android.database.GoogleOrderDBManager;
import com.bravalio.platform.android.database.NotificationFeedbackDBManager;
import com.bravalio.platform.android.database.ThirdPartyOrderDBManager;
import com.bravalio.platform.android.emulator.checker.EmulatorChecker;
import com.bravalio.platform.android.facebook.FacebookHelper;
import com.bravalio.platform.android.firebase.Analytic;
import com.bravalio.platform.android.google.utils.XinydGooglePay;
import com.bravalio.platform.android.libSupporter.XinydLibSupporter;
import com.bravalio.platform.android.log.CrashHandler;
import com.bravalio.platform.android.log.SDKLog;
import com.bravalio.platform.android.model.GoogleOrder;
import com.bravalio.platform.android.model.NotificationFeedback;
import com.bravalio.platform.android.notification.MyFirebaseMessagingService;
import com.bravalio.platform.android.notification.XinydNotification;
import com.bravalio.platform.android.ping.PingUtils;
import com.bravalio.platform.android.privacy.PrivacyPolicyDialog;
import com.bravalio.platform.android.provider.PreferenceProviderHelper;
import com.bravalio.platform.android.track.BigDataTrack;
import com.bravalio.platform.android.utils.RecaptchaUtils;
import com.bravalio.platform.android.utils.XinydFileUtils;
import com.bravalio.platform.android.utils.XinydToastUtil;
import com.bravalio.platform.android.utils.XinydUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class XinydConfig {

    /**
     * Holds the ordered base-URL list for each caller platform id: entry 0 becomes the primary URL
     * and entry 1, when present, the alternate. Only initPlatformURLs fills it.
     */
    public static final HashMap<Integer, ArrayList<String>> platformMap = new HashMap<>();
    /**
     * Holds the payment base URL for each caller platform id; every id gets the same pay host
     * built from the domain suffix.
     */
    public static final SparseArray<String> payPlatformURLs = new SparseArray<>();
    /**
     * Maps the caller-facing platform id to the id string stored in Constant.platformID. Several
     * caller ids share one value, so 10, 11 and 12 all yield "61".
     */
    public static final SparseArray<String> platformIDs = new SparseArray<>();
    /**
     * Set true only once a successful init response has been fully applied, and reset to false on
     * the failure paths.
     */
    public static volatile boolean isGetGamePackageInfoFinished = false;
    /**
     * Set true just before the emulator check starts, and cleared on success or on a failure path
     * that has a listener.
     */
    public static volatile boolean isGetGamePackageInfoing = false;

    static {
        // The table is fixed at class load; an id absent from it makes platformIDs.get return null
        // in initSDK.
        platformIDs.put(1, "1");
        platformIDs.put(2, "1");
        platformIDs.put(3, "29");
        platformIDs.put(4, "29");
        platformIDs.put(18, "66");
        platformIDs.put(19, "6");
        platformIDs.put(12, "61");
        platformIDs.put(11, "61");
        platformIDs.put(10, "61");
    }

    public static void initPlatformURLs(int platformId, String platform) {
        // The domain suffix is kept globally as well as being folded into the URLs below.
        Constant.platform = platform;
        ArrayList<String> list = new ArrayList<>();
        switch (platformId) {
            case 2:
                list.add("https://testgamcenter." + platform + "/");
                break;
            case 1:
            case 3:
            case 18:
            case 12:
            case 11:
                list.add("https://mhome." + platform + "/");
                list.add("https://mhomeorig." + platform + "/");
                break;
            case 4:
                list.add("https://testcarmhome." + platform + "/");
                break;
            case 19:
                list.add("https://testmatmhome." + platform + "/");
                break;
            case 10:
                list.add("https://testyotmhome." + platform + "/");
                break;
        }
        // put replaces any earlier list for this id, so calling again with another domain rebuilds
        // it rather than appending.
        platformMap.put(platformId, list);

        // The whole pay table is rewritten on every call, not only the entry for the id passed in.
        payPlatformURLs.put(1, "https://pay." + platform + "/");
        payPlatformURLs.put(2, "https://pay." + platform + "/");
        payPlatformURLs.put(3, "https://pay." + platform + "/");
        payPlatformURLs.put(4, "https://pay." + platform + "/");
        payPlatformURLs.put(18, "https://pay." + platform + "/");
        payPlatformURLs.put(19, "https://pay." + platform + "/");
        payPlatformURLs.put(12, "https://pay." + platform + "/");
        payPlatformURLs.put(11, "https://pay." + platform + "/");
        payPlatformURLs.put(10, "https://pay." + platform + "/");
    }

    /**
     * Must run before the other public methods, because they read Constant.activity and the URLs
     * set here; getGamePackageInfomation fails at once while the activity is null.
     */
    public static void initSDK(Activity activity, int gameId, String language, int platformID, String platform, String clientID, String clientSecret, boolean debugMode, String mode, String packageName, String resPackageName) {
        // URLs are built first because the assignments below read platformMap for this id.
        initPlatformURLs(platformID, platform);
        Constant.activity = activity;
        Constant.gameID = gameId;
        Constant.language = language;
        Constant.platformName = platformID;
        Constant.platformID = platformIDs.get(platformID);
        // The primary and balance URLs both take list entry 0, and shareURL copies the primary.
        Constant.platformURL = platformMap.get(platformID).get(0);
        Constant.balancePlatformURL = platformMap.get(platformID).get(0);
        Constant.shareURL = Constant.platformURL;
        // The alternate is list entry 1 when there is one, otherwise the primary; id 4 has one
        // entry, so its alternate equals the testcarmhome URL.
        Constant.origPlatformURL = platformMap.get(platformID).size() > 1 ? platformMap.get(platformID).get(1) : null;
        Constant.origPlatformURL = Constant.origPlatformURL != null ? Constant.origPlatformURL : Constant.platformURL;
        Constant.payPlatformURL = payPlatformURLs.get(platformID);
        Constant.clientID = clientID;
        Constant.clientSecret = clientSecret;
        Constant.isDebugMode = debugMode;
        Log.d("xydSDK", "isDebuggable: " + Constant.isDebugMode);
        Constant.mode = mode;
        Constant.packageName = packageName;
        Constant.resPackageName = resPackageName;
        Constant.appVersion = XinydUtils.getVersionName(Constant.activity);
        XinydUtils.logD("gameID: " + gameId + ", language: " + language + ", platformID: " + platformID);
        XinydUtils.logD("clientID: " + clientID + ", debugMode: " + debugMode);
        XinydUtils.logD("displayMode: " + mode + ", packageName: " + packageName + ", resPackageName: " + resPackageName);

        // Logging and tracking are started before the file and network steps below so those steps
        // can record events.
        SDKLog.init(Constant.activity);
        BigDataTrack.initReqId(activity);
        BigDataTrack.registerNetworkCallback(activity);

        // 初始化渠道号
        AssetManager assetManager = Constant.activity.getAssets();
        try {
            // Only the first line of the channel.txt asset is used; when the asset is absent,
            // Constant.channel keeps its prior value and is still sent as "channel" in the init
            // request.
            InputStream inputStream = assetManager.open("channel.txt");
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
            Constant.channel = reader.readLine();
            reader.close();
        } catch (Exception e) {
            XinydUtils.logD("channel.txt is not found");
        }

        // 初始化appsflyer
        try {
            // Probes for the optional AppsFlyer library; a missing class throws
            // ClassNotFoundException, which is caught, and tracking is skipped.
            Class.forName("com.appsflyer.AppsFlyerLib");
            XinydAFTracking.startTracking(Constant.activity);
        } catch (Exception e) {
            XinydUtils.logE("no appsflyer sdk");
        }

        //检查device id
        String appDataPath = activity.getFilesDir().getAbsolutePath();
        String externalDeviceFilePath = null;
        // The external device file path is built only when an external storage path is available;
        // otherwise the external lookups below are skipped.
        String externalPath = XinydFileUtils.getExternalStoragePath(false);
        if (externalPath != null) {
            externalDeviceFilePath = externalPath + "/downloads/" + Constant.packageName + "/device";
        }
        // Device id lookup order is the app's private files dir, then the external file, then
        // ANDROID_ID. Only the last case marks a first install, which later selects the sdk_flag
        // value and the 11000 event.
        String deviceId = XinydDeviceID.getDeviceIDFromFile(appDataPath);
        if (!TextUtils.isEmpty(deviceId)) {
            Constant.deviceID = deviceId;
        } else {
            if (externalDeviceFilePath != null) {
                deviceId = XinydDeviceID.getDeviceIDFromFile(externalDeviceFilePath);
            }
            if (!TextUtils.isEmpty(deviceId)) {
                Constant.deviceID = deviceId;
            } else {
                Constant.isFirstInstall = true;
                Constant.deviceID = Settings.Secure.getString(Constant.activity.getContentResolver(), Settings.Secure.ANDROID_ID);
            }
        }
        // The Firebase user id is set only when the Firebase analytics class can be loaded, and it
        // uses whichever device id was chosen above.
        try {
            Class.forName("com.google.firebase.analytics.FirebaseAnalytics");
            Analytic.setUserId(Constant.deviceID);
        } catch (Exception ignored) {
        }

        // 检查language
        String attributeLang = XinydAttributeLanguage.getAttributeLanguageFromFile(appDataPath);
        // Follows the same lookup order as the device id; when neither file yields a value, an
        // empty language is stored.
        if (!TextUtils.isEmpty(attributeLang)) {
            Constant.attributeLang = attributeLang;
        } else {
            if (externalDeviceFilePath != null) {
                attributeLang = XinydAttributeLanguage.getAttributeLanguageFromFile(externalDeviceFilePath);
            }
            if (!TextUtils.isEmpty(attributeLang)) {
                Constant.attributeLang = attributeLang;
            } else {
                XinydAttributeLanguage.setAttributeLanguage("");
            }
        }
        XinydFileUtils.initPlayerInfo();
        PingUtils.checkOnCreate();
        XinydNetwork.phpServerCanRetry();
    }

    /**
     * Joins Build.SUPPORTED_ABIS with "|" and tests for "86". For example, ["x86_64", "arm64-v8a"]
     * becomes "x86_64|arm64-v8a", which gives "X86", while ["arm64-v8a", "armeabi-v7a"] gives
     * "ARM". Any x86 entry anywhere in the list wins.
     */
    private static void detectCPUType() {
        String ABIs = "";
        String[] supportedABIs = Build.SUPPORTED_ABIS;
        for (String supportedABI : supportedABIs) {
            ABIs += supportedABI + "|";
        }
        // Dropping the trailing separator does not change the contains test; it only trims the
        // joined string.
        if (ABIs.endsWith("|")) {
            ABIs = ABIs.substring(0, ABIs.length() - 1);
        }
        if (ABIs.contains("86")) {
            Constant.CPUType = "X86";
        } else {
            Constant.CPUType = "ARM";
        }
    }

    /**
     * Fails synchronously, without setting the in-progress flag, when there is no activity or no
     * network; the listener is called directly on those two paths. Otherwise the result arrives
     * later through the listener from the request callback.
     */
    public static void getGamePackageInfomation(final XinydInterface.onGetGamePackageInfoListener listener) {
        if (Constant.activity == null) {
            XinydUtils.logE("SDK init failed, constant.activity is null");
            listener.onFailed();
            return;
        }

        if (!XinydNetwork.isNetConnection(Constant.activity)) {
            XinydUtils.logE("no network connection");
            listener.onFailed();
            return;
        }
        isGetGamePackageInfoing = true;
        // Login events carry 10003 at start, 10002 on success and 10001 on failure.
        BigDataTrack.logGameLoginEvent("start get game package info", 10003, Constant.appVersion);

        new EmulatorChecker().checkEmulator(new EmulatorChecker.CheckResult() {
            @Override
            public void onReceive(String firstCheckRet) {
                // The CPU type is detected only when the emulator check result is empty; otherwise
                // Constant.CPUType keeps its earlier value for the cpu_type parameter.
                if (firstCheckRet.isEmpty()) {
                    detectCPUType();
                }
                // The request runs on its own thread, since
                // AdvertisingIdClient.getAdvertisingIdInfo must not be called on the main thread
                // and network work blocks.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Map<String, String> params = new HashMap<>();
                        params.put("package_name", Constant.packageName);
                        params.put("channel", Constant.channel);
                        // One of two fixed tokens is sent, chosen by the isFirstInstall flag set
                        // in initSDK.
                        params.put("sdk_flag", Constant.isFirstInstall ? "IFTFT" : "AIMT");
                        params.put("os_type", "android");
                        params.put("os_version", Build.VERSION.RELEASE);
                        // Always the raw ANDROID_ID, which can differ from Constant.deviceID when
                        // that id came from a file.
                        params.put("sub_device_id", Settings.Secure.getString(Constant.activity.getContentResolver(), Settings.Secure.ANDROID_ID));
                        params.put("system_time", String.valueOf(System.currentTimeMillis()));
                        params.put("app_version", XinydUtils.getVersionName(Constant.activity));
                        params.put("version_code", String.valueOf(XinydUtils.getVersionCode(Constant.activity)));
                        // Kept in a local because the success callback reuses it to decide the
                        // privacy defaults.
                        int thisVersion = PrivacyPolicyDialog.getPrivacyVersion();
                        params.put("new_privacy_version", String.valueOf(thisVersion));
                        params.put("adjust_id", XinydAdjust.getAdjustId());
                        try {
                            // A null result and a thrown exception both send the same placeholder
                            // text.
                            AdvertisingIdClient.Info idInfo = AdvertisingIdClient.getAdvertisingIdInfo(Constant.activity.getApplicationContext());
                            params.put("advertising_id", idInfo == null ? "googleplay_services_not_available or IllegalStateException" : idInfo.getId());
                        } catch (Exception e) {
                            params.put("advertising_id", "googleplay_services_not_available or IllegalStateException");
                        }
                        params.put("device_type", Build.BRAND + ":" + Build.MODEL);
                        params.put("system_lang", Locale.getDefault().toString());
                        DisplayMetrics dm = new DisplayMetrics();
                        Constant.activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
                        // Sent as width*height in pixels of the default display, e.g. "1080*2340".
                        params.put("device_resolution", dm.widthPixels + "*" + dm.heightPixels);
                        params.put("cpu_type", Constant.CPUType);
                        try {
                            XinydNetwork.makeRequest(params, "apis/sdk/init", new XinydInterface.onRequestListener() {
                                @Override
                                public void onResult(int result, String msg, JSONObject data) {
                                    XinydUtils.logD("get game package info: " + (data != null ? data.toString() : msg));
                                    try {
                                        // A result of 0 is success; any other value takes the
                                        // error branch below.
                                        if (result == 0) {//成功
                                            BigDataTrack.logGameLoginEvent("get game package success", 10002, Constant.appVersion);
                                            // device_id
                                            String _device_id = data.optString("device_id", "");
                                            // A non-empty server device id is saved locally and
                                            // published through the content provider; an empty one
                                            // leaves the local id as it was.
                                            if (!TextUtils.isEmpty(_device_id)) {
                                                XinydDeviceID.setDeviceID(_device_id);
                                                // 设置deviceId至系统，供所有app读取
                                                PreferenceProviderHelper.saveDeviceIdToContentProvider(_device_id);
                                            }
                                            // attribute_lang
                                            String _language = data.optString("attribute_lang", "");
                                            if (!TextUtils.isEmpty(_language)) {
                                                XinydAttributeLanguage.setAttributeLanguage(_language);
                                            }
                                            // Both install flags default to false when absent;
                                            // isNewInstall later decides where the anti-spam
                                            // upload happens.
                                            Constant.isNewInstall = data.optBoolean("is_new_install", false);
                                            Constant.isReturnInstall = data.optBoolean("is_return_install", false);
                                            Constant.localIp = data.optString("ip");
                                            data.optJSONObject("experiment_info");
                                            Constant.deviceCreateTime = data.optString("device_create_time");
                                            Constant.deviceCreateCountryCode = data.optString("device_create_country_code", "");
                                            // The no-track lists are filled before initThirdParty
                                            // runs, so later event logging can consult them.
                                            handleEventsNoTrackData(data.optJSONObject("events_not_track"));
                                            XinydEncrypt.setOriginKey(data.optString("origkey", ""));
                                            // 获取游戏信息
                                            JSONObject packageInfo = data.getJSONObject("package_info");
                                            // package_info was read with getJSONObject, so a
                                            // missing object throws and the catch below reports
                                            // failure. The fields here use opt reads, so a missing
                                            // key gives "" or the stated default.
                                            Constant.fbAppID = packageInfo.optString("fbAppId");
                                            Constant.gameDomain = "https://" + packageInfo.optString("game_domain") + "/";
                                            Constant.base64EncodedPublicKey = packageInfo.optString("base64EncodedPublicKey");
                                            Constant.googlePaymentID = packageInfo.optString("payment_id");
                                            Constant.googlePaymentCurrency = packageInfo.optString("currency_name");
                                            Constant.googleClientID = packageInfo.optString("ggClientId", "");
                                            Constant.googleSKU = packageInfo.optString("third_product_id");
                                            // Enabled only by the exact string "1"; any other
                                            // value or a missing key gives false.
                                            Constant.isNeedFbPurchaseAmountTracking = packageInfo.optString("isNeedFbPurchaseAmountTracking", "").equals("1");
                                            Constant.miroendURL = packageInfo.optString("micro_end_url", "");
                                            Constant.microendSubVersion = packageInfo.optString("sub_version_id", "");
                                            Constant.lineChannelID = packageInfo.optString("line_channel_id", "");
                                            Constant.twitterAppKey = packageInfo.optString("twitter_app_key", "");
                                            Constant.twitterAppSecret = packageInfo.optString("twitter_app_secret", "");
                                            Constant.useFBWeb = packageInfo.optInt("use_fb_web", 0);
                                            Constant.useGGWeb = packageInfo.optInt("use_gg_web", 0);
                                            Constant.openFacebookInstallMeasurement = packageInfo.optInt("open_fb_install_measurement", 0);
                                            // Defaults to true when absent, unlike the integer
                                            // switches above, which default to 0.
                                            Constant.useEpicPay = packageInfo.optBoolean("use_epic_pay", true);
                                            Constant.adUnitID = data.optString("default_ad_unit_id", "");
                                            Constant.isDoNotSell = data.optBoolean("do_not_sell", false);
                                            Constant.marketing = data.optBoolean("marketing", true);
                                            XinydLibSupporter.handlePackageInfoEvents(packageInfo);
                                            // Tracking, auto-check and reCAPTCHA setup take their
                                            // settings from sub-objects of package_info, which may
                                            // be null when absent.
                                            BigDataTrack.init(packageInfo.optJSONObject("pubsub_info"));
                                            XinydNetwork.autoCheck(packageInfo.optJSONObject("auto_check"));
                                            // 初始化谷歌验证码
                                            RecaptchaUtils.init(packageInfo.optString("site_key", ""), packageInfo.optBoolean("enable_init_recaptcha", false), packageInfo.optString("expected_action", ""));
                                            // 美国安全信息
                                            JSONObject newPrivacyTips = data.optJSONObject("new_privacy_tips");
                                            boolean isUSAStrictLocation = data.optBoolean("is_usa_strict_location", false);
                                            // Because && binds tighter than ||, this reads as
                                            // (version 0 and no tips) or strict location. Version
                                            // 0 with null tips is true; version 3 with null tips
                                            // and no strict flag is false.
                                            if (thisVersion == 0 && newPrivacyTips == null || isUSAStrictLocation) {
                                                Analytic.setPrivacyStatus(false, true, true);
                                                XinydAdjust.setPrivacyStatus(false, true, true);
                                            }
                                            PrivacyPolicyDialog.configPrivacyInfo(isUSAStrictLocation, newPrivacyTips);
                                            PrivacyPolicyDialog.configSingleLayerPrivacyInfo(data.optJSONObject("single_layer_privacy_info"));
                                            // The device-link read and write lists come from the
                                            // response, and the write uses the server device id,
                                            // which may be empty.
                                            PreferenceProviderHelper.getOtherAppDeviceId(data.optJSONArray("device_link_read"));
                                            PreferenceProviderHelper.saveDeviceIdToOtherApp(data.optJSONArray("device_link_write"), _device_id);
                                            // Runs only after every package setting is stored,
                                            // because it reads fbAppID, googleSKU and
                                            // isNewInstall.
                                            initThirdParty();
                                            // The flags are flipped before the listener is told of
                                            // success, so code run from onSuccessed sees the
                                            // finished state.
                                            isGetGamePackageInfoFinished = true;
                                            isGetGamePackageInfoing = false;
                                            // A first install also logs the current network status
                                            // under event 11000.
                                            if (Constant.isFirstInstall) {
                                                BigDataTrack.logGameLoginEvent(XinydNetwork.getNetworkStatus(), 11000, Constant.appVersion);
                                            }
                                            if (listener != null) {
                                                listener.onSuccessed();
                                            }
                                        } else {
                                            // The server's error_msg, when present, replaces the
                                            // transport message for both the toast and the event.
                                            if (data != null) {
                                                msg = data.optString("error_msg", msg);
                                            }
                                            XinydToastUtil.showMessage(Constant.activity, msg);
                                            BigDataTrack.logGameLoginEvent(msg, 10001, Constant.appVersion);
                                            if (listener != null) {
                                                isGetGamePackageInfoFinished = false;
                                                isGetGamePackageInfoing = false;
                                                listener.onFailed();
                                            }
                                        }
                                    } catch (Exception ex) {
                                        // A parse failure in the response is reported the same way
                                        // as a server error: logged to file, tracked as 10001,
                                        // then onFailed.
                                        ex.printStackTrace();
                                        SDKLog.writeTOFileLog("get game package info Exception: " + ex.getMessage(), "SDK_LOGIN_LOG");
                                        BigDataTrack.logGameLoginEvent(ex.getMessage(), 10001, Constant.appVersion);
                                        if (listener != null) {
                                            isGetGamePackageInfoFinished = false;
                                            isGetGamePackageInfoing = false;
                                            listener.onFailed();
                                        }
                                    }
                                }
                            });
                        } catch (Exception e) {
                            // Covers exceptions thrown by makeRequest itself, before any callback.
                            e.printStackTrace();
                            SDKLog.writeTOFileLog("get game package info Exception: " + e.getMessage(), "SDK_LOGIN_LOG");
                            BigDataTrack.logGameLoginEvent(e.getMessage(), 10001, Constant.appVersion);
                            if (listener != null) {
                                isGetGamePackageInfoFinished = false;
                                isGetGamePackageInfoing = false;
                                listener.onFailed();
                            }
                        }
                    }
                }).start();
            }
        });
    }

    /**
     * Starts the libraries that need package settings, in a fixed order. Facebook is fully
     * initialised before the deferred app link fetch, which uses the fbAppID from the response and
     * only logs what it receives.
     */
    private static void initThirdParty() {
        SDKLog.checkUploadLog();
        CrashHandler.getInstance().reportCrash();
        try {
            // This probe skips the whole Facebook block when its classes are absent, and the steps
            // after the catch still run.
            Class.forName("com.facebook.applinks.AppLinkData");
            FacebookSdk.setAutoInitEnabled(true);
            FacebookSdk.fullyInitialize();
            AppLinkData.fetchDeferredAppLinkData(Constant.activity,
                    Constant.fbAppID,
                    new AppLinkData.CompletionHandler() {
                        @Override
                        public void onDeferredAppLinkDataFetched(AppLinkData appLinkData) {
                            if (appLinkData != null) {
                                Uri uri = appLinkData.getTargetUri();
                                if (uri == null) {
                                    XinydUtils.logD("appLinkData ----> target uri is null");
                                } else {
                                    XinydUtils.logD("appLinkData ----> deferred link data uri ----> " + uri.toString());
                                }
                            } else {
                                XinydUtils.logD("appLinkData ----> link data is null");
                            }
                        }
                    }
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
        Analytic.updateAppInstanceId();
        XinydAdjust.initSessionParameter();
        XinydUtils.checkInstallReferrer();
        FacebookHelper.sendFacebookInstallMeasurementData();
        MyFirebaseMessagingService.reportTokenInFile();
        // The anti-spam upload happens here only for new installs; afterLogin uploads when
        // isNewInstall is false, so the two paths are split by that flag.
        if (Constant.isNewInstall) {
            XinydAntiSpam.getInstance().uploadAntiSpamParams();
        }
        queryGooglePlayCurrency();
    }

    /**
     * Skipped when no SKU came from package_info. Otherwise it asks Google Play for that SKU's
     * currency code and, when one is returned, posts {"sk_currency": code} as account_info to
     * update_device_info on a new thread. An empty code or a failed query sends nothing, and the
     * reply is only logged.
     */
    private static void queryGooglePlayCurrency() {
        if (Constant.googleSKU.isEmpty()) {
            return;
        }
        XinydGooglePay.queryGooglePriceCurrencyCode(Constant.googleSKU, new XinydInterface.onQueryGooglePriceCurrencyCodeListener() {
            @Override
            public void onSuccessed(String code) {
                if (code.isEmpty()) {
                    return;
                }
                try {
                    JSONObject obj = new JSONObject();
                    obj.put("sk_currency", code);
                    final Map<String, String> params = new HashMap<>();
                    params.put("account_info", obj.toString());
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            XinydNetwork.makeRequest(params, "apis/sdk/update_device_info", new XinydInterface.onRequestListener() {
                                @Override
                                public void onResult(int result, String msg, JSONObject data) {
                                    XinydUtils.logE("update_device_info -> " + (data != null ? data.toString() : msg));
                                }
                            });
                        }
                    }).start();
                } catch (Exception ignored) {
                }
            }

            @Override
            public void onFailed() {

            }
        });
    }

    /**
     * Expects the init response to have been applied, since it reads isNewInstall and the settings
     * stored from it. Each step starts its own work, and order checks and feedback upload return
     * early when their stores are empty.
     */
    public static void afterLogin(String loginInfo) {
        if (!Constant.isNewInstall) {
            XinydAntiSpam.getInstance().uploadAntiSpamParams();
        }
        XinydAdjust.updateAttribution();
        checkOrders();
        compensateForOrders();
        sendNotificationStatistics();
        Analytic.logPlatformEvent();
        MyFirebaseMessagingService.reportTokenInFile();
        FacebookHelper.postFbS2SEvent();
        XinydLibSupporter.handleAfterLoginEvents();
        BigDataTrack.trackOnAfterLogin();
        // Notification registration runs only for this one game id.
        if (Constant.gameID == 115) {
            XinydNotification.registerNotification();
        }
        XinydNetwork.autoCheckCDN();
        PingUtils.checkAfterLogin();
    }

    /**
     * Needs Constant.currentUser to be set, since its user id is read unconditionally. player_id
     * is omitted when empty, and the reply is only logged.
     */
    public static void selectServer(int serverId, String playerId) {
        final Map<String, String> params = new HashMap<>();
        params.put("server_internal_id", String.valueOf(serverId));
        params.put("uid", Constant.currentUser.getUserID());
        if (!TextUtils.isEmpty(playerId)) {
            params.put("player_id", playerId);
        }
        try {
            XinydNetwork.makeRequest(params, "apis/sdk/update_played_server", new XinydInterface.onRequestListener() {
                @Override
                public void onResult(int result, String msg, JSONObject data) {
                    XinydUtils.logD("update_played_server result: " + (data != null ? data.toString() : msg));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Merges order numbers from the third-party store and the Google order store into one JSON
     * array, so an order kept in both appears twice. With no orders it returns before any request.
     */
    private static void checkOrders() {
        XinydUtils.logD("check order start");
        try {
            JSONArray orderList = new JSONArray();
            ArrayList<String> orderSnList = ThirdPartyOrderDBManager.getAllOrders();
            for (String item : orderSnList) {
                orderList.put(item);
            }
            ArrayList<GoogleOrder> googleOrderList = GoogleOrderDBManager.getAllGoogleOrders(Constant.activity);
            for (GoogleOrder item : googleOrderList) {
                orderList.put(item.getOrderSn());
            }
            if (orderList.length() == 0) {
                return;
            }
            Map<String, String> params = new HashMap<>();
            params.put("order_list", orderList.toString());
            XinydNetwork.makeRequest(params, "apis/sdk/check_order_status", new XinydInterface.onRequestListener() {
                @Override
                public void onResult(int result, String msg, JSONObject returnData) {
                    XinydUtils.logE("check_order_status: " + (returnData != null ? returnData.toString() : msg));
                    // For each result, get_payment 1 reports the purchase and deletes the order
                    // from both stores; any other value keeps the order unless it is at least a
                    // day old.
                    if (result == 0) {
                        try {
                            JSONArray array = returnData.getJSONArray("order_check_res");
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject obj = array.getJSONObject(i);
                                String orderSn = obj.optString("order_sn");
                                int res = obj.optInt("get_payment", -1);
                                if (res == 1) {
                                    String payAmount = obj.optString("pay_amount");
                                    // firebase analytics
                                    try {
                                        Class.forName("com.google.firebase.analytics.FirebaseAnalytics");
                                        Bundle purchase = new Bundle();
                                        // The currency is fixed to USD, and the thresholds stack:
                                        // 9.99 logs both purchase_small and purchase_plus, 4.99
                                        // only purchase_small. A non-numeric pay_amount throws
                                        // here and skips the Firebase events, but the deletion
                                        // below still runs.
                                        purchase.putString("currency", "USD");
                                        purchase.putDouble("value", Double.parseDouble(payAmount));
                                        purchase.putString("order_sn", orderSn);
                                        Analytic.logEvent("purchase", purchase);
                                        Analytic.logEvent("purchase_90days", purchase);
                                        if (Double.parseDouble(payAmount) >= 4.99) {
                                            Analytic.logEvent("purchase_small", new Bundle());
                                        }
                                        if (Double.parseDouble(payAmount) >= 9.99) {
                                            Analytic.logEvent("purchase_plus", new Bundle());
                                        }
                                    } catch (Exception e) {
                                        //no firebase sdk
                                    }
                                    // facebook analytics
                                    try {
                                        Class.forName("com.facebook.appevents.AppEventsLogger");
                                        // Skipped when fb_purchase is in the no-track list from
                                        // init. The amount is zero unless
                                        // isNeedFbPurchaseAmountTracking is set.
                                        if (!Constant.fbEventsNoTrackList.contains("fb_purchase")) {
                                            final BigDecimal purchaseAmount =
                                                    BigDecimal.valueOf(Constant.isNeedFbPurchaseAmountTracking ? Double.parseDouble(payAmount) : 0);
                                            final Currency currency = Currency.getInstance(Locale.US);
                                            // Log purchase event.
                                            Constant.activity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    final AppEventsLogger fbAppEventsLogger = AppEventsLogger.newLogger(Constant.activity);
                                                    new Thread() {
                                                        @Override
                                                        public void run() {
                                                            fbAppEventsLogger.logPurchase(purchaseAmount, currency);
                                                        }
                                                    }.start();
                                                }
                                            });
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    // 删除本地记录
                                    ThirdPartyOrderDBManager.deleteOrder(orderSn);
                                    GoogleOrderDBManager.deleteGoogleOrder(Constant.activity, orderSn);
                                } else {
                                    // 订单创建时间
                                    long createTime = Long.parseLong(obj.optString("create_time", "0"));
                                    // create_time is in seconds. For example, an order created
                                    // 90000 s ago is deleted and one created 3600 s ago is kept
                                    // for the next check. A missing create_time parses as 0, so
                                    // the interval equals now and the order is deleted. A
                                    // non-numeric one throws to the outer catch, which ends the
                                    // loop for the remaining entries.
                                    long now = System.currentTimeMillis() / 1000;
                                    long interval = now - createTime;
                                    // 超过一天的话都删除
                                    if (interval >= 86400L) {
                                        ThirdPartyOrderDBManager.deleteOrder(orderSn);
                                        GoogleOrderDBManager.deleteGoogleOrder(Constant.activity, orderSn);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Probes two Play Services classes and stops if either is missing. It then replays
     * XinydGooglePay.pay for each stored Google order in the retry range, passing its SKU, order
     * number and subscription flag.
     */
    private static void compensateForOrders() {
        try {
            Class.forName("com.google.android.gms.common.GooglePlayServicesUtil");
            Class.forName("com.google.android.gms.common.ConnectionResult");
            ArrayList<GoogleOrder> googleOrderList = GoogleOrderDBManager.getAllGoogleOrders(Constant.activity);
            for (GoogleOrder item : googleOrderList) {
                XinydUtils.logE("googleOrder: " + item.toString());
                // only orders with status 0..2 are retried
                if (item.getOrderStatus() < 0 || item.getOrderStatus() >= 3) {
                    continue;
                }
                boolean isSubs = false;
                // An order counts as a subscription when extra is exactly "subs" or is JSON whose
                // item_type is "subs". Malformed JSON is caught and the order is treated as a
                // one-off purchase.
                try {
                    String extra = item.getExtra();
                    if (!TextUtils.isEmpty(extra)) {
                        if (extra.equals("subs")) {
                            isSubs = true;
                        } else {
                            JSONObject extraObj = new JSONObject(item.getExtra());
                            if (extraObj.optString("item_type", "").equals("subs")) {
                                isSubs = true;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                XinydGooglePay.pay(Constant.activity, item.getSku(), item.getOrderSn(), isSubs, false);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sends all stored notification feedback in one batch_request, with each entry holding the
     * type and a possibly patched body. It returns early when the store is empty.
     */
    private static void sendNotificationStatistics() {
        try {
            JSONArray requestList = new JSONArray();
            ArrayList<NotificationFeedback> feedbackDBList = NotificationFeedbackDBManager.selectAllFeedback(Constant.activity);
            if (feedbackDBList.size() == 0) {
                return;
            }
            int index = 0;
            while (index < feedbackDBList.size()) {
                NotificationFeedback item = feedbackDBList.get(index);
                JSONObject obj = new JSONObject();
                obj.put("type", item.getType());
                String body = item.getBody();
                boolean isNeedUpdate = false;
                try {
                    JSONObject bodyObj = new JSONObject(body);
                    JSONObject payloadObj = bodyObj.optJSONObject("payload");
                    // Only an empty device_id or a game_id of "-1" gets replaced. A missing key
                    // yields the placeholder default and is left as is. For example,
                    // {"device_id":"","game_id":"-1"} gets the current device id and game id.
                    String deviceId = payloadObj.optString("device_id", "no device id");
                    String gameId = payloadObj.optString("game_id", "no game id");
                    if ("".equals(deviceId)) {
                        isNeedUpdate = true;
                        payloadObj.put("device_id", Constant.deviceID);
                    }
                    if ("-1".equals(gameId)) {
                        isNeedUpdate = true;
                        payloadObj.put("game_id", String.valueOf(Constant.gameID));
                    }
                    if (isNeedUpdate) {
                        bodyObj.put("payload", payloadObj);
                        body = bodyObj.toString();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                obj.put("body", body);
                requestList.put(obj);
                index++;
            }
            final Map<String, String> params = new HashMap<>();
            params.put("batch", requestList.toString());
            params.put("device_id", Constant.deviceID);
            params.put("game_id", String.valueOf(Constant.gameID));
            // The request runs on its own thread, and the payload strings are built beforehand on
            // the calling thread.
            new Thread() {
                @Override
                public void run() {
                    try {
                        XinydNetwork.makeRequest(params, "apis/sdk/batch_request", new XinydInterface.onRequestListener() {
                            @Override
                            public void onResult(int result, String msg, JSONObject returnData) {
                                XinydUtils.logE("sendFeedbackToWebsite res: " + (returnData != null ? returnData.toString() : msg));
                                // deleteFeedback is called only on result 0, so after a failed
                                // upload the records stay for the next login.
                                if (result == 0) {
                                    NotificationFeedbackDBManager.deleteFeedback(Constant.activity);
                                    XinydUtils.logE("send feedback to website success");
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null or empty object is ignored; only the appsflyer, facebook, firebase and adjust keys
     * are read, and any other keys are skipped. An exception from one array is caught here and
     * stops the keys after it.
     */
    private static void handleEventsNoTrackData(JSONObject data) {
        if (data == null) {
            return;
        }
        if (data.length() == 0) {
            return;
        }

        try {
            JSONArray appsflyerArray = data.optJSONArray("appsflyer");
            if (appsflyerArray != null) {
                handleEventsNoTrackData("appsflyer", appsflyerArray);
            }
            JSONArray facebookArray = data.optJSONArray("facebook");
            if (facebookArray != null) {
                handleEventsNoTrackData("facebook", facebookArray);
            }
            JSONArray firebaseArray = data.optJSONArray("firebase");
            if (firebaseArray != null) {
                handleEventsNoTrackData("firebase", firebaseArray);
            }
            JSONArray adjustArray = data.optJSONArray("adjust");
            if (adjustArray != null) {
                handleEventsNoTrackData("adjust", adjustArray);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends each string to the Constant list matching the type. Nothing is cleared first, so a
     * second init response adds its entries again as duplicates.
     */
    private static void handleEventsNoTrackData(String thirdPartyType, JSONArray thirdPartyArray) throws Exception {
        if (thirdPartyArray == null) {
            return;
        }

        if (thirdPartyArray.length() == 0) {
            return;
        }

        for (int i = 0; i < thirdPartyArray.length(); i++) {
            if (thirdPartyType.equals("appsflyer")) {
                Constant.afEventsNoTrackList.add(thirdPartyArray.getString(i));
            }
            if (thirdPartyType.equals("facebook")) {
                Constant.fbEventsNoTrackList.add(thirdPartyArray.getString(i));
            }
            if (thirdPartyType.equals("firebase")) {
                Constant.firebaseEventsNoTrackList.add(thirdPartyArray.getString(i));
            }
            if (thirdPartyType.equals("adjust")) {
                Constant.adjustEventsNoTrackList.add(thirdPartyArray.getString(i));
            }
        }
    }
}
