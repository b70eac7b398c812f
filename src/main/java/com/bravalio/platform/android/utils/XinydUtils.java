/*
 * Static helpers that the platform layer calls for debug logging, MD5 hex digests, localized
 * messages, a shared loading dialog, screen-size scaling, device and VPN checks, and a set of
 * server requests. Each request method fills a HashMap of parameters and starts a new Thread,
 * which passes the map and an endpoint path to XinydNetwork.makeRequest. The callback then wraps
 * the reply as JSON for a listener, opens a URL, starts a purchase, or reports an error through
 * SdkReport. Many methods read process-wide fields of Constant such as activity, gameID, language
 * and currentUser, so those must be set before the first call. The loading dialog lives in static
 * fields that showLoadingDialog replaces and the hide methods dismiss on the UI thread. In the
 * purchase path, checkSpecialOrder first asks the server for a pending order and, when none comes
 * back, can fall through to pay, which dispatches on the payment type string.
 */
package com.bravalio.platform.android.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.text.TextUtilsCompat;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.UnityCallBack;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.config.XinydMessages;
import com.bravalio.platform.android.config.XinydNetwork;
import com.bravalio.platform.android.google.utils.XinydGooglePay;
import com.bravalio.platform.android.libSupporter.XinydLibSupporter;
import com.bravalio.platform.android.log.ReportConfig;
import com.bravalio.platform.android.log.SDKLog;
import com.bravalio.platform.android.log.SdkErrorType;
import com.bravalio.platform.android.log.SdkReport;
import com.bravalio.platform.android.log.XinydErrorCode;
import com.bravalio.platform.android.pay.GooglePayRequestUtils;
import com.bravalio.platform.android.track.BigDataTrack;
import com.bravalio.platform.android.webPay.WebPayActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import xyd.platform.android.epic.XinydEpic;

/**
 * Every member is static, so loadingDialog, dialog and scale keep their values for the life of the
 * process and are shared by every caller, across activities.
 */
public class XinydUtils {

    /**
     * 打印错误Log
     * @param msg
     */
    public static void logE(String msg) {
        // Nothing is logged unless Constant.isDebugMode is true; a null or empty message is
        // dropped as well, since TextUtils.isEmpty treats both as empty.
        if (!Constant.isDebugMode) {
            return;
        }
        if (TextUtils.isEmpty(msg)) {
            return;
        }

        // Each Log.e entry carries at most 4000 characters. Worked example: a 9000-character
        // message prints [0,4000), then [4000,8000), then [8000,9000) on the last pass, because
        // 8000+4000 is not below 9000. A message of exactly 4000 takes the else branch and prints
        // once.
        int max_str_length = 4000;
        //大于4000时
        if (msg.length() > max_str_length) {
            for (int i = 0; i < msg.length(); i = i + max_str_length) {
                //剩余的字符串如果大于4000，顺序打印。
                if (i + max_str_length < msg.length())
                    Log.e("xydSDK", msg.substring(i, i + max_str_length));
                else//剩余字符串小于4000，全部打印出来。
                    Log.e("xydSDK", msg.substring(i, msg.length()));
            }
        } else {
            Log.e("xydSDK", msg);
        }
    }

    /**
     * 打印调试Log
     * @param msg
     */
    public static void logD(String msg) {
        // Same gating and chunking as logE(String), but at debug priority under the same "xydSDK"
        // tag, so filtering by that tag shows both.
        if (!Constant.isDebugMode) {
            return;
        }
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        // With 8000 characters the loop runs twice: i=0 prints [0,4000), then at i=4000 the test
        // 8000<8000 fails and the remainder [4000,8000) is printed, so no empty trailing chunk is
        // logged.
        int max_str_length = 4000;
        //大于4000时
        if (msg.length() > max_str_length) {
            for (int i = 0; i < msg.length(); i = i + max_str_length) {
                //剩余的字符串如果大于4000，顺序打印。
                if (i + max_str_length < msg.length())
                    Log.d("xydSDK", msg.substring(i, i + max_str_length));
                else//剩余字符串小于4000，全部打印出来。
                    Log.d("xydSDK", msg.substring(i, msg.length()));
            }
        } else {
            Log.d("xydSDK", msg);
        }
    }

    /**
     * 打印调试日志并写入文件
     * @param msg
     */
    public static void logAndWrite(String msg) {
        // logD is silent when Constant.isDebugMode is false, but this method calls SDKLog without
        // any such check of its own, so whether the file write happens then is up to SDKLog.
        logD(msg);
        SDKLog.writeTOFile(msg, "logAndWrite", SDKLog.Level.INFO);
    }

    /**
     * Turns the exception into text with XinydNetwork.getExceptionAllInfo and sends it through the
     * chunked, debug-gated logE(String), so long traces are split instead of cut.
     */
    public static void logE(Exception e) {
        logE(XinydNetwork.getExceptionAllInfo(e));
    }

    /**
     * Reads FLAG_DEBUGGABLE from the app's manifest flags, which is independent of
     * Constant.isDebugMode, the flag that gates the log methods. Any exception while reading
     * yields false.
     */
    public static boolean isDebuggable(Context ctx) {
        boolean debuggable;
        try {
            ApplicationInfo appinfo = ctx.getApplicationInfo();
            debuggable = (0 != (appinfo.flags & ApplicationInfo.FLAG_DEBUGGABLE));
        } catch (Exception e) {
            debuggable = false;
            e.printStackTrace();
        }
        return debuggable;
    }
    /**
     * md5加密
     *
     * @param plainText
     * @return
     */
    public static String md5(final String plainText) {
        // On success the result is 32 lowercase hex characters, since an MD5 digest is always 16
        // bytes and each byte becomes two digits. If the MD5 provider were missing, the catch
        // leaves the builder empty and "" is returned.
        StringBuilder hexString = new StringBuilder();
        try {
            MessageDigest md = MessageDigest.getInstance("MD5"); //创建MD5算法消息摘要
            // getBytes() with no argument encodes with the platform default charset, so for
            // non-ASCII text the digest depends on that charset.
            md.update(plainText.getBytes());//更新摘要字节
            hexString.append(bytesToHexString(md.digest()));//把得到的字节变成十六进制的字符串
        } catch (NoSuchAlgorithmException e) {
        }
        return hexString.toString().toLowerCase();
    }

    /**
     * byte转字符
     *
     * @param src 要转换的字节
     * @return 字符
     */
    private static String bytesToHexString(byte[] src) {
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < src.length; i++) {
            // Masking with 0xFF turns the signed byte into 0–255, so toHexString never sees a
            // negative value; byte -1 becomes 255 and prints as "ff".
            int v = src[i] & 0xFF;
            String hv = Integer.toHexString(v);
            // Single-digit values get a leading zero so every byte maps to exactly two characters;
            // byte 10 gives "a" and is written as "0a", keeping the output at twice the input
            // length.
            if (hv.length() == 1) {
                stringBuilder.append('0');
            }
            stringBuilder.append(hv);
        }
        return stringBuilder.toString();
    }

    public static String getMessage(String key) {
        // Looks the key up in the table for Constant.language first and falls back to the "en_EN"
        // table when that gives null or "". Both tables must exist in XinydMessages.messages,
        // because the result of the outer get is dereferenced directly. A key missing from both
        // returns null.
        String msg = XinydMessages.messages.get(Constant.language).get(key);
        if (TextUtils.isEmpty(msg)) {
            msg = XinydMessages.messages.get("en_EN").get(key);
        }
        return msg;
    }

    /**
     * The one dialog that showLoadingDialog displays and the hide methods dismiss. It is public,
     * so other classes can read or replace it too.
     */
    public static Dialog loadingDialog;

    /**
     * 显示loading dialog
     * msg 显示消息
     */
    public static void showLoadingDialog(final String msg) {
        // Dialogs are created and shown on the UI thread, so this method is safe to call from
        // worker threads. Each call dismisses a dialog that is still showing and builds a new one,
        // so the hide methods dismiss the only one left.
        Constant.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Dismissing first keeps this field from leaving a second spinner on screen when
                // showLoadingDialog is called twice before a hide.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // createLoadingDialog returns null when building fails, so the check below then
                // shows nothing. The icon drawable here is always "pay_loading".
                loadingDialog =  createLoadingDialog(Constant.activity, msg, "pay_loading");
                if (loadingDialog != null && !loadingDialog.isShowing()) {
                    loadingDialog.show();
                }
            }
        });
    }
    /**
     * 显示loading dialog
     */
    public static void showLoadingDialog() {
        // Uses the localized "loading" text, with the en_EN fallback that getMessage applies.
        showLoadingDialog(getMessage("loading"));
    }

    /**
     * 显示旋转框
     */
    public static void showPayLoadingDialog() {
        // For game IDs 138, 170 and 175 no spinner is shown at all; these are the same three IDs
        // for which isHCAndHM returns true.
        if (Constant.gameID == 138) {
            return;
        }

        if (Constant.gameID == 170) {
            return;
        }
        if (Constant.gameID == 175) {
            return;
        }
        // Apart from the ID list, Constant.openPayLoading must also be true for the spinner to
        // appear.
        if (!Constant.openPayLoading) {
            return;
        }

        showLoadingDialog(getMessage("loading"));
    }

    /**
     * loading dialog 隐藏
     */
    public static void hidePayLoadingDialog() {
        // Does the same as hideLoadingDialog: both act on the shared loadingDialog field, so
        // either one dismisses a dialog shown by any show method. Posting through runOnUiThread
        // keeps the dismiss on the main thread even when it is called from a network callback.
        Constant.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (null!=loadingDialog && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    /**
     * loading dialog 隐藏
     */
    public static void hideLoadingDialog() {
        // Called from callbacks such as those in getExternalPayUrl and createRefillOrder once
        // their requests finish. When nothing is showing, it does nothing.
        Constant.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (null!=loadingDialog && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    /**
     * Holds the last dialog built by createLoadingDialog and is what that method returns. It is
     * separate from loadingDialog, which only showLoadingDialog assigns.
     */
    private static Dialog dialog;

    /**
     * Convenience overload that always uses the "pay_loading" drawable as the spinner icon.
     */
    public static Dialog createLoadingDialog(Context context, String content) {
        return createLoadingDialog(context, content, "pay_loading");
    }

    /**
     * 创建loading dialog
     */
    public static Dialog createLoadingDialog(Context context, String msg, String loadingIconName) {
        try {

            // Clearing the field first means that if any step below throws, the method returns
            // null instead of the dialog from an earlier call.
            if (null != dialog) {
                dialog = null;
            }

            LinearLayout.LayoutParams lp;
            LinearLayout ll = new LinearLayout(context);
            ImageView iv = new ImageView(context);
            TextView tipTextView = new TextView(context);

            LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            ll.setLayoutParams(containerParams);
            ll.setGravity(Gravity.CENTER);
            ll.setPadding(10, 10, 10, 10);
            // The drawables, the animation and the style are all looked up by name in
            // Constant.resPackageName. getIdentifier returns 0 for a name that does not exist, the
            // following getDrawable or loadAnimation then throws, and the catch turns that into a
            // null result.
            ll.setBackgroundDrawable(context.getResources().getDrawable(context.getResources().getIdentifier("loading_background", "drawable", Constant.resPackageName)));
            ll.setMinimumHeight(40);
            ll.setMinimumWidth(80);
            ll.setOrientation(LinearLayout.VERTICAL);
            lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER_HORIZONTAL;
            iv.setLayoutParams(lp);
            // The icon drawable comes from loadingIconName, so callers can change the spinner
            // image without changing this layout.
            iv.setBackgroundDrawable(context.getResources().getDrawable(context.getResources().getIdentifier(loadingIconName, "drawable", Constant.resPackageName)));
            ll.addView(iv);

            lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(15, 15, 15, 0);
            lp.gravity = Gravity.CENTER_HORIZONTAL;
            tipTextView.setLayoutParams(lp);
            ll.addView(tipTextView);
            // The animation starts on the ImageView before the dialog is shown, so it is already
            // running when the dialog appears.
            Animation operatingAnim = AnimationUtils.loadAnimation(context, context.getResources().getIdentifier("loading_animation", "anim", Constant.resPackageName));
            iv.startAnimation(operatingAnim);

            tipTextView.setTextColor(Color.BLACK);
            tipTextView.setText(msg);

	    // The dialog theme is the style resource named "AlertDialogCustom" in the same resource
	    // package.
	    Dialog loadingDialog = new Dialog(context, context.getResources().getIdentifier("AlertDialogCustom", "style", Constant.resPackageName));

            loadingDialog.setContentView(ll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
            // Only reached when every lookup above succeeded, so a non-null return always has its
            // content view set.
            dialog = loadingDialog;
        } catch (Exception e) {
            // The failure goes to the debug-gated logE and each stack frame to logD, so with debug
            // mode off a failed dialog leaves no log output.
            logE("create dialog exception:" + e.getMessage() + ",class:" + e.getClass().getName());
            StackTraceElement[] stackTrace = e.getStackTrace();
            for (int i = 0; i < stackTrace.length; i++) {
                logD(stackTrace[i].toString());
            }
        }
        return dialog;
    }

    /**
     * 根据手机的分辨率从 dip 的单位 转成为 px(像素)
     */
    public static int dip2px(Context context, float dpValue) {
        // Rounds to the nearest pixel by adding 0.5 before truncating. At density 2.75, 10dp gives
        // 27.5 + 0.5 = 28.0, so 28px. For negative input the cast truncates toward zero, so -10dp
        // gives -27.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Inverse of dip2px with the same rounding: 100px at density 3.0 gives 33.33 + 0.5 =
        // 33.83, truncated to 33dp.
        return (int) (pxValue / scale + 0.5f);
    }

    public static boolean isTablet(Activity a) {
        // True for the LARGE and XLARGE screen-size buckets, the values at or above
        // SCREENLAYOUT_SIZE_LARGE once the size bits are masked out.
        return (a.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * 根据手机的分辨率从 sp 的单位 转成为 px(像素)
     */
    public static int sp2px(Context context, float spValue) {
        // Uses scaledDensity, which includes the user's font-size setting, so the same number can
        // give more pixels here than through dip2px.
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    /**
     * get screen height pix
     *
     * @param a
     * @return
     */
    public static int getScreenHeight(Activity a) {
        // Returns the display height in pixels as the display currently reports it, which changes
        // with rotation. getPXWidth and getPXHeight pick the long or short side by orientation
        // instead.
        return a.getWindowManager().getDefaultDisplay().getHeight();
    }

    /**
     * get screen width pix
     *
     * @param a
     * @return
     */
    public static int getScreenWidth(Activity a) {
        return a.getWindowManager().getDefaultDisplay().getWidth();
    }

    /**
     * get px width
     *
     * @param a
     * @param width
     * @return
     */
    public static int getPXWidth(Activity a, int width) {
        // Scales a size measured on a 1920-wide reference to this screen's long side. w is width
        // in landscape and height in portrait. With an undefined orientation, the defaults 1920
        // and 1080 stay and the ratio is 1.
        WindowManager wm = a.getWindowManager();
        int w = 1920;
        int orientation = a.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            w = wm.getDefaultDisplay().getWidth();
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            w = wm.getDefaultDisplay().getHeight();
        }

        int h = 1920;

        // The short side, picked the same way, only decides whether the clamp below applies.
        int realScreenSize = 1080;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            realScreenSize = wm.getDefaultDisplay().getHeight();
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            realScreenSize = wm.getDefaultDisplay().getWidth();
        }

        // 短边为1080时，长边最多按1920计算
        if (realScreenSize == 1080) {
            if (w > h) {
                w = h;
            }
        }
        // The cast truncates, so a ratio of 1.333 applied to 301 gives 401.2 and returns 401.
        float ratio = w / 1920.0f;
        return (int) (ratio * width);
    }

    /**
     * get px height
     *
     * @param a
     * @param height
     * @return
     */
    public static int getPXHeight(Activity a, int height) {
        // Scales against a 1080 reference using the short side: height in landscape, width in
        // portrait, and 1080 when orientation is undefined. Example: a short side of 1440 gives
        // ratio 1.333, so 60 becomes 80; the result is truncated.
        WindowManager wm = a.getWindowManager();
        int h = 1080;
        int orientation = a.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            h = wm.getDefaultDisplay().getHeight();
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            h = wm.getDefaultDisplay().getWidth();
        }

        float ratio = h / 1080.0f;
        return (int) (ratio * height);
    }

    /**
     * ui根据px适配, layout文件中的size按照px计算
     *
     * @param size
     * @return
     */
    public static int ui2px(int size) {
        // Layout sizes given in px are scaled only by the short side via getPXHeight, so a wide
        // screen does not enlarge them through its width.
        return getPXHeight(Constant.activity, size);
    }

    /**
     * Cached factor for ui2pxMin, where 0 means not yet computed. Once set it is never recomputed,
     * so it reflects the display and orientation at the first call.
     */
    private static float scale;

    public static int ui2pxMin(int size) {
        // Uses Constant.activity, which must be set before the first call, because the cache is
        // filled from it.
        return ui2pxMin(Constant.activity, size);
    }

    public static int ui2pxMin(Activity a, int size) {
        // The first call computes and stores the factor; every later call, from any activity,
        // reuses it.
        if (scale == 0) {
            WindowManager wm = a.getWindowManager();
            int orientation = a.getResources().getConfiguration().orientation;

            int w = 1080;
            int h = 1980;
            final DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);
            // In both orientations w ends up as the long side and h as the short side, both read
            // from DisplayMetrics. Only for an undefined orientation do the defaults 1080 and 1980
            // remain; they give dx = 1080/1980 ≈ 0.545 and so a scale of about 0.545.
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                h = dm.heightPixels;
                w = dm.widthPixels;
            } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                h = dm.widthPixels;
                w = dm.heightPixels;
            }

            // The reference size is 1980 by 1080, and the smaller of the two ratios wins so scaled
            // content fits in both directions. Example: 2400x1080 gives dx=1.212 and dy=1.0, so
            // scale is 1.0. 2560x1440 gives dx=1.293 and dy=1.333, so scale is 1.293 and 100
            // becomes 129.
            float dx = w / 1980.0f;
            float dy = h / 1080.0f;
            scale = Math.min(dx, dy);

            logD("scale: " + scale);
        }
        return (int) (scale * size);
    }

    /**
     * 根据文件获取uri
     *
     * @param exter
     * @param imageFile
     * @return
     */
    public static Uri getFileContentUri(boolean exter, File imageFile) {
        // Finds a MediaStore image row whose DATA column equals the file's absolute path. The
        // query always goes to the external images table; exter only picks which base URI the row
        // id is appended to.
        String filePath = imageFile.getAbsolutePath();
        Cursor cursor = Constant.activity.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + "=?",
                new String[]{filePath}, null);
        // When a row matches, the result is the chosen base URI with the id appended; with exter
        // true and id 42, that is the external images base followed by /42.
        if (cursor.moveToFirst()) {
            int id = cursor.getInt(cursor
                    .getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            Uri baseUri = exter ?
                    Uri.parse("content://media/external/images/media")
                    : Uri.parse("content://media/internal/images/media");
            return Uri.withAppendedPath(baseUri, String.valueOf(id));
        } else {
            // With no matching row, an existing file is registered by inserting its path, and the
            // URI returned by insert is passed on. A file that does not exist returns null without
            // an insert. The cursor is closed on both branches before returning.
            cursor.close();
            if (imageFile.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                return exter ?
                        Constant.activity.getContentResolver().insert(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                values) : Constant.activity.getContentResolver().insert(
                        MediaStore.Images.Media.INTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        }
    }

    /**
     * 解析输入流，返回字节数组
     * <p>
     * inputSteam 输入流
     *
     * @return 字节数组
     * @throws Exception
     */
    public static byte[] readStream(InputStream inputStream) throws Exception {
        // Reads in 1024-byte blocks until read returns -1, so the call blocks until the stream
        // ends and holds the whole content in memory.
        byte[] buffer = new byte[1024];
        int len = -1;
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        while ((len = inputStream.read(buffer)) != -1) {
            outputStream.write(buffer, 0, len);
        }
        byte[] data = outputStream.toByteArray();
        outputStream.close();
        // The caller's stream is closed on success, so it cannot be reused after this returns.
        inputStream.close();
        return data;
    }

    /**
     * 获取Facebook粉丝页点赞状态
     */
    public static void getFacebookFanCount(final XinydInterface.onGetResultFromWeb listener) {
        // Runs the request on a new thread. The listener gets a JSON string with errorCode,
        // errorMsg and data, on whatever thread makeRequest uses for its callback.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("game_id", String.valueOf(Constant.gameID));
                    XinydNetwork.makeRequest(params, "apis/sdk/get_fb_fanpage_like_status", new XinydInterface.onRequestListener() {
                        @Override
                        public void onResult(int status, String msg, JSONObject data) {

                            try {
                                XinydUtils.logD("get_fb_fanpage_like_status: " + (data!=null ? data.toString() : msg));
                                JSONObject js = new JSONObject();
                                // With status 0, the server's error and error_description fields
                                // pass through and result goes into data as a string. Any other
                                // status gives errorCode -1, the transport message and an empty
                                // data string, so callers find all three keys in either case.
                                if (status == 0) {
                                    js.put("errorCode", data.optInt("error"));
                                    js.put("errorMsg", data.optString("error_description", ""));
                                    js.put("data", data.optString("result"));
                                } else {
                                    js.put("errorCode", -1);
                                    js.put("errorMsg", msg);
                                    js.put("data", "");
                                }
                                // If building the JSON or the listener itself throws, the catch
                                // only prints the trace, and the caller receives nothing.
                                listener.onResult(js.toString());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Hands the URL to any app that handles ACTION_VIEW. If none does, the exception is printed
     * and nothing opens.
     */
    public static void openBrowser(String url) {
        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            Constant.activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a text for translation to apis/sdk/translate_frontend with both target and source
     * languages and the caller's sid. The reply is wrapped as errorCode, errorMsg and data.
     */
    public static void getTranslateFrontend(final String msgID, final String time, final String sid, final String text, final String target, final String source, final String text0, final XinydInterface.onGetResultFromWeb listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("msgID", msgID);
                    params.put("time", time);
                    params.put("sid", sid);
                    params.put("text", text);
                    params.put("target", target);
                    params.put("source", source);
                    params.put("game_id", String.valueOf(Constant.gameID));
                    XinydNetwork.makeRequest(params, "apis/sdk/translate_frontend", new XinydInterface.onRequestListener() {
                        @Override
                        public void onResult(int status, String msg, JSONObject data) {
                            try {
                                XinydUtils.logD("get_translate_frontend: " + (data!=null ? data.toString() : msg));
                                JSONObject js = new JSONObject();
                                if (status == 0) {
                                    js.put("errorCode", data.optInt("error"));
                                    js.put("errorMsg", data.optString("error_description", ""));
                                    // Here data is the server's nested "data" object rather than a
                                    // string. optJSONObject gives null when it is absent, and
                                    // JSONObject.put with a null value removes the key, so data is
                                    // then missing from the result.
                                    js.put("data", data.optJSONObject("data"));
                                } else {
                                    js.put("errorCode", -1);
                                    js.put("errorMsg", msg);
                                    js.put("data", "");
                                }
                                listener.onResult(js.toString());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Shorter form that posts to home_api/translate_frontend. It always sends an empty sid and
     * sends no source field.
     */
    public static void getTranslateFrontend(final String msgID, final String time, final String text, final String target, final String text0, final XinydInterface.onGetResultFromWeb listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("msgID", msgID);
                    params.put("time", time);
                    params.put("sid", "");
                    params.put("text", text);
                    params.put("target", target);
                    params.put("game_id", String.valueOf(Constant.gameID));
                    XinydNetwork.makeRequest(params, "home_api/translate_frontend", new XinydInterface.onRequestListener() {
                        @Override
                        public void onResult(int status, String msg, JSONObject data) {
                            try {
                                XinydUtils.logD("get_translate_frontend: " + (data!=null ? data.toString() : msg));
                                JSONObject js = new JSONObject();
                                if (status == 0) {
                                    js.put("errorCode", data.optInt("error"));
                                    js.put("errorMsg", data.optString("error_description", ""));
                                    js.put("data", data.optJSONObject("data"));
                                } else {
                                    js.put("errorCode", -1);
                                    js.put("errorMsg", msg);
                                    js.put("data", "");
                                }
                                listener.onResult(js.toString());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Stores channelID, purchaseExtra and serverId in Constant before any branch runs, so each
     * payment route started here finds them there afterwards.
     */
    public static void pay(boolean isShow, String payType, String serverId, String externalGiftbagId, String externalGiftbagTitle,
                           String originalPrice, String googleCurrencyUnit, String googlePrice,
                           boolean is_apply_gold, int giftbagGold, String gamePriceUnit, String channelID, String purchaseExtra) {
        Constant.channelID = channelID;
        Constant.purchaseExtra = purchaseExtra;
        Constant.serverId = serverId;
        logD("is_on: " + is_apply_gold);
        logD("serverId: " + serverId + ", giftbagId: " + externalGiftbagId + ", giftbagName: " + externalGiftbagTitle + ", defaultPrice: " + originalPrice);
        logD("googleCurrency: " + googleCurrencyUnit + ", googlePrice: " + googlePrice + ", currencyAmount: " + giftbagGold + ", currencyUnit: " + gamePriceUnit + ", channelId: " + channelID + ", extra: " + purchaseExtra);

        // is_apply_gold takes priority over payType: when it is true, the purchase goes through
        // the direct-pay URL for Constant.currentPlayerID and payType is not read.
        if (is_apply_gold) {
            getDirectPayUrl(externalGiftbagId, Constant.currentPlayerID, purchaseExtra);
        } else {
            // The type string is matched case-insensitively, in order: google, epic, then any type
            // for which XinydLibSupporter reports a handler, then the remaining named types. A
            // type matching no branch starts no purchase. A null payType throws at this call.
            if (payType.equalsIgnoreCase("google")) {
                XinydGooglePay.googleStorePayMode(isShow, serverId, externalGiftbagId);
            } else if (payType.equalsIgnoreCase("epic")) {
                XinydEpic.getInstance().epicPay(externalGiftbagId);
            } else if (XinydLibSupporter.checkPaymentHandler(payType)) {
                XinydLibSupporter.handlePaymentEvent(payType, serverId, externalGiftbagId, channelID, purchaseExtra);
            } else {
                if (payType.equalsIgnoreCase("onestore")) {
                } else if (payType.equalsIgnoreCase("wechat")) { // 微信支付
                    // The wechat type is handled by GooglePayRequestUtils.googleStorePayMode with
                    // the giftbag id and isShow.
                    GooglePayRequestUtils.googleStorePayMode(externalGiftbagId, isShow);
                }
            }
        }
    }

    /**
     * 获取直接支付链接
     */
    public static void getDirectPayUrl(final String giftbag_id, final String player_id, final String extra) {
        // Asks the server for a pay URL for this giftbag, player and extra, tied to the current
        // user's id. If Constant.currentUser is not set, getUserID throws inside the try and only
        // a trace is printed.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("giftbag_id", giftbag_id);
                    params.put("extra", extra);
                    params.put("player_id", player_id);
                    params.put("uid", Constant.currentUser.getUserID());
                    XinydNetwork.makeRequest(params, "apis/sdk_new/pay/get_direct_pay_url", new XinydInterface.onRequestListener() {
                        @Override
                        public void onResult(int status, String msg, JSONObject data) {
                            if(status == 0){
                                JSONObject body = data.optJSONObject("data");
                                // Nothing happens when the reply lacks a data object or a
                                // non-empty url, so the caller gets no signal in that case.
                                if (body != null) {
                                    final String url = body.optString("url", "");
                                    if (!TextUtils.isEmpty(url)) {
                                        // The activity is started through runOnUiThread so that it
                                        // happens on the main thread, whichever thread delivers
                                        // the callback.
                                        Constant.activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                Intent intent = new Intent(Constant.activity, WebPayActivity.class);
                                                intent.putExtra("url", url);
                                                // Opens WebPayActivity with request code 1019. The
                                                // result comes back to Constant.activity's
                                                // onActivityResult, which has to check for that same
                                                // code.
                                                Constant.activity.startActivityForResult(intent, 1019);
                                            }
                                        });
                                    }
                                }
                            }else{
                                // On a failed status the toast shows the server's error_msg when
                                // present, and the transport message otherwise.
                                XinydToastUtil.showMessage(Constant.activity, data.optString("error_msg", msg));
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 充值得到外部链接
     */
    public static void getExternalPayUrl(final String giftbag_id, final String player_id, final String serverId, final String extra) {
        // The spinner is shown before the thread starts. It is hidden first thing in the callback
        // and also in the catch, so a thrown request does not leave it on screen.
        showLoadingDialog();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("giftbag_id", giftbag_id);
                    params.put("extra", extra);
                    params.put("player_id", player_id);
                    params.put("uid", Constant.currentUser.getUserID());
                    params.put("server_id", serverId);
                    XinydNetwork.makeRequest(params, "apis/sdk_new/pay/get_external_pay_url", new XinydInterface.onRequestListener() {
                        @Override
                        public void onResult(int status, String msg, JSONObject data) {
                            hideLoadingDialog();
                            if(status == 0){
                                JSONObject body = data.optJSONObject("data");
                                if (body != null) {
                                    final String url = body.optString("url", "");
                                    if (!TextUtils.isEmpty(url)) {
                                        Constant.activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Unlike getDirectPayUrl, the URL opens in an
                                                // external app through openBrowser instead of
                                                // WebPayActivity.
                                                openBrowser(url);
                                            }
                                        });
                                    }
                                }
                            }else{
                                XinydToastUtil.showMessage(Constant.activity, data.optString("error_msg", msg));
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    hideLoadingDialog();
                }
            }
        }).start();
    }

    /**
     * 检测是否有特殊订单
     *
     * @param giftbagId
     * @param listener
     */
    public static void checkSpecialOrder(final String platformType, final String giftbagId, final String serverId, final String channelId, final String extra, final XinydInterface.onCheckSpecialOrderListener listener) {
        // Same as the full form with payNow true, so a missing special order starts a normal
        // purchase.
        checkSpecialOrder(platformType, giftbagId, serverId, channelId, extra, true, listener);
    }

    /**
     * 检测是否有特殊订单
     *
     * @param giftbagId
     * @param listener
     */
    public static void checkSpecialOrder(final String platformType, final String giftbagId, final String serverId, final String channelId, final String extra,
                                         final boolean payNow, final XinydInterface.onCheckSpecialOrderListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Tracking event 1001 is logged before the request. After the reply, 1002 is
                    // logged with the order number when an order exists, or 1006 when none does.
                    BigDataTrack.logOrderTracking(1001);
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("package_name", Constant.packageName);
                    params.put("uid", Constant.currentUser.getUserID());
                    params.put("server_id", serverId);
                    params.put("giftbag_id", giftbagId);
                    params.put("platform_type", platformType);
                    XinydNetwork.makeRequest(params, "apis/sdk/check_special_order", new XinydInterface.onRequestListener() {
                        @Override
                        public void onResult(int status, String msg, JSONObject data) {
                            try {
                                logD("check_special_order: " + data);
                                if (status == 0) {
                                    // A non-empty order_sn means the server has a special order;
                                    // order_nums defaults to 0 when absent. The listener gets the
                                    // giftbag id back together with both values, and the tracking
                                    // call follows.
                                    String orderSn = data.optString("order_sn", "");
                                    int orderNum = data.optInt("order_nums", 0);
                                    if (!TextUtils.isEmpty(orderSn)) {
                                        if (null != listener) {
                                            listener.onSuccessed(giftbagId, orderSn, orderNum);
                                        }
                                        BigDataTrack.logOrderTracking(1002, orderSn);
                                    } else {
                                        BigDataTrack.logOrderTracking(1006);
                                        // With payNow, pay is called with platformType as the
                                        // payment type, is_apply_gold false and blank price
                                        // fields. Without it, the listener gets
                                        // onFailed("no_special_order"). The pay call runs on the
                                        // callback thread.
                                        if (payNow) {
                                            pay(false, platformType, serverId, giftbagId, "", "", "", "", false, 0, "", channelId, extra);
                                        } else {
                                            if (null != listener) {
                                                listener.onFailed("no_special_order");
                                            }
                                        }
                                    }
                                } else {
                                    // A failed status goes to onFailed with error_msg or the
                                    // transport message. A null listener is skipped in every
                                    // branch.
                                    if (null != listener) {
                                        listener.onFailed(data.optString("error_msg", msg));
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Variant with platform_type fixed to "google". It logs no 1001 event before the request. When
     * no order exists it always calls pay, passing the price and currency arguments through,
     * including is_apply_gold, so pay may take the direct-pay route instead.
     */
    public static void checkSpecialOrder(final String serverId, final String giftbagId, final String giftbagTitle, final String originalPrice, final String googleCurrencyUnit, final String googlePrice, final boolean is_apply_gold, final int giftbagGold, final String gamePriceUnit, final String channelId, final String extra, final XinydInterface.onCheckSpecialOrderListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("package_name", Constant.packageName);
                    params.put("uid", Constant.currentUser.getUserID());
                    params.put("server_id", serverId);
                    params.put("giftbag_id", giftbagId);
                    params.put("platform_type", "google");
                    XinydNetwork.makeRequest(params, "apis/sdk/check_special_order", new XinydInterface.onRequestListener() {
                        @Override
                        public void onResult(int status, String msg, JSONObject data) {
                            try {
                                logD("check_special_order: " + data);
                                if (status == 0) {
                                    String orderSn = data.optString("order_sn", "");
                                    int orderNum = data.optInt("order_nums", 0);
                                    if (!TextUtils.isEmpty(orderSn)) {
                                        if (null != listener) {
                                            listener.onSuccessed(giftbagId, orderSn, orderNum);
                                        }
                                        BigDataTrack.logOrderTracking(1002, orderSn);
                                    } else {
                                        BigDataTrack.logOrderTracking(1006);
                                        pay(false, "google", serverId, giftbagId, giftbagTitle, originalPrice, googleCurrencyUnit, googlePrice, is_apply_gold, giftbagGold, gamePriceUnit, channelId, extra);
                                    }
                                } else {
                                    if (null != listener) {
                                        listener.onFailed(data.optString("error_msg", msg));
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 提交特殊订单
     */
    public static void offerSpecialOrder(final String giftbagId, final String orderSn) {
        // Submits an accepted special order without waiting for the result. Success is silent and
        // only failures are reported.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("uid", Constant.currentUser.getUserID());
                    params.put("giftbag_id", giftbagId);
                    params.put("order_sn", orderSn);
                    XinydNetwork.makeRequest(params, "apis/sdk/offer_special_order", new XinydInterface.onRequestListener() {
                        @Override
                        public void onResult(int status, String msg, JSONObject data) {
                            logD("offer_special_order: " + data);
                            // A reply counts as failed when the status is non-zero or error_code
                            // is anything but 0; a missing error_code defaults to -1 and so counts
                            // as failed. The report asks SdkReport for a toast and error details.
                            if(status != 0 || data.optInt("error_code", -1) != 0){
                                SdkReport.reportSdkError(new ReportConfig.Builder(data.optString("error_msg", msg), XinydErrorCode.OFFER_SPECIAL_ORDER_PLATFORM, SdkErrorType.purchase).showToast(true).showErrorInfo(true).build());
                            }
                        }
                    });
                } catch (Exception e) {
                    // Exceptions while building or sending the request, such as an unset
                    // currentUser, are reported under a separate exception code rather than the
                    // platform code.
                    SdkReport.reportSdkError(new ReportConfig.Builder(e.getLocalizedMessage(), XinydErrorCode.OFFER_SPECIAL_ORDER_EXCEPTION, SdkErrorType.purchase).showToast(true).showErrorInfo(true).build());
                    e.printStackTrace();
                }
            }
        }).start();
    }


    /**
     * 检查补单礼包
     */
    public static void queryRefillGiftbags(final String playerId, final XinydInterface.onQueryRefillGiftbagsListener listener) {
        // platform_type is always "google". On success the listener receives the nested data
        // object as a string.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("uid", Constant.currentUser.getUserID());
                    params.put("player_id", playerId);
                    params.put("platform_type", "google");
                    logD("query_refill_giftbags: " + params);
                    XinydNetwork.makeRequest(params, "apis/sdk/query_refill_giftbags", new XinydInterface.onRequestListener() {
                        @Override
                        public void onResult(int status, String msg, JSONObject data) {
                            try {
                                logD("query_refill_giftbags: " + data);
                                if (status == 0) {
                                    // getJSONObject throws when the reply has no "data" object.
                                    // The catch then only prints, so the listener receives neither
                                    // onSuccess nor onFailed.
                                    JSONObject result = data.getJSONObject("data");
                                    if (null != listener) {
                                        listener.onSuccess(result.toString());
                                    }
                                } else {
                                    if (null != listener) {
                                        listener.onFailed(data.optString("error_msg", msg));
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 创建补单礼包
     */
    public static void createRefillOrder(final String serverId, final String playerId, final String giftbagId, XinydInterface.onMonitorRefillOrderListener mOnMonitorRefillOrderListener) {
        // The listener and player id are stored in static Constant fields before the request
        // starts, and they stay there after this method returns.
        Constant.mOnMonitorRefillOrderListener = mOnMonitorRefillOrderListener;
        Constant.refillOrderPlayerId = playerId;
        // The spinner shown here is dismissed when the callback starts, before the reply is
        // parsed.
        showLoadingDialog();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("server_id", serverId);
                    params.put("giftbag_id", giftbagId);
                    params.put("pay_user_id", Constant.currentUser.getUserID());
                    params.put("player_id", playerId);
                    params.put("platform_type", "google");
                    logD("create_refill_order: " + params);
                    XinydNetwork.makeRequest(params, "apis/sdk/create_refill_order", new XinydInterface.onRequestListener() {
                        @Override
                        public void onResult(int status, String msg, JSONObject data) {
                            logD("create_refill_order: " + data);
                            hideLoadingDialog();
                            try {
                                if (status == 0) {
                                    JSONObject result = data.getJSONObject("data");
                                    String product_id = result.optString("third_product_id", "");
                                    String order_sn = result.optString("order_sn", "");
                                    // The server's third_product_id and order_sn start a purchase
                                    // through XinydGooglePay.pay; a missing field is passed as "".
                                    XinydGooglePay.pay(Constant.activity, product_id, order_sn, giftbagId, false, true, true);
                                } else {
                                    // Server-side failures and thrown exceptions use different
                                    // error codes, and both ask for a toast and error details.
                                    SdkReport.reportSdkError(new ReportConfig.Builder(data.optString("error_msg", msg), XinydErrorCode.CREATE_REFILL_ORDER_PLATFORM, SdkErrorType.purchase).showToast(true).showErrorInfo(true).build());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                SdkReport.reportSdkError(new ReportConfig.Builder(e.getLocalizedMessage(), XinydErrorCode.CREATE_REFILL_ORDER_EXCEPTION, SdkErrorType.purchase).showToast(true).showErrorInfo(true).build());
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    SdkReport.reportSdkError(new ReportConfig.Builder(e.getLocalizedMessage(), XinydErrorCode.CREATE_REFILL_ORDER_EXCEPTION, SdkErrorType.purchase).showToast(true).showErrorInfo(true).build());
                }
            }
        }).start();
    }


    /**
     * 记录SDK日志
     *
     * @param eventName
     * @param eventValue
     */
    public static void recordSDKEvent(final String eventName, final String eventValue) {
        // Sends one event name and value pair. The reply is only debug-logged, and failures are
        // only printed.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("event_name", eventName);
                    params.put("event_value", eventValue);
                    XinydNetwork.makeRequest(params, "apis/sdk/record_sdk_event", new XinydInterface.onRequestListener() {
                        @Override
                        public void onResult(int status, String msg, JSONObject data) {
                            logD("record_sdk_event result: " + data);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }


    /**
     * 是否显示发送按钮
     * @return 在这里加入需要关闭发送按钮的游戏即可
     */
    public static boolean isShowSendText() {
        // 三个GameID返回false
        return Constant.gameID != 127 && Constant.gameID != 140 && Constant.gameID != 172;
    }

    /**
     * 是否是TGM游戏
     * @return
     */
    public static boolean isTGMGameID() {
        // 三个GameID返回true
        return Constant.gameID == 127 || Constant.gameID == 140 || Constant.gameID == 172;
    }


    /**
     * True only for game IDs 97, 93 and 169.
     */
    public static boolean isMAFIACITYGameID(){
        return Constant.gameID == 97 || Constant.gameID == 93 || Constant.gameID == 169;
    }

    /**
     * 记录支付失败信息
     */
    public static void logPayFailEvent(String orderSn, int unpaidStatus, String msg) {
        // Packs the order number, unpaid code and message into one JSON string and records it as
        // the event "payment_fail" through recordSDKEvent, which sends it from its own thread.
        try {
            JSONObject eventJSON = new JSONObject();
            eventJSON.put("order_sn", orderSn);
            eventJSON.put("unpaid_code", unpaidStatus);
            eventJSON.put("unpaid_msg", msg);
            XinydUtils.recordSDKEvent("payment_fail", eventJSON.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 上传游戏log
     */
    public static void recordFrontLog(final String content) {

        // Sends the content as the single "log" parameter; the reply is only debug-logged.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("log", content);
                    XinydNetwork.makeRequest(params, "apis/sdk/record_front_log", new XinydInterface.onRequestListener() {
                        @Override
                        public void onResult(int status, String msg, JSONObject data) {
                            logD("record_front_log result: " + data);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 上传游戏log
     */
    public static void recordFrontLog(final HashMap<String, String> params) {
        // The caller's map is used as the request parameters directly and is read on the new
        // thread after this returns, so changes the caller makes to it afterwards may reach the
        // request.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    XinydNetwork.makeRequest(params, "apis/sdk/record_front_log", new XinydInterface.onRequestListener() {
                        @Override
                        public void onResult(int status, String msg, JSONObject data) {
                            logD("record_front_log result: " + data);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 检测Google install referrer
     */
    public static void checkInstallReferrer() {
        // Does nothing unless Constant.isFirstInstall is true.
        if (!Constant.isFirstInstall) {
            return;
        }
        // The client is final so both callbacks can end the same connection. Every callback path
        // sends exactly one update before ending it.
        final InstallReferrerClient referrerClient = InstallReferrerClient.newBuilder(Constant.activity).build();
        referrerClient.startConnection(new InstallReferrerStateListener() {
            @Override
            public void onInstallReferrerSetupFinished(int responseCode) {
                switch (responseCode) {
                    // On OK, the referrer string and four timestamps are read: the server-side
                    // click and install-begin times and their device-side counterparts, all in
                    // seconds.
                    case InstallReferrerClient.InstallReferrerResponse.OK:
                        try {
                            ReferrerDetails response = referrerClient.getInstallReferrer();
                            final String googleExtraText = response.getInstallReferrer();
                            long clickReferrerTime = response.getReferrerClickTimestampServerSeconds();
                            long appInstallTime = response.getInstallBeginTimestampServerSeconds();
                            long localClickReferrerTime = response.getReferrerClickTimestampSeconds();
                            long localAppInstallTime = response.getInstallBeginTimestampSeconds();
                            updateGoogleInstallInfo(googleExtraText, clickReferrerTime, appInstallTime, localClickReferrerTime, localAppInstallTime);
                        } catch (Exception e) {
                            e.printStackTrace();
                            // A failure while reading the details is reported with the literal
                            // prefix "ERROR_5:", the exception message and zero timestamps.
                            updateGoogleInstallInfo("ERROR_5:" + e.getLocalizedMessage(), 0, 0, 0, 0);
                        }
                        break;

                    // Each non-OK response becomes "ERROR_" plus the numeric code and the
                    // constant's name, with all timestamps 0. An unlisted code keeps its number
                    // with an empty name.
                    case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                        updateGoogleInstallInfo("ERROR_" + responseCode + ":FEATURE_NOT_SUPPORTED", 0, 0, 0, 0);
                        break;
                    case InstallReferrerClient.InstallReferrerResponse.PERMISSION_ERROR:
                        updateGoogleInstallInfo("ERROR_" + responseCode + ":PERMISSION_ERROR", 0, 0, 0, 0);
                        break;
                    case InstallReferrerClient.InstallReferrerResponse.SERVICE_DISCONNECTED:
                        updateGoogleInstallInfo("ERROR_" + responseCode + ":SERVICE_DISCONNECTED", 0, 0, 0, 0);
                        break;
                    case  InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
                        updateGoogleInstallInfo("ERROR_" + responseCode + ":SERVICE_UNAVAILABLE", 0, 0, 0, 0);
                        break;
                    case  InstallReferrerClient.InstallReferrerResponse.DEVELOPER_ERROR:
                        updateGoogleInstallInfo("ERROR_" + responseCode + ":DEVELOPER_ERROR", 0, 0, 0, 0);
                        break;
                    default:
                        updateGoogleInstallInfo("ERROR_" + responseCode + ":", 0, 0, 0, 0);
                        break;

                }
                // The connection is ended after the single read, so the client is never reused.
                referrerClient.endConnection();
            }

            @Override
            public void onInstallReferrerServiceDisconnected() {
                // A disconnect is reported with the literal "ERROR_6:" message and zero
                // timestamps.
                updateGoogleInstallInfo("ERROR_6:onInstallReferrerServiceDisconnected", 0, 0, 0, 0);
                referrerClient.endConnection();
            }
        });
    }


    /**
     * 上传安装参数
     */
    private static void updateGoogleInstallInfo(final String referrer_url, final long referrer_click_time, final long click_download_time, final long local_referrer_click_time, final long local_click_download_time) {
        // Uploads the referrer data on a new thread as the JSON string parameter
        // google_install_info to apis/sdk/update_device_info. The reply is only debug-logged.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    PackageInfo packageInfo = Constant.activity.getApplicationContext().getPackageManager()
                            .getPackageInfo(Constant.activity.getPackageName(), 0);
                    // firstInstallTime is in milliseconds since the epoch and is offset by
                    // Constant.calibrateTime, while the referrer timestamps are in seconds, so the
                    // uploaded fields use different units.
                    final long app_install_time = packageInfo.firstInstallTime - Constant.calibrateTime;

                    JSONObject param = new JSONObject();
                    param.put("referrer_url", referrer_url);
                    param.put("referrer_click_time", referrer_click_time);
                    param.put("click_download_time", click_download_time);
                    param.put("local_referrer_click_time", local_referrer_click_time);
                    param.put("local_click_download_time", local_click_download_time);
                    param.put("app_install_time", app_install_time);

                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("google_install_info", param.toString());
                    XinydNetwork.makeRequest(params, "apis/sdk/update_device_info", new XinydInterface.onRequestListener() {
                        @Override
                        public void onResult(int status, String msg, JSONObject data) {
                            XinydUtils.logD("update_device_info result: " + data);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * A non-empty Constant.appVersion overrides the manifest value. Otherwise versionName is read
     * from the package, and "" is returned if the package lookup fails.
     */
    public static String getVersionName(Context context) {
        if (!TextUtils.isEmpty(Constant.appVersion)) {
            return Constant.appVersion;
        }
        String versionName = null;
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            versionName = "";
        }
        return versionName;
    }

    /**
     * Returns the manifest versionCode, or -1 if the package cannot be found; Constant.appVersion
     * does not affect it.
     */
    public static int getVersionCode(Context context) {
        int versionCode = -1;
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * True when the package manager reports the system feature named by the string below.
     */
    public static boolean isGooglePlayGamesOnPC() {
        PackageManager packageManager = Constant.activity.getPackageManager();
        final String FEATURE_PC = "com.google.android.play.feature.HPE_EXPERIENCE";
        return packageManager.hasSystemFeature(FEATURE_PC);
    }

    /**
     * True only for game ID 138.
     */
    public static boolean isHollywood() {
        return Constant.gameID == 138;
    }

    /**
     * True for 138, 170 and 175, the same IDs for which showPayLoadingDialog shows nothing.
     */
    public static boolean isHCAndHM() {
        return Constant.gameID == 138 || Constant.gameID == 170 || Constant.gameID == 175;
    }

    /**
     * Derives the direction from the configuration's locale, so a right-to-left locale such as
     * Arabic or Hebrew gives true.
     */
    public static boolean isRtl() {
        Locale locale = Constant.activity.getResources().getConfiguration().locale;
        int direction = TextUtilsCompat.getLayoutDirectionFromLocale(locale);
        return direction == View.LAYOUT_DIRECTION_RTL;
    }

    public static boolean isLandscapeGame() {
        // Six fixed game IDs count as landscape without looking at the activity, even when
        // Constant.activity is null.
        if (Constant.gameID == 137 || Constant.gameID == 139 || Constant.gameID == 138 || Constant.gameID == 143||Constant.gameID == 144||Constant.gameID == 168) {
            return true;
        }

        // Without an activity, only the fixed IDs above can return true.
        if (Constant.activity == null) {
            return false;
        }
        // Only the requested orientation is checked. LANDSCAPE, REVERSE_LANDSCAPE and
        // SENSOR_LANDSCAPE count; any other value, including unspecified, returns false.
        int ori = Constant.activity.getRequestedOrientation();
        return ori == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || ori == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE || ori == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
    }

    /*获取版本号*/
    public static void getLatestVersion(final XinydInterface.onGetAppVersionListener onGetAppVersionListener){
        // The request runs on a new thread. The listener must be non-null, because every branch
        // calls it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // No parameters are added to this request.
                HashMap<String, String> params = new HashMap<>();
                XinydNetwork.makeRequest(params, "apis/sdk/get_game_app_version", new XinydInterface.onRequestListener() {
                    @Override
                    public void onResult(int status, String msg, JSONObject data) {
                        try {
                            if (status == 0){
                                JSONObject jsonObject = data.optJSONObject("data");
                                // A success reply without a data object still calls onSuccessed,
                                // with "" as the version.
                                String latestVersion = "";
                                if (jsonObject != null) {
                                    latestVersion = jsonObject.optString("app_version");
                                }
                                onGetAppVersionListener.onSuccessed(latestVersion);
                            }else{
                                onGetAppVersionListener.onFailed(status,msg);
                            }
                        } catch (Exception e) {
                            // An exception from the branches above, including one thrown by
                            // onSuccessed itself, becomes onFailed(-1, message) and is written to
                            // the SDK log, so the listener can receive both calls.
                            onGetAppVersionListener.onFailed(-1, e.getLocalizedMessage());
                            SDKLog.writeExceptionLog(e);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * The result is "1_" or "0_" followed by the names of the interfaces that are up, each ending
     * in "_". Example: with wlan0 and tun0 up, it returns "1_wlan0_tun0_".
     */
    public static String getVPNInfo() {
        String network = getNetworkInterfaceName();
        // These are plain substring matches on the joined names, so any up interface whose name
        // contains tun, ppp or pptp counts. isVpnActive is asked only when none of them match.
        if (network.contains("tun") ||
                network.contains("ppp") ||
                network.contains("pptp") ||
                isVpnActive()) {
            return "1_" + network;
        }
        return "0_" + network;
    }



    /**
     * Collects the interfaces that report isUp, in the order the system returns them. If an
     * exception occurs partway through, the names gathered so far are returned, which may be "".
     */
    private static String getNetworkInterfaceName()   {
        String name = "";
        try
        {
            ArrayList<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface ni : interfaces)
            {
                if(ni.isUp() ) {
                    name += ni.getName() + "_";
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return name;
    }

    /**
     * Uses the ConnectivityManager from Constant.activity and checks whether the active network
     * has the VPN transport. No service, no active network or no capabilities all return false.
     */
    public static boolean isVpnActive(){
        ConnectivityManager connectivityManager = (ConnectivityManager)Constant.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        Network activeNetwork = connectivityManager.getActiveNetwork();
        if (activeNetwork == null) {
            return false;
        }
        NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(activeNetwork);
        if (networkCapabilities != null && networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)){
            return true;
        }
        return false;
    }

    /**
     * Loading the class by name first means that when XinydAppLovin is absent,
     * ClassNotFoundException is thrown before the direct call is reached and the empty catch
     * ignores it. Exceptions from initAppLovin itself are ignored the same way.
     */
    public static void initAppLovin(boolean g_b_developer, boolean g_haloweencn) {
        try {
            Class.forName("com.bravalio.platform.android.applovin.XinydAppLovin");
            com.bravalio.platform.android.applovin.XinydAppLovin.initAppLovin(g_b_developer, g_haloweencn);
        } catch (Exception e) {
        }
    }

    /**
     * Asks the server for an add-friend link for the given channel and, on success, opens it in an
     * external app from the UI thread.
     */
    public static void getaddfriendlink(final String channel) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("channel", channel);
                    XinydNetwork.makeRequest(params, "apis/sdk_new/account/get_add_friend_link", new XinydInterface.onRequestListener() {
                        @Override
                        public void onResult(int status, String msg, JSONObject data) {
                            // The shared loading dialog is dismissed on every reply, whether or
                            // not this flow showed it.
                            hideLoadingDialog();
                            XinydUtils.logD( "getaddfriendlink-> " + data.toString());
                            if(status == 0){
                                JSONObject body = data.optJSONObject("data");
                                if (body != null) {
                                    final String url = body.optString("add_friend_link", "");
                                    if (!TextUtils.isEmpty(url)) {
                                        Constant.activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                openBrowser(url);
                                            }
                                        });
                                    }
                                }
                            }else{
                                XinydToastUtil.showMessage(Constant.activity, data.optString("error_msg", msg));
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Sends the user id and channel to bind an account, then passes the server's "status" string
     * to UnityCallBack.bindSocialAccountCallback. A failed status or a reply without a data object
     * sends nothing back.
     */
    public static void bindSocialAccount(final String user_id, final String channel) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("user_id", user_id);
                    params.put("channel", channel);
                    XinydNetwork.makeRequest(params, "apis/sdk_new/account/bind_social_account", new XinydInterface.onRequestListener() {
                        @Override
                        public void onResult(int status, String msg, JSONObject data) {
                            XinydUtils.logD( "bindSocialAccount -> " + data.toString());
                            if(status == 0){
                                JSONObject body = data.optJSONObject("data");
                                if (body != null) {
                                    final String api_status = body.optString("status", "");
                                    XinydUtils.logD( "bindSocialAccount -> " + api_status);
                                    UnityCallBack.bindSocialAccountCallback(api_status);
                                }
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

}
