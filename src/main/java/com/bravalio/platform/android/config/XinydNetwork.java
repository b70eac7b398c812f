/*
 * Sends the SDK's signed JSON POST requests to the host held in Constant.platformURL, and runs
 * connectivity checks (ping, CDN downloads, HTTP and TCP probes) whose results go to BigDataTrack
 * or SdkReport. The public makeRequest rejects an empty host or path, then calls
 * makeRequestWithException, which builds the signed body through addParamToPayload, sends it and
 * maps every outcome to a code. A null result sends control to checkAndRetry, which may move
 * Constant.platformURL one step along the fallback chain from XinydConfig.platformMap and call
 * makeRequest again. The static errorLogs array gathers failure entries for paths containing
 * apis/sdk/init until reportNetworkErrorLog sends and clears it. testSpeedResult and isTesting are
 * shared between DownloadFromCDNTask workers and testSpeedFromUrls, and autoCheck must store
 * cdnArray before autoCheckCDN does anything.
 */
package com.bravalio.platform.android.config;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.log.SDKErrorData;
import com.bravalio.platform.android.log.SDKLog;
import com.bravalio.platform.android.log.SdkReport;
import com.bravalio.platform.android.login.model.XinydUserSession;
import com.bravalio.platform.android.ping.Ping;
import com.bravalio.platform.android.ping.PingResult;
import com.bravalio.platform.android.track.BigDataTrack;
import com.bravalio.platform.android.utils.XinydFileUtils;
import com.bravalio.platform.android.utils.XinydUtils;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.CookieManager;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLHandshakeException;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XinydNetwork {
    /**
     * Failure entries for init requests, appended by logNetworkErrorLog and by the ping thread in
     * makeRequest; reportNetworkErrorLog sends the whole array at once and then replaces it with
     * an empty one.
     */
    private static JSONArray errorLogs = new JSONArray();
    /**
     * Speed entries written by DownloadFromCDNTask when repeatDownload is set; testSpeedFromUrls
     * hands this array to its listener once all tasks end, then starts a new one.
     */
    private static JSONArray testSpeedResult = new JSONArray();
    /**
     * Set while a testSpeedFromUrls run is in progress, so a second call returns without running
     * anything and without calling its listener.
     */
    private static boolean isTesting = false;

    /**
     * CDN URL list stored by autoCheck; autoCheckCDN returns at once while it is null or empty.
     */
    private static JSONArray cdnArray;

    /**
     * Downloads one URL into a cache file named by the md5 of the URL, for about five seconds at
     * most, then reports timing and size; with repeatDownload it also records a speed in KB per
     * second into testSpeedResult.
     */
    public static class DownloadFromCDNTask implements Runnable {
        private String downloadUrl;
        /**
         * When false, an existing cache file ends the task with no request and no report; when
         * true, the file is deleted and fetched again and a speed entry is recorded.
         */
        private boolean repeatDownload = false;
        public DownloadFromCDNTask(String url) {
            this.downloadUrl = url;
        }

        public DownloadFromCDNTask(String url, boolean isTest) {
            this.downloadUrl = url;
            this.repeatDownload = isTest;
        }

        @Override
        public void run() {
            HttpURLConnection connection = null;
            InputStream in = null;
            FileOutputStream out = null;
            // A given URL always maps to the same cache file name, which is what lets an earlier
            // download be detected below.
            String fileName = XinydUtils.md5(downloadUrl);
            XinydUtils.logD("downloadFileForTestCDN url: " + downloadUrl);
            long startTime = System.currentTimeMillis();
            File cacheFile = XinydFileUtils.getLocalFile(Constant.activity, null, "", fileName);

            if (cacheFile.exists()) {
                // 本地已经存在缓存，不再继续下载
                if (repeatDownload) {
                    cacheFile.delete();
                } else {
                    return;
                }
            }
            try {
                URL url = new URL(downloadUrl);
                connection = (HttpURLConnection) url.openConnection();
                // Both timeouts are 5 seconds, matching the 5-second cap on total read time below,
                // so a stalled server ends in the catch block instead of hanging.
                connection.setConnectTimeout(5000);
                connection.setReadTimeout(5000);
                in = connection.getInputStream();

                // 打开一个输出流，将服务器返回的文件内容写入本地文件
                out = new FileOutputStream(cacheFile);
                // 定义临时变量和读取数据的缓冲区
                byte[] buffer = new byte[1024];
                // The elapsed check runs before each write, so a chunk read after 5 seconds is
                // dropped and the file holds only what arrived in time; a cut-short file then
                // gives a lower measured speed.
                int length;
                // 从输入流中读取数据
                while ((length = in.read(buffer)) != -1) {
                    // 判断是否已经超过5秒
                    if (System.currentTimeMillis() - startTime > 5000) {
                        // 超过5秒，只写入部分数据
                        break;
                    }
                    // 将读取到的数据写入输出流
                    out.write(buffer, 0, length);
                }
                // endTime is taken after the loop and startTime before the cache check, so the
                // measured time includes connecting as well as reading.
                long endTime = System.currentTimeMillis();
                XinydUtils.logE("file length: " + cacheFile.length());
                XinydUtils.logE("startTime: " + startTime);
                XinydUtils.logE("endTime: " + endTime);

                // fileKBLength is whole kilobytes by integer division: 2,560,000 bytes read in 4.0
                // seconds gives 2500 / 4.0 = 625.00, while a file under 1024 bytes gives speed 0.
                if (repeatDownload) {
                    //计算速度
                    long fileKBLength = cacheFile.length() / 1024;
                    double downloadTime = (endTime - startTime) / 1000.0; // use 1000.0 to ensure double precision
                    double speed = fileKBLength / downloadTime;
                    XinydUtils.logE("fileKBLength: " + fileKBLength);
                    XinydUtils.logE("downloadTime: " + downloadTime);
                    XinydUtils.logE("speed: " + speed);
                    JSONObject result = new JSONObject();
                    result.put("url", downloadUrl);
                    // Success stores the speed as a two-decimal string while the failure path
                    // stores the number 0, so readers of testSpeedResult see both types.
                    result.put("speed", String.format("%.2f", speed));
                    testSpeedResult.put(result);
                }

                // 上报CDN的网络情况
                long responseTime = endTime - startTime;
                // contentLength is the number of bytes actually written, which is less than the
                // server's size whenever the 5-second cap stopped the read.
                long contentLength = cacheFile.length();
                // Log id 995 is used for speed-test runs and 996 for plain checks, on both the
                // success and the failure path.
                int logId = repeatDownload ? 995 : 996;
                uploadCDNMessage(downloadUrl, startTime, responseTime, contentLength, logId);
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure, including a timeout or an HTTP error status that makes
                // getInputStream throw, is still reported with zero response time and zero length
                // so the attempt is not lost.
                uploadCDNMessage(downloadUrl, startTime, 0, 0, repeatDownload ? 995 : 996);

                // Speed tests add a speed-0 entry on failure, so every URL that ran leaves one
                // entry in testSpeedResult.
                if (repeatDownload) {
                    try {
                        JSONObject result = new JSONObject();
                        result.put("url", downloadUrl);
                        result.put("speed", 0);
                        testSpeedResult.put(result);
                    } catch (Exception ex) {
                    }
                }
            } finally {
                // 关闭输出流
                try {
                    // The output stream is flushed before closing so that a partial download still
                    // reaches the cache file; close errors are only printed.
                    if (out != null) {
                        out.flush();
                        out.close();
                    }
                    if (in != null) {
                        in.close();
                    }
                    if (connection != null) {
                        connection.disconnect();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Builds one event with the device's first DNS server, the URL, size, duration, start time
         * and the target IP, then logs it to BigDataTrack under logId; any exception is printed
         * and swallowed.
         */
        private void uploadCDNMessage(String url, long startTime, long responseTime, long contentLength, int logId) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("dns_ip", getDnsFromIp()); // 手机当前的DNS(IP)
                jsonObject.put("target_domain", url);

                jsonObject.put("content_length", contentLength);
                jsonObject.put("response_time", responseTime);
                jsonObject.put("start_time", startTime);

                URL targetUrl = null;
                try {
                    targetUrl = new URL(url);
                } catch (MalformedURLException e) {
                    try {
                        targetUrl = new URL("http://" + url);
                    } catch (MalformedURLException ex) {
                        ex.printStackTrace();
                    }
                }
                if (targetUrl != null) {
                    jsonObject.put("target_ip", Ping.getTargetIP(targetUrl.getHost()));
                } else {
                    jsonObject.put("target_ip", url);
                }

                BigDataTrack.logGameLoginEvent(jsonObject.toString(), logId, "");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Asks the server on a background thread whether failed requests may be retried and stores the
     * answer in Constant.networkRetry, which checkAndRetry reads; a missing field counts as true
     * and a non-zero error code leaves the flag unchanged.
     */
    public static void phpServerCanRetry() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> params = new HashMap<>();
                makeRequest(params, "apis/sdk/need_timeout_retry", new XinydInterface.onRequestListener() {
                    @Override
                    public void onResult(int errorCode, String errorMsg, JSONObject result) {
                        XinydUtils.logD("makeRequest->errorCode: " + errorCode + " errorMsg: " + errorMsg + " result:" + (result != null ? result.toString() : "null"));

                        if (errorCode == 0) {
                            Constant.networkRetry = result.optBoolean("need_time_out_retry", true);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Public entry for a first attempt with no previous error. The request runs on the calling
     * thread, and Android forbids network access on the main thread, which is why the callers in
     * this class start a thread first.
     */
    public static void makeRequest(Map<String, String> params, String mid, XinydInterface.onRequestListener listener) {
        makeRequest(params, mid, "", listener);
    }

    /**
     * 入口方法：发起请求（自动处理异常、重试、域名切换等逻辑）
     */
    private static void makeRequest(Map<String, String> params, String mid, String exceptionName, XinydInterface.onRequestListener listener) {
        // A null listener makes the request a no-op, because every outcome is delivered only
        // through it.
        if (listener == null){
            return;
        }

        // 前置检查：域名或接口路径为空，直接返回错误
        if (TextUtils.isEmpty(Constant.platformURL) || TextUtils.isEmpty(mid)) {
            // An unset host or path fails with -10000 before any network check; this is also where
            // a fallback switch to an empty host ends.
            SDKLog.writeTOFile("域名或接口路径为空, platformURL: " + Constant.platformURL + ", mid: " + mid, mid, SDKLog.Level.ERROR);
            logNetworkErrorLog(Constant.platformURL, -10000, "域名或接口路径为空", mid);
            listener.onResult(-10000, "-10000_Empty domain or API path", null);
            return;
        }

        // exceptionName is empty on the first try and the previous attempt's error code as text on
        // retries; makeRequestWithException sends it as the X-Sdk-Error header.
        makeRequestWithException(params, mid, exceptionName, new XinydInterface.onRequestListener() {
            @Override
            public void onResult(int errorCode, String errorMsg, JSONObject result) {
                // A non-null result means the server answered with an error_code, even a non-zero
                // one, so it goes straight to the caller with no retry; only transport, HTTP and
                // format failures reach checkAndRetry.
                if (null != result) {
                    listener.onResult(errorCode, errorMsg, result);
                } else {
                    SDKLog.writeTOFile("请求失败 errorCode: " + errorCode +", url: " + Constant.platformURL + ", mid: " + mid, mid, SDKLog.Level.ERROR);

                    // For init calls a 3-packet ping of the current host runs on a new thread and
                    // its entry joins errorLogs before checkAndRetry, so a later report includes
                    // it; the retry and the listener call then also happen on that thread.
                    if (mid.contains("apis/sdk/init")) { // 只有接口路径包含 init，才需要测试 IP 和 ping 值
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Ping ping = new Ping();
                                    PingResult pr = ping.ping(Constant.platformURL, 3);
                                    JSONObject jsonObject = new JSONObject();
                                    jsonObject.put("target_domain", Constant.platformURL); // 请求失败的域名
                                    jsonObject.put("dns_ip", getDnsFromIp()); // 手机当前的DNS(IP)
                                    if (pr != null) {
                                        jsonObject.put("target_ip", String.valueOf(pr.getTargetIp())); // 请求失败的ip
                                        jsonObject.put("loss_rate", String.valueOf(pr.getLossRate())); // ping丢包率
                                        jsonObject.put("delay", String.valueOf(pr.getAverageDelay())); // ping的平均时延
                                    }
                                    errorLogs.put(jsonObject);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // isLogErrorLog is true only on this init path, so only init
                                // failures send errorLogs when the chain gives up.
                                checkAndRetry(errorCode, errorMsg, params, mid, true, listener);
                            }
                        }).start();
                    } else {
                        checkAndRetry(errorCode, errorMsg, params, mid, false, listener);
                    }
                }
            }
        });
    }

    /**
     * Decides after a failed attempt whether to stop with a specific code or to move
     * Constant.platformURL one step along the fallback chain and call makeRequest again. The chain
     * for the current platform list runs: first entry, then second entry, then an IP from a Google
     * DNS lookup of the last entry; once the URL matches neither of the first two entries, -9991
     * ends it. Each retry is a nested call, so depth is bounded by that chain.
     */
    private static void checkAndRetry(int errorCode, String errorMsg, Map<String, String> params, String mid, boolean isLogErrorLog, XinydInterface.onRequestListener listener) {
        // 1. 检查网络连接
        if (getNetworkStatus().equals("no_network")) {
            if (listener != null) {
                listener.onResult(-9992, "-9992_Network unavailable", null);
            }
            return;
        }

        // 2. 检查自动重试开关
        if (!Constant.networkRetry) {
            if (isLogErrorLog){
                reportNetworkErrorLog();
            }

            if (listener != null) {
                listener.onResult(errorCode, errorMsg, null);
            }
            return;
        }

        // 4. 检查是否处理成功
        if (!isJson(errorMsg)) {
            String[] parts = errorMsg != null ? errorMsg.split("_") : new String[0];
            String msg = parts.length == 2 ? parts[1] : "";
            if ("Processed".equals(msg)) {
                if (listener != null) {
                    listener.onResult(errorCode, errorMsg, null);
                }
                return;
            }
        }

        // send_pub_msg 接口不重试
        if ("apis/sdk/send_pub_msg".equals(mid)) {
            if (listener != null) {
                listener.onResult(errorCode, errorMsg, null);
            }
            return;
        }

        // 5. 获取域名列表
        ArrayList<String> urls = XinydConfig.platformMap.get(Constant.platformName);
        if (urls == null || urls.size() == 0) {
            SDKLog.writeTOFile("找不到域名列表, platformName: " + Constant.platformName + ", mid: " + mid, mid, SDKLog.Level.ERROR);
            if (isLogErrorLog){
                reportNetworkErrorLog();
            }

            if (listener != null) {
                listener.onResult(-9991, "-9991_Domain list not found", null);
            }
            return;
        }

        // 6. 切换域名
        try {
            // The class lock keeps two failing requests from reading and rewriting
            // Constant.platformURL at once; the blocking Google DNS lookup runs inside it, so
            // other switches wait for it.
            synchronized (XinydNetwork.class) {
                String httpsUrl = Constant.platformURL.replace("http://", "https://");
                String mainUrl = urls.get(0);
                String origUrl = "";
                if (urls.size() > 1) {
                    origUrl = urls.get(1);
                }
                if (httpsUrl.equals(mainUrl)) {
                    // With a single-entry list origUrl stays empty, so the next makeRequest stops
                    // with -10000 for an empty host.
                    Constant.platformURL = origUrl;
                } else if (httpsUrl.equals(origUrl)) {
                    // Google DNS 解析
                    String googleDNS = getGoogleDNS();
                    if (TextUtils.isEmpty(googleDNS)) {
                        SDKLog.writeTOFile("Google DNS 获取失败, url: " + Constant.platformURL + ", mid: " + mid, mid, SDKLog.Level.ERROR);
                        if (isLogErrorLog){
                            reportNetworkErrorLog();
                        }

                        if (listener != null) {
                            listener.onResult(-9997, "-9997_Google DNS retrieval failed", null);
                        }
                        return;
                    }
                    Constant.platformURL = "https://" + googleDNS + "/";
                } else {
                    SDKLog.writeTOFile("已无域名可换 (IP直连失败), url: " + Constant.platformURL + ", mid: " + mid, mid, SDKLog.Level.ERROR);
                    if (isLogErrorLog){
                        reportNetworkErrorLog();
                    }

                    if (listener != null) {
                        listener.onResult(-9991, "-9991_No_alternative_domains_available ", null);
                    }
                    return;
                }
            }
        } catch (Exception e) {
            // Any exception during the switch, such as a null platformURL, ends the chain with
            // -9990 and does not send errorLogs.
            SDKLog.writeTOFile("域名切换未知错误, mid: " + mid + ", " + e.getMessage(), mid, SDKLog.Level.ERROR);
            if (listener != null) {
                listener.onResult(-9990, "-9990_Domain switch unknown error", null);
            }
            return;
        }

        // 7. 递归重试请求
        makeRequest(params, mid, String.valueOf(errorCode), listener);
    }

    /**
     * 发起请求：每次请求都会通过 getmicTime 获取最新时间作为 rtime，并通过 XinydEncrypt.getHttpRKey 生成 rkey
     */
    private static void makeRequestWithException(Map<String, String> params, String mid, String exceptionName, XinydInterface.onRequestListener listener) {
        // 1. 检查网络连接
        if (getNetworkStatus().equals("no_network")) {
            SDKLog.writeTOFile("无网络连接, mid: " + mid, mid, SDKLog.Level.ERROR);

            logNetworkErrorLog(Constant.platformURL, -9992, "无网络连接", mid);
            if (null != listener) {
                listener.onResult(-9992, "-9992_Network unavailable", null);
            }
            return;
        }

        // Every outcome calls the listener once with a null result, except a parsed body
        // containing error_code, which is passed on with its own code and message.
        JSONObject jsonObject;
        try {
            // addParamToPayload fills params in place, so a retry through checkAndRetry reuses the
            // same map and gets a fresh rtime, rkey and sign over the already filled keys.
            jsonObject = addParamToPayload(params);
        } catch (Exception ex) {
            SDKLog.writeTOFile("请求参数序列化异常, mid: " + mid + ", " + ex.getMessage(), mid, SDKLog.Level.ERROR);
            logNetworkErrorLog(Constant.platformURL, -9993, "请求参数序列化异常: " + ex.getMessage(), mid);

            if (null != listener) {
                listener.onResult(-9993, "-9993_Serialization failed for request parameters", null);
            }
            return;
        }

        // 构建Cookie管理器
        CookieManager handler = new CookieManager();

        // url is captured once, so the logs and error entries of this attempt name the host it
        // used even if another thread switches Constant.platformURL meanwhile.
        String url = Constant.platformURL;
        HttpURLConnection connection = null;
        BufferedOutputStream out = null;
        InputStream responseStream = null;
        try {
            URL postUrl = new URL(url + mid);
            connection = (HttpURLConnection) postUrl.openConnection();
            // Ten-second connect and read timeouts; a read timeout surfaces as
            // SocketTimeoutException and maps to -9995 below.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setRequestProperty("Connection", "Keep-Alive");
            connection.setRequestProperty("xyd-device-id", Constant.deviceID);
            if (!TextUtils.isEmpty(exceptionName)) {
                connection.setRequestProperty("X-Sdk-Error", exceptionName);
            }
            // 设置 Cookie
            String cookie = "";
            // The Cookie header is always sent, empty unless the current user's session has all
            // four of SID, token, UID and name.
            if (Constant.currentUser != null) {
                XinydUserSession userSession = Constant.currentUser.getUserSession();
                if (!TextUtils.isEmpty(userSession.getSID()) &&
                        !TextUtils.isEmpty(userSession.getToken()) &&
                        !TextUtils.isEmpty(userSession.getUID()) &&
                        !TextUtils.isEmpty(userSession.getUNAME())) {
                    cookie = "QQWSID=" + userSession.getSID() +
                            ";QQWTOKEN=" + userSession.getToken() +
                            ";QQWUID=" + userSession.getUID() +
                            ";QQWUNAME=" + userSession.getUNAME();
                }
            }
            connection.setRequestProperty("Cookie", cookie);

            connection.connect();

            // The body is written only after connect(), and closing the stream ends the request
            // body before the response is read.
            out = new BufferedOutputStream(connection.getOutputStream());
            // 直接写入构造好的参数（包含 rtime 与 rkey）
            String requestPayload = String.valueOf(jsonObject);
            XinydUtils.logD(postUrl.toString() + " : " + requestPayload);
            out.write(requestPayload.getBytes("UTF-8"));
            out.flush();
            out.close();

            // 获取响应头中的 Cookie
            handler.put(postUrl.toURI(), connection.getHeaderFields());
            List<HttpCookie> cookies = handler.getCookieStore().getCookies();
            for (HttpCookie c : cookies) {
                setCookie(c.toString());
            }

            int code = connection.getResponseCode();
            // Any 2xx status reads the body; other statuses read the error stream only to log it,
            // and the caller receives the HTTP status as the code.
            if (code / 100 == 2) {
                responseStream = connection.getInputStream();
            } else {
                InputStream errorStream = connection.getErrorStream();
                String errorBody = "";
                if (errorStream != null) {
                    errorBody = readInputStream(errorStream);
                }
                SDKLog.writeTOFile(url + mid + ": HTTP错误码 " + getHttpResponseCode(code, connection, "HTTP error") + ", body: " + errorBody, mid, SDKLog.Level.ERROR);
                logNetworkErrorLog(url, code, "HTTP错误码: " + getHttpResponseCode(code, connection, "HTTP error") + ", body: " + errorBody, mid);
                if (null != listener) {
                    listener.onResult(code, getHttpResponseCode(code, connection, "HTTP error"), null);
                }
                return;
            }

            String body = readInputStream(responseStream);
            // -9998 is shared by an empty body and the general exception path below, so only the
            // log text tells them apart.
            if (TextUtils.isEmpty(body)) {
                SDKLog.writeTOFile(url + mid + ": 响应体为空", mid, SDKLog.Level.ERROR);
                logNetworkErrorLog(url, -9998, "响应体为空", mid);
                if (null != listener) {
                    listener.onResult(-9998, getHttpResponseCode(-9998, connection, "Empty response body"), null);
                }
                return;
            }
            try {
                JSONObject json = new JSONObject(body);
                // error_code decides what counts as a server answer: with it the parsed object is
                // passed on even for non-zero codes, and optInt falls back to -1 for a non-numeric
                // value.
                if (json.has("error_code")) {
                    int errorCode = json.optInt("error_code", -1);
                    String errorMsg = json.optString("error_msg", "");
                    if (null != listener) {
                        listener.onResult(errorCode, errorMsg, json);
                    }
                } else {
                    SDKLog.writeTOFile(url + mid + ": 返回格式不标准，无 error_code, body: " + body, mid, SDKLog.Level.ERROR);
                    logNetworkErrorLog(url, -9996, "返回格式不标准，无 error_code, body: " + body, mid);
                    if (null != listener) {
                        listener.onResult(-9996, getHttpResponseCode(-9996, connection, "Missing error_code in response"), null);
                    }
                }
            } catch (JSONException e) {
                SDKLog.writeTOFile(url + mid + ": 字符串转 JSON 失败, body: " + body, mid, SDKLog.Level.ERROR);
                logNetworkErrorLog(url, -9994, "字符串转 JSON 失败, body: " + body, mid);
                if (null != listener) {
                    listener.onResult(-9994, getHttpResponseCode(-9994, connection, "Response is not JSON"), null);
                }
                return;
            }
        } catch (SSLHandshakeException e) {
            // An SSL handshake failure maps to -9999; the message handed to the listener uses the
            // connection's HTTP status if one can still be read, otherwise -9999.
            SDKLog.writeTOFileLog(url + mid + ": SSL证书验证失败, " + getExceptionAllInfo(e), mid);
            logNetworkErrorLog(url, -9999, "SSL证书验证失败: " + e.getMessage(), mid);
            if (null != listener) {
                listener.onResult(-9999, getHttpResponseCode(-9999, connection, "SSL certificate error"), null);
            }
        } catch (SocketTimeoutException e) {
            SDKLog.writeTOFileLog(url + mid + ": 请求超时, " + getExceptionAllInfo(e), mid);
            logNetworkErrorLog(url, -9995, "请求超时: " + e.getMessage(), mid);
            if (null != listener) {
                listener.onResult(-9995, getHttpResponseCode(-9995, connection, "Request timeout"), null);
            }
        } catch (Exception e) {
            SDKLog.writeTOFileLog(url + mid + ": 其他异常, " + getExceptionAllInfo(e), mid);
            logNetworkErrorLog(url, -9998, "其他异常: " + e.getMessage(), mid);
            if (null != listener) {
                listener.onResult(-9998, getHttpResponseCode(-9998, connection, "Unknown exception"), null);
            }
        } finally {
            try {
                // Closing is repeated here for paths that returned or threw early; out was already
                // closed on success, and all close errors are ignored.
                if (responseStream != null) {
                    responseStream.close();
                }
                if (out != null) {
                    out.flush();
                    out.close();
                }
                if (connection != null) {
                    connection.disconnect();
                }
            } catch (Exception e) {
                // 忽略关闭流的异常
            }
        }
    }

    /**
     * 将 params 与公共参数添加到 payload 中，并生成 sign 字段。
     * 生成 sign 时基于排序后的参数。
     */
    private static JSONObject addParamToPayload(Map<String, String> params) {
        // Common fields are filled only where the caller gave none, so explicit values win;
        // os_type, rtime and rkey are always overwritten.
        if (!params.containsKey("device_id")) {
            params.put("device_id", Constant.deviceID);
        }

        if (!params.containsKey("game_id")) {
            params.put("game_id", String.valueOf(Constant.gameID));
        }

        if (!params.containsKey("lang")) {
            params.put("lang", Constant.language);
        }

        if (!params.containsKey("sdk_version")) {
            // sdk_version is a fixed literal, the same one reportNetworkErrorLog sends.
            params.put("sdk_version", "2.260710.1");
        }

        if (!params.containsKey("app_version") && !TextUtils.isEmpty(Constant.appVersion)) {
            params.put("app_version", Constant.appVersion);
        }

        if (!params.containsKey("attribute_lang") && !TextUtils.isEmpty(Constant.attributeLang)) {
            params.put("attribute_lang", Constant.attributeLang);
        }

        if (!params.containsKey("package_name") && !TextUtils.isEmpty(Constant.packageName)) {
            params.put("package_name", Constant.packageName);
        }

        if (!params.containsKey("player_id") && !TextUtils.isEmpty(Constant.currentPlayerID)) {
            params.put("player_id", Constant.currentPlayerID);
        }

        if (!params.containsKey("system_lang")) {
            params.put("system_lang", Locale.getDefault().toString());
        }

        if (!params.containsKey("uid") && null != Constant.currentUser && !TextUtils.isEmpty(Constant.currentUser.getUserID())) {
            params.put("uid", Constant.currentUser.getUserID());
        }

        params.put("os_type", "android");

        // === 生成时间与密钥 ===
        String rtime = getmicTime();
        // rkey is derived from this rtime by XinydEncrypt.getHttpRKey, so each attempt carries a
        // new matching pair.
        String rkey = XinydEncrypt.getHttpRKey(rtime);

        params.put("rtime", rtime);
        params.put("rkey", rkey);

        List<NameValuePair> nvps = new ArrayList<>();
        // Get all the keys in the Map
        Set<String> keys = params.keySet();
        // Convert keys to an Object array
        Object[] keysArray = keys.toArray();
        // Keys are sorted in natural String order before signing, so the signature does not depend
        // on HashMap order: {b=2, a=1} is signed as a=1&b=2.
        Arrays.sort(keysArray);
        for (Object key : keysArray) {
            String value = params.get(key);
            // Null or empty values sign and serialise as empty strings, giving text such as
            // a=&b=2.
            if (TextUtils.isEmpty(value)) {
                value = "";
            }
            nvps.add(new BasicNameValuePair(String.valueOf(key), value));
        }

        // Formatting and then URL-decoding leaves plain key=value pairs joined by &, so the md5 is
        // taken over raw values rather than their percent-encoded form.
        String str = URLEncodedUtils.format(nvps, "utf-8");
        str = URLDecoder.decode(str);

        String sign = XinydUtils.md5(str);

        JSONObject jsonParams = new JSONObject();
        try {
            // The JSON body carries the same keys and values as the signed text, plus sign itself,
            // which is not part of what it signs.
            for (String key : keys) {
                String value = params.get(key);
                if (TextUtils.isEmpty(value)) {
                    value = "";
                }
                jsonParams.put(key, value);
            }
            jsonParams.put("sign", sign);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonParams;
    }

    /**
     * Builds a microsecond-scale stamp: wall-clock milliseconds times 1000, plus the
     * sub-millisecond part of nanoTime in microseconds. With 5,000 ms and nanoTime ending in
     * 456,789 ns, the remainder is 456,789, divided by 1000 gives 456, and the result is 5,000,000
     * + 456 = 5,000,456.
     */
    public static String getmicTime() {
        long millis = System.currentTimeMillis() * 1000L;
        long nanoTime = System.nanoTime();
        long timeStamp = millis + (nanoTime - nanoTime / 1000000 * 1000000) / 1000;
        return String.valueOf(timeStamp);
    }

    /**
     * Reads the stream as text in the default charset line by line and joins the lines with no
     * separator, so a multi-line body comes back as one line; the stream is closed here and null
     * gives an empty string.
     */
    public static String readInputStream(InputStream in) throws IOException {
        if (null == in) {
            return "";
        }

        StringBuilder builder = new StringBuilder();
        BufferedReader reader = new BufferedReader(new InputStreamReader(in), 1024);
        String line;
        while ((line = reader.readLine()) != null) {
            builder.append(line);
        }
        in.close();
        return builder.toString();
    }

    /**
     * HttpCookie.toString gives name=value, such as QQWSID=abc, and the part after the first =
     * becomes the matching session field; other cookie names are ignored, and nothing happens with
     * no logged-in user.
     */
    private static void setCookie(String strCookie) {
        if (null == Constant.currentUser) {
            return;
        }
        XinydUserSession userSession = Constant.currentUser.getUserSession();
        if (strCookie.contains("QQWSID")) {
            userSession.setSID(strCookie.split("=")[1]);
        } else if (strCookie.contains("QQWUID")) {
            userSession.setUID(strCookie.split("=")[1]);
        } else if (strCookie.contains("QQWUNAME")) {
            userSession.setUNAME(strCookie.split("=")[1]);
        } else if (strCookie.contains("QQWTOKEN")) {
            userSession.setTOKEN(strCookie.split("=")[1]);
        }
    }

    /**
     * Looks up the host of the last URL in the platform list through Google's public
     * DNS-over-HTTPS JSON API and returns the data field of the last Answer record, or empty on
     * any failure, including a missing list or no Answer array. The 1-second timeouts keep this
     * short because it runs while holding the class lock in checkAndRetry.
     */
    private static String getGoogleDNS() {
        String googleDNS = "";
        try {
            ArrayList<String> urls = XinydConfig.platformMap.get(Constant.platformName);
            String url = urls.get(urls.size() - 1);
            URL platformURL = new URL(url);
            String platformHost = platformURL.getHost();

            String googleDnsUrl = "https://dns.google/resolve?name=" + platformHost + "&type=A";
            URL googleURL = new URL(googleDnsUrl);
            HttpURLConnection connection = (HttpURLConnection) googleURL.openConnection();
            connection.setConnectTimeout(1000);
            connection.setReadTimeout(1000);
            connection.setRequestMethod("GET");
            connection.connect();
            InputStream inputStream = connection.getInputStream();

            String response = readInputStream(inputStream);
            JSONObject responseObj = new JSONObject(response);
            JSONArray answer = responseObj.optJSONArray("Answer");
            for (int i = 0; i < answer.length(); i++) {
                JSONObject answerObj = answer.getJSONObject(i);
                googleDNS = answerObj.optString("data", "");
            }
        } catch (Exception e) {
        }
        return googleDNS;
    }

    /**
     * Adds one entry to errorLogs, only for paths containing apis/sdk/init, holding the code,
     * message, device DNS and target IP of the host.
     */
    private static void logNetworkErrorLog(String url, int errorCode, String message, String path) {
        if (!path.contains("apis/sdk/init")) { // 只有接口路径包含 init，才需要测试 IP 和 ping 值
            return;
        }

        try {
            // 存入error日志JSONArray
            JSONObject entry = new JSONObject();
            entry.put("target_domain", url); // 请求失败的域名
            entry.put("response_code", errorCode); // 请求接口的状态码
            entry.put("response_body", message); // 请求接口的错误内容
            entry.put("dns_ip", getDnsFromIp()); // 手机当前的DNS(IP)

            String domain = "";
            if (!TextUtils.isEmpty(url)) {
                if (url.contains("https://")) {
                    domain = url.substring(8, url.length() - 1);
                }
                String targetIP = Ping.getTargetIP(domain);
                if (TextUtils.isEmpty(targetIP)) {
                    entry.put("target_ip", domain);
                } else {
                    entry.put("target_ip", targetIP);
                }
            } else {
                entry.put("target_ip", "");
            }
            errorLogs.put(entry);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends everything in errorLogs as one message string inside a one-element data array of type
     * web_connect through SdkReport, and starts a new errorLogs so entries go out only once.
     */
    private static void reportNetworkErrorLog() {
        Map<String, String> paraMap = new HashMap<>();
        paraMap.put("type", "web_connect");
        paraMap.put("device_id", Constant.deviceID);
        paraMap.put("game_id", String.valueOf(Constant.gameID));
        paraMap.put("sdk_version", "2.260710.1");
        paraMap.put("package_name", Constant.packageName);

        JSONObject obj;
        try {
            obj = new JSONObject();
            obj.put("message", errorLogs.toString());
            errorLogs = new JSONArray();
            JSONArray array = new JSONArray();
            array.put(obj);
            paraMap.put("data", array.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        SdkReport.receiveSdkErrorInfo(paraMap);
    }

    /**
     * Returns the first DNS server found, trying the getprop listing first and ConnectivityManager
     * second; empty when neither finds one.
     */
    public static String getDnsFromIp() {
        String[] dnsServers = getDnsFromCmd();
        if (dnsServers == null || dnsServers.length == 0) {
            dnsServers = getDnsFromConnectionManager(Constant.activity);
        }

        if (dnsServers.length > 0) {
            return dnsServers[0];
        }
        return "";
    }

    private static String[] getDnsFromCmd() {
        List<String> dnsServers = new ArrayList<>();

        try {
            // Runs getprop and parses lines of the form [name]: [value], keeping values of
            // properties whose name ends in .dns or .dns1 to .dns4, in the order getprop prints
            // them.
            Process process = Runtime.getRuntime().exec("getprop");
            try (InputStream inputStream = process.getInputStream();
                 BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream))) {

                String line;
                while ((line = reader.readLine()) != null) {

                    int indexOfColon = line.indexOf("]: [");
                    if (indexOfColon == -1) {
                        continue;
                    }

                    String property = line.substring(1, indexOfColon);

                    if (!(property.endsWith(".dns") || property.endsWith(".dns1") ||
                            property.endsWith(".dns2") || property.endsWith(".dns3") ||
                            property.endsWith(".dns4"))) {
                        continue;
                    }

                    String value = line.substring(indexOfColon + 4, line.length() - 1);
                    try {
                        // Each value passes through InetAddress.getByName to become an address
                        // string; a value that fails to resolve is skipped.
                        InetAddress address = InetAddress.getByName(value);
                        String hostAddress = address.getHostAddress();
                        if (!hostAddress.isEmpty()) {
                            dnsServers.add(hostAddress);
                        }
                    } catch (Exception e) {
                        // 解析失败
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return dnsServers.toArray(new String[0]);
    }

    /**
     * Collects DNS servers from every network whose type equals the active network's type, so on
     * Wi-Fi all Wi-Fi networks contribute; empty when context is null or no network is active.
     */
    private static String[] getDnsFromConnectionManager(Context context) {
        List<String> dnsServers = new LinkedList<>();

        if (context == null) {
            return dnsServers.toArray(new String[0]);
        }

        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {

            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetworkInfo == null) {
                return dnsServers.toArray(new String[0]);
            }

            Network[] networks = connectivityManager.getAllNetworks();
            for (Network network : networks) {
                NetworkInfo networkInfo = connectivityManager.getNetworkInfo(network);
                if (networkInfo != null && networkInfo.getType() == activeNetworkInfo.getType()) {
                    LinkProperties linkProperties = connectivityManager.getLinkProperties(network);
                    List<InetAddress> addresses = linkProperties.getDnsServers();
                    for (InetAddress address : addresses) {
                        dnsServers.add(address.getHostAddress());
                    }
                }
            }
        }

        if (dnsServers.isEmpty()) {
            return new String[]{};
        } else {
            return dnsServers.toArray(new String[dnsServers.size()]);
        }
    }

    /**
     * Builds the code_text message used by listeners and by the Processed check in checkAndRetry.
     * With a connection, its HTTP status replaces code and an X-Backend-Status header replaces
     * defaultInfo, so status 502 without the header gives 502_HTTP error; if reading the status
     * throws, the passed values stay, giving -9995_Request timeout.
     */
    private static String getHttpResponseCode(int code, HttpURLConnection connection, String defaultInfo) {
        String message = defaultInfo;
        try {
            if (connection != null) {
                code = connection.getResponseCode(); // HTTP响应码
                message = connection.getHeaderField("X-Backend-Status"); // 后端状态信息
                if (TextUtils.isEmpty(message)) {
                    message = defaultInfo;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return code + "_" + message; // 格式：响应码_信息
    }

    /**
     * Captures the full stack trace text of ex, as printStackTrace would print it, for the log
     * file.
     */
    public static String getExceptionAllInfo(Exception ex) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        PrintStream ps = new PrintStream(baos);
        ex.printStackTrace(ps);
        String errorStr = new String(baos.toByteArray());
        ps.close();
        try {
            baos.close();
        } catch (Exception e) {
        }
        return errorStr;
    }

    public static String getExceptionName(Exception ex) {
        return ex.getClass().getName();
    }

    /**
     * True only when the text parses as a JSON object; arrays and plain strings give false.
     */
    public static boolean isJson(String json) {
        try {
            new JSONObject(json);
        } catch (JSONException ex) {
            return false;
        }
        return true;
    }

    /**
     * On a new thread sends message as a game_connect report through SdkReport, adding the URL,
     * its target IP and the device DNS when a URL is given.
     */
    public static void reportMessageToBackupPlatform(String message, String url, boolean isLog2) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonObject = new JSONObject();

                    URL parsedUrl = null;
                    if (url != null) {
                        try {
                            parsedUrl = new URL(url);
                        } catch (MalformedURLException e) {
                            try {
                                parsedUrl = new URL("http://" + url);
                            } catch (MalformedURLException ex) {
                                ex.printStackTrace();
                            }
                        }
                        jsonObject.put("target_domain", url);
                        if (parsedUrl != null) {
                            jsonObject.put("target_ip", Ping.getTargetIP(parsedUrl.getHost()));
                        }
                    }

                    jsonObject.put("message", message == null ? "" : message);

                    // dns_ip is added only for a non-empty URL, so message-only reports carry just
                    // the message.
                    if (!TextUtils.isEmpty(url)) {
                        jsonObject.put("dns_ip", getDnsFromIp());
                    }

                    JSONArray array = new JSONArray();
                    array.put(jsonObject);
                    Map<String, String> paraMap = new HashMap<>();
                    paraMap.put("type", "game_connect");
                    paraMap.put("device_id", Constant.deviceID);
                    paraMap.put("game_id", String.valueOf(Constant.gameID));
                    paraMap.put("data", String.valueOf(array));
                    SdkReport.receiveSdkErrorInfo(paraMap);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    public static void reportMessageToBackupPlatform(String message, boolean isLog2) {
        reportMessageToBackupPlatform(message, null, isLog2);
    }

    /**
     * The single-argument form passes isLog2 as true and no URL.
     */
    public static void reportMessageToBackupPlatform(String message) {
        reportMessageToBackupPlatform(message, true);
    }

    /**
     * Fetches the recommended CDN string on a background thread; code 0 passes the cdn field,
     * empty if missing, to onSuccessed, and anything else passes errorMsg to onFailed, on
     * whichever thread makeRequest ends on.
     */
    public static void recommendedCDN(XinydInterface.onRecommendedCDNListener listener){
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> params = new HashMap<>();
                makeRequest(params, "apis/sdk/account/get_recommended_cdn", new XinydInterface.onRequestListener() {
                    @Override
                    public void onResult(int errorCode, String errorMsg, JSONObject result) {
                        if (errorCode == 0){
                            String cdnString = result.optString("cdn", "");
                            listener.onSuccessed(cdnString);
                        }else {
                            listener.onFailed(errorMsg);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * On a new thread wraps message in an SDKErrorData entry and sends it through SdkReport under
     * the caller's type; failures go to the exception log.
     */
    public static void reportTPLoginError(String message, String type){
        new Thread() {
            @Override
            public void run() {
                try {
                    Map<String, String> paraMap = new HashMap<>();
                    JSONArray array = new JSONArray();
                    SDKErrorData errorData = new SDKErrorData();
                    errorData.setMessage(message);
                    array.put(errorData.toJson());
                    paraMap.put("type", type);
                    paraMap.put("device_id", Constant.deviceID);
                    paraMap.put("data", String.valueOf(array));
                    SdkReport.receiveSdkErrorInfo(paraMap);
                } catch (Exception e) {
                    SDKLog.writeExceptionLog(e);
                }
            }
        }.start();
    }

    /**
     * Returns mobile, WiFi or no_network, and requests compare only against no_network. On Android
     * 10 and later the active network must report internet capability and anything not cellular,
     * such as Ethernet, counts as WiFi; earlier versions use NetworkInfo and its connected state.
     */
    public static String getNetworkStatus() {
        Context context = Constant.activity;
        // With no activity context set, requests fail with -9992 as if offline.
        if (context == null) {
            return "no_network";
        }

        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            try {
                NetworkCapabilities networkCapabilities;
                Network activeNetwork = connectivityManager.getActiveNetwork();
                if (activeNetwork != null) {
                    networkCapabilities = connectivityManager.getNetworkCapabilities(activeNetwork);
                } else {
                    networkCapabilities = null;
                }
                if (networkCapabilities != null && networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
                    if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                        return "mobile";
                    } else {
                        return "WiFi";
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            NetworkInfo networkInfo;
            try {
                networkInfo = connectivityManager.getActiveNetworkInfo();
                if (networkInfo != null && networkInfo.isConnected()) {
                    if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                        return "mobile";
                    } else {
                        return "WiFi";
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "no_network";
    }

    /**
     * Starts the http, ping and tcp probes from one config object and only stores the cdn list;
     * CDN downloads run later, when autoCheckCDN is called. Missing keys give null arrays, which
     * each probe ignores.
     */
    public static void autoCheck(JSONObject jsonObject){
        if (null == jsonObject){
            return;
        }

        try {
            JSONArray httpArray = jsonObject.optJSONArray("http");
            JSONArray pingArray = jsonObject.optJSONArray("ping");
            JSONArray cdn = jsonObject.optJSONArray("cdn");
            JSONArray tcpArray = jsonObject.optJSONArray("tcp");

            autoCheckHttp(httpArray);
            autoCheckPing(pingArray);
            cdnArray = cdn;
            autoCheckTcp(tcpArray);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void autoCheckHttp(JSONArray array){
        if (null == array){
            return;
        }

        if (array.length() == 0) {
            return;
        }

        // Null or empty lists never reach HttpTTFBTester, and autoCheckTcp applies the same rule
        // to TCPTester.
        HttpTTFBTester.testHttpTTFB(array);
    }

    public static void autoCheckTcp(JSONArray array){
        if (null == array){
            return;
        }

        if (array.length() == 0) {
            return;
        }

        TCPTester.testTCPConnect(array);
    }

    /**
     * Pings each host once on a single background thread, one after another, and logs each result
     * under id 997; when the ping yields nothing, the entry records the target IP, or the host
     * itself, with error network_error.
     */
    public static void autoCheckPing(JSONArray array){
        if (null == array){
            return;
        }

        if (array.length() == 0) {
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    for (int i = 0; i < array.length(); i++) {
                        try {
                            String url = array.getString(i);
                            // Empty strings and failures for one entry are skipped without
                            // stopping the rest of the list.
                            if (TextUtils.isEmpty(url)) {
                                continue;
                            }

                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("dns_ip", getDnsFromIp()); // 手机当前的DNS(IP)
                            jsonObject.put("target_domain", url);
                            try {
                                Ping ping = new Ping();
                                PingResult pingResult = ping.ping(url, 1);
                                if (null != pingResult) {
                                    jsonObject.put("target_ip", pingResult.getTargetIp());
                                    jsonObject.put("loss_rate", String.valueOf(pingResult.getLossRate()));
                                    jsonObject.put("delay", pingResult.getAverageDelay());
                                } else {
                                    String targetIP = Ping.getTargetIP(url);
                                    if (TextUtils.isEmpty(targetIP)) {
                                        jsonObject.put("target_ip", url);
                                    } else {
                                        jsonObject.put("target_ip", targetIP);
                                    }
                                    jsonObject.put("error", "network_error");
                                }

                                // 写日志
                                XinydUtils.logD("997 pin result: " + jsonObject.toString());
                                BigDataTrack.logGameLoginEvent(jsonObject.toString(), 997, "");
                            } catch (Exception e) {
                            }
                        } catch (Exception e) {
                        }
                    }
                } catch (Exception e) {
                    SDKLog.writeExceptionLog(e);
                }
            }
        }).start();
    }

    /**
     * Downloads every stored CDN URL through DownloadFromCDNTask as plain checks, so URLs already
     * in the cache are skipped without a report.
     */
    public static void autoCheckCDN(){
        if (null == cdnArray){
            return;
        }

        if (cdnArray.length() == 0) {
            return;
        }

        // 创建线程池并将任务提交给线程池执行
        ThreadPoolExecutor executor = new ThreadPoolExecutor(
                0, // 核心线程数
                cdnArray.length(), // 最大线程数
                0L, // 线程空闲时间
                TimeUnit.MILLISECONDS, // 时间单位
                new ArrayBlockingQueue<Runnable>(100) // 传入任务队列（缓存待执行的任务）
        );

        // 执行cdn检测
        for (int i = 0; i < cdnArray.length(); i++) {
            // With zero core threads and a 100-slot queue, ThreadPoolExecutor starts one worker
            // and queues the rest, so downloads run one at a time; extra workers start only once
            // the queue is full, and a rejected URL is caught and skipped.
            try {
                String url = cdnArray.getString(i);
                executor.execute(new DownloadFromCDNTask(url));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // shutdown lets queued downloads finish while accepting no new ones; it does not wait for
        // them.
        executor.shutdown();
    }

    /**
     * Runs speed-test downloads one at a time on a single worker, then a watcher thread polls
     * every 5 seconds until the pool has terminated and hands testSpeedResult to the listener. A
     * null or empty array calls onFailed, while a call during a running test returns silently.
     */
    public static void testSpeedFromUrls(JSONArray array, XinydInterface.onTestCDNSpeedListener listener){
        if (array == null || array.length() == 0) {
            if (listener != null) {
                listener.onFailed("array is null or empty");
            }
            return;
        }

        if (isTesting){
            return;
        }

        isTesting = true;
        // 创建线程池并将任务提交给线程池执行
        ThreadPoolExecutor executor = new ThreadPoolExecutor(
                0, // 核心线程数
                1, // 最大线程数
                0L, // 线程空闲时间
                TimeUnit.MILLISECONDS, // 时间单位
                new ArrayBlockingQueue<Runnable>(100) // 传入任务队列（缓存待执行的任务）
        );

        // 执行cdn测速
        for (int i = 0; i < array.length(); i++) {
            // Once the 100-slot queue is full, further URLs are rejected by execute, and the
            // exception is caught so they get no entry.
            try {
                String url = array.getString(i);
                executor.execute(new DownloadFromCDNTask(url, true));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        executor.shutdown();

        new Thread(new Runnable() {
            @Override
            public void run() {
                // 等待所有任务完成
                while (true) {
                    if (executor.isTerminated()) {
                        // 所有任务完成
                        break;
                    }

                    try {
                        // Polling means the result arrives up to 5 seconds after the last download
                        // ends.
                        Thread.sleep(5000);
                    } catch (Exception e) {
                    }
                }

                if (listener != null) {
                    listener.onResult(testSpeedResult);
                }
                // Results are cleared only after the listener has them, and isTesting is reset
                // last, so a new test cannot write into results still being delivered.
                testSpeedResult = new JSONArray();
                isTesting = false;
            }
        }).start();
    }

    /**
     * True only when the given context's active network is connected and in state CONNECTED, and a
     * null context gives false; unlike getNetworkStatus it uses NetworkInfo on every Android
     * version.
     */
    public static boolean isNetConnection(Context context) {
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {

                if (mNetworkInfo.isConnected()
                        && mNetworkInfo.getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        }
        return false;
    }
}
