/*
 * Gathers device-integrity signals and sends them to the anticheat data_push endpoint. Native
 * methods check for Magisk, Zygisk, SELinux state, debugging and virtualization, while Java
 * helpers look for su binaries, a writable /system and virtual environments. The report also
 * carries the signing certificate hashes and the native library CRCs. init must run first, because
 * it stores the Activity that the report and getSignatures use and then calls the native
 * PassAntiSpamInstance. When the response has code 0 and recommends an "alert" operation, an
 * ErrorSignatureWindow shows the server's title, content and button text.
 */
package com.bravalio.platform.android.antispam;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.antispam.widget.ErrorSignatureWindow;
import com.bravalio.platform.android.config.XinydNetwork;
import com.bravalio.platform.android.utils.XinydUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

import org.json.JSONObject;

public class XinydAntiSpam {
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static XinydAntiSpam antiSpam = null;
    /**
     * Set only by init; uploadAntiSpamParams and getSignatures dereference it, so calling them
     * before init throws.
     */
    private Activity mActivity;
    /**
     * Sent as anticheat_version in every report.
     */
    private static final String ANTI_CHEAT_VERSION = "1.260415.1";

    public static XinydAntiSpam getInstance() {
        if (antiSpam == null) {
            antiSpam = new XinydAntiSpam();
        }
        return antiSpam;
    }

    public void init(Activity activity) {
        this.mActivity = activity;
        PassAntiSpamInstance();
    }

    /**
     * These native methods are bound to the library loaded by the static block below; the boolean
     * ones are reported as the strings "true" or "false".
     */
    public native void AntiSpamTest();

    public native void PassAntiSpamInstance();

    public native boolean CheckMagiskPaths();

    public native boolean DetectFromMaps();

    public native boolean CheckZygiskInMaps();

    public native boolean CheckSELinux();

    public native boolean CheckArmVirtualization();

    public native boolean CheckSELinuxContext();

    public native boolean CheckADBConnect();

    public native boolean CheckTracerPid();

    public native boolean CheckDebugThread();

    public native String GetCpuModelName();

    static {
        // Runs when the class initializes, so the native methods are bound before any of them can
        // be called; if the library cannot be loaded, class initialization fails.
        System.loadLibrary("AntiSpam");
    }

    public void uploadAntiSpamParams() {
        // All checks run on the UI thread of Constant.activity, which need not be the Activity
        // stored by init; only the network call is moved off it.
        Constant.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                try {
                    String cpuModel = GetCpuModelName();

                    // The ADB and tracer results are nested as JSON text under debug_thread_extra,
                    // not as a JSON object.
                    JSONObject debug_thread_extra = new JSONObject();
                    debug_thread_extra.put("is_adb_connect", String.valueOf(CheckADBConnect()));
                    debug_thread_extra.put("is_tracer", String.valueOf(CheckTracerPid()));

                    JSONObject androidJSON = new JSONObject();
                    // Every flag below is stored as a string rather than a JSON boolean.
                    androidJSON.put("sdk_version", "2.260612.1");
                    androidJSON.put("anticheat_version", ANTI_CHEAT_VERSION);
                    androidJSON.put("os_type", "android");
                    androidJSON.put("os_version", Build.VERSION.RELEASE);
                    androidJSON.put("app_v", Constant.appVersion);
                    androidJSON.put("package_name", mActivity.getPackageName());
                    androidJSON.put("cpu_info", cpuModel);
                    androidJSON.put("abi_info", getAbiInfo());
                    androidJSON.put("is_vap", String.valueOf(isVap()));
                    androidJSON.put("is_find_root_file", String.valueOf(checkRootFiles()));
                    androidJSON.put("is_execute_root_su", String.valueOf(checkSuCommand()));
                    androidJSON.put("is_write_system", String.valueOf(checkSystemWritable()));
                    androidJSON.put("is_exist_magisk", String.valueOf(CheckMagiskPaths()));
                    androidJSON.put("is_exist_zygisk", String.valueOf(CheckZygiskInMaps()));
                    androidJSON.put("is_linux_context_abnormal", String.valueOf(CheckSELinuxContext()));
                    androidJSON.put("is_exist_debug_thread", String.valueOf(CheckDebugThread()));
                    androidJSON.put("debug_thread_extra", debug_thread_extra.toString());
                    // getAntiSpamCRC already returns JSON text, so crc_code is a string that holds
                    // nested JSON.
                    androidJSON.put("crc_code",
                            CRCUtils.getInstance().getAntiSpamCRC(mActivity.getApplicationContext()));
                    //设备信息
                    androidJSON.put("product", Build.PRODUCT);
                    androidJSON.put("manufacturer", Build.MANUFACTURER);
                    androidJSON.put("brand", Build.BRAND);
                    androidJSON.put("build_device", Build.DEVICE);
                    androidJSON.put("build_board", Build.BOARD);
                    androidJSON.put("fingerprint", Build.FINGERPRINT);
                    androidJSON.put("build_id", Build.ID);

                    // A new thread carries the request so the UI thread does not wait on the
                    // network.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            HashMap<String, String> params = new HashMap<>();
                            params.put("v", "1");
                            // Only ts and sig pass through RSAUtils encryption; the device report
                            // in "android" is sent as plain JSON text.
                            params.put("ts",
                                    RSAUtils.getInstance().encipherContent(String.valueOf(System.currentTimeMillis())));
                            params.put("sig", RSAUtils.getInstance().encipherContent(getSignatures()));
                            params.put("android", androidJSON.toString());
                            XinydNetwork.makeRequest(params, "apis/sdk_new/anticheat/data_push", new XinydInterface.onRequestListener() {

                                @Override
                                public void onResult(int code, String msg, JSONObject jsonObject) {
                                    // Any nonzero code, a missing data object or a parse error is
                                    // ignored without any action.
                                    if (0 == code) {
                                        JSONObject jsonData = jsonObject.optJSONObject("data");
                                        if (jsonData != null) {
                                            try {
                                                JSONObject jsonRecommendOperation = jsonData.optJSONObject("recommend_operation");
                                                if (jsonRecommendOperation != null) {
                                                    String operationType = jsonRecommendOperation.optString("operation_type", "");
                                                    // operation_type names the key of its own settings
                                                    // object, e.g.
                                                    // {"operation_type":"alert","alert":{"title":"...","content":"...","btn_text":"..."}}.
                                                    JSONObject operationObject = jsonRecommendOperation.optJSONObject(operationType);
                                                    if (operationObject != null) {
                                                        // Only "alert" produces an action; any other
                                                        // operation type falls through without effect.
                                                        switch (operationType) {
                                                            case "alert":
                                                                String title = operationObject.optString("title", "");
                                                                String content = operationObject.optString("content", "");
                                                                String btnText = operationObject.optString("btn_text", "");

                                                                ErrorSignatureWindow errorSignatureWindow = new ErrorSignatureWindow(title, content, btnText);
                                                                errorSignatureWindow.showWindow();
                                                                break;
                                                        }
                                                    }
                                                }
                                            } catch (Exception e) {
                                            }
                                        }
                                    }
                                }
                            });
                        }
                    }).start();
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Returns JSON text with "md5" and "sha1" hex digests of the signing certificate, or "" when
     * the package name is empty or any step throws.
     */
    public String getSignatures() {
        String result = "";
        try {
            String packageName = mActivity.getPackageName();
            if (TextUtils.isEmpty(packageName)) {
                return "";
            }
            PackageManager packageManager = mActivity.getPackageManager();
            // 获取签名数组，添加标记
            Signature[] signatures = null;
            // From API 28 signingInfo replaces the older signatures field, and
            // GET_SIGNING_CERTIFICATES is needed to fill it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                PackageInfo packageInfo = packageManager.getPackageInfo(packageName,
                        PackageManager.GET_SIGNING_CERTIFICATES);
                if (packageInfo.signingInfo != null) {
                    // With several signers the current APK signers are used; with one signer the
                    // certificate history is used, which can include earlier certificates from key
                    // rotation.
                    if (packageInfo.signingInfo.hasMultipleSigners()) {
                        // 多个签名
                        signatures = packageInfo.signingInfo.getApkContentsSigners();
                    } else {
                        // 有单个签名
                        signatures = packageInfo.signingInfo.getSigningCertificateHistory();
                    }
                }
            } else {
                @SuppressLint({"PackageManagerGetSignatures", "WrongConstant"})
                PackageInfo packageInfo = packageManager.getPackageInfo(packageName,
                        PackageManager.GET_SIGNATURES);
                signatures = packageInfo.signatures;
            }
            // 获取MD5，SHA1
            JSONObject signatureJSON = new JSONObject();
            // Each pass overwrites the same two keys, so the JSON keeps only the hashes of the
            // last certificate in the array.
            for (Signature signature : signatures) {
                signatureJSON.put("md5", getSignatureHash(signature, "MD5"));
                signatureJSON.put("sha1", getSignatureHash(signature, "SHA1"));
            }
            result = signatureJSON.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        XinydUtils.logD("reuslt -> " + result);
        return result;
    }

    /**
     * 将签名字符串转换成需要的md5或sha1签名
     *
     * @param algorithm 摘要算法
     */
    private String getSignatureHash(Signature signature, String algorithm) {
        String hexString = "";
        try {
            // An unknown algorithm is only logged, leaving the empty string as the result.
            MessageDigest md = MessageDigest.getInstance(algorithm);
            md.update(signature.toByteArray());
            hexString = bytesToHex(md.digest());
        } catch (NoSuchAlgorithmException e) {
            antiSpamLog(algorithm + " Algorithm not found." + e);
        }
        return hexString;
    }

    /**
     * @param bytes 数字数组
     */
    private String bytesToHex(byte[] bytes) {
        StringBuilder stringBuilder = new StringBuilder();
        for (byte b : bytes) {
            // Masking with 0xff turns a signed byte into 0 to 255, so -1 becomes "ff"; a single
            // digit such as "a" is padded to "0a", giving 32 characters for MD5 and 40 for SHA-1.
            String hex = Integer.toHexString(b & 0xff);
            if (hex.length() == 1) {
                stringBuilder.append('0');
            }
            stringBuilder.append(hex);
        }
        return stringBuilder.toString();
    }

    /**
     * Joins the ABIs with "|", e.g. "arm64-v8a|armeabi-v7a|armeabi", then trims the trailing
     * separator; no ABIs yields "".
     */
    private String getAbiInfo() {
        StringBuilder sb = new StringBuilder();
        for (String abi : Build.SUPPORTED_ABIS) {
            sb.append(abi).append("|");
        }
        if (sb.toString().endsWith("|")) {
            return sb.toString().substring(0, sb.toString().length() - 1);
        }
        return sb.toString();
    }

    private boolean isVap() {
        // The || chain stops at the first true result, so the later native checks run only when
        // every earlier check returns false.
        return VapUtils.isVirtualEnvironment()
                || VapUtils.checkVirtualFiles()
                || VapUtils.checkRunningProcesses()
                || DetectFromMaps()
                || CheckSELinux()
                || CheckArmVirtualization();
    }

    // 1 检测root文件方式
    private boolean checkRootFiles() {
        // The device counts as rooted when any of these paths exists, checked in listed order.
        String[] paths = {
                "/system/app/Superuser.apk",
                "/sbin/su",
                "/system/bin/su",
                "/system/xbin/su",
                "/data/local/xbin/su",
                "/data/local/bin/su",
                "/system/sd/xbin/su",
                "/system/bin/failsafe/su",
                "/data/local/su"
        };

        for (String path : paths) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    // 2 检测root命令
    private boolean checkSuCommand() {
        Process process = null;
        try {
            // Any line of output from "which su" counts as finding su; a missing which binary or
            // any other failure returns false, and the finally block ends the child process.
            process = Runtime.getRuntime().exec(new String[] { "/system/xbin/which", "su" });
            BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
            if (in.readLine() != null) {
                return true;
            } else {
                return false;
            }
        } catch (Throwable t) {
            return false;
        } finally {
            if (process != null)
                process.destroy();
        }
    }

    // 3 检测是否有写system建权限
    private boolean checkSystemWritable() {
        // Probes /system by writing a test file and deleting it again; a successful write returns
        // true, and any exception returns false.
        File file = new File("/system/test-root");
        if (file.exists()) {
            file.delete();
        }
        try {
            FileWriter fw = new FileWriter(file);
            BufferedWriter bf = new BufferedWriter(fw);
            bf.write("Test Root");
            bf.close();
            fw.close();
            file.delete();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Only forwards to the native AntiSpamTest.
     */
    public void test() {
        AntiSpamTest();
    }

    /**
     * Writes debug messages under the "antiSpamSDK" log tag.
     */
    public void antiSpamLog(String msg) {
        Log.d("antiSpamSDK", msg);
    }

}
