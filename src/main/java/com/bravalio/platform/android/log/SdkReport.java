/*
 * reportSdkError writes the error to the SDK log and turns the config into type, error_code and a
 * one-entry data array. It passes these to receiveSdkErrorInfo, then shows the optional toast on
 * the caller's thread. receiveSdkErrorInfo copies the map and queues a request on a single daemon
 * thread, so reports leave in the order they were queued. A failed answer is written to the log
 * file through SDKLog, which never calls back into this class.
 */
package com.bravalio.platform.android.log;

import android.text.TextUtils;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.config.XinydNetwork;
import com.bravalio.platform.android.utils.XinydToastUtil;
import com.bravalio.platform.android.utils.XinydUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Sends SDK error reports to the platform (apis/sdk/report_sdk_error). Reports go out one after the
 * other on their own worker thread, so a caller on a failing request path is not held up. A report
 * the platform did not take is written to the SDK log file, which SDKLog.checkUploadLog sends later.
 */
public class SdkReport {
    private static final String REPORT_PATH = "apis/sdk/report_sdk_error";

    /**
     * A single thread means requests never overlap; being a daemon, it does not on its own keep
     * the runtime from exiting.
     */
    private static final ExecutorService reportExecutor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "xyd-sdk-report");
        thread.setDaemon(true);
        return thread;
    });

    /**
     * params: "type", "data" (a JSON array as text) and whatever else the caller has; the request
     * adds device_id, game_id, sdk_version and package_name where they are missing.
     */
    public static void receiveSdkErrorInfo(Map<String, String> params) {
        if (params == null) {
            return;
        }
        // Copied so that later changes to the caller's map do not alter the queued report.
        final Map<String, String> report = new HashMap<>(params);
        reportExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    XinydNetwork.makeRequest(report, REPORT_PATH, new XinydInterface.onRequestListener() {
                        @Override
                        public void onResult(int code, String msg, JSONObject data) {
                            XinydUtils.logD("report_sdk_error: " + (data != null ? data.toString() : msg));
                            // Any non-zero code or missing data counts as not taken; the whole
                            // report is logged as JSON, so it reaches the platform with the next
                            // log upload.
                            if (code != 0 || data == null) {
                                SDKLog.writeTOFile("sdk error report not sent (" + code + " " + msg + "): " + new JSONObject(report), "SdkReport", SDKLog.Level.ERROR);
                            }
                        }
                    });
                } catch (Exception e) {
                    // An exception from makeRequest itself is logged here rather than escaping
                    // into the executor.
                    SDKLog.writeExceptionLog(e);
                }
            }
        });
    }

    /**
     * Reports one SDK error (type = the config's SdkErrorType, data = [{message, time,
     * error_code}]) and, if the config asks for it, shows the message in a toast, with the error
     * code appended when showErrorInfo is set.
     */
    public static void reportSdkError(ReportConfig config) {
        if (config == null) {
            return;
        }
        String type = config.getErrorType() != null ? config.getErrorType().name() : "sdk";
        // Logged before the report is built, so the error is in the log file even if building or
        // sending fails.
        SDKLog.writeTOFile(config.getErrorCode() + ": " + config.getMessage(), type, SDKLog.Level.ERROR);
        try {
            SDKErrorData errorData = new SDKErrorData();
            errorData.setMessage(config.getMessage());
            JSONObject entry = errorData.toJson();
            // error_code goes both into the data entry and into a parameter of its own.
            entry.put("error_code", config.getErrorCode());
            JSONArray array = new JSONArray();
            array.put(entry);

            Map<String, String> params = new HashMap<>();
            params.put("type", type);
            params.put("error_code", String.valueOf(config.getErrorCode()));
            params.put("data", array.toString());
            receiveSdkErrorInfo(params);
        } catch (Exception e) {
            SDKLog.writeExceptionLog(e);
        }

        // The toast still shows when building the report threw, since the catch above does not
        // return.
        if (config.isShowToast()) {
            String text = config.getMessage();
            if (TextUtils.isEmpty(text)) {
                // An empty message becomes the unknown_error text or "Error"; with showErrorInfo
                // and code 30201 the toast then reads "Error (30201)".
                text = unknownErrorText();
            }
            if (config.isShowErrorInfo()) {
                text = text + " (" + config.getErrorCode() + ")";
            }
            XinydToastUtil.showMessage(Constant.activity, text);
        }
    }

    private static String unknownErrorText() {
        try {
            // An exception from the lookup, or an empty result, falls back to the fixed text
            // "Error".
            String text = XinydUtils.getMessage("unknown_error");
            if (!TextUtils.isEmpty(text)) {
                return text;
            }
        } catch (Exception ignored) {
            // Constant.language not set yet.
        }
        return "Error";
    }
}
