/*
 * Each public method builds the shared fields with chatParams, adds its own, and runs makeRequest
 * on one of the executor's threads. makeRequest turns XinydNetwork's callback into a Reply call
 * posted to mainHandler, so listeners and model updates run on the main thread. onSuccess always
 * gets a non-null data object, because a missing one is replaced by an empty object. uploadImage
 * also reads and encodes the file on that background thread before sending. The first pull of a
 * chat updates the shared settings in EmojiConfig, ChatResources and ShareMsgConfig before its
 * listener runs.
 */
package com.bravalio.platform.android.gmchatnew.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.config.XinydNetwork;
import com.bravalio.platform.android.gmchatnew.GMChatSystem;
import com.bravalio.platform.android.gmchatnew.model.ChatMessage;
import com.bravalio.platform.android.gmchatnew.viewmodel.MsgListViewModel;
import com.bravalio.platform.android.utils.XinydUtils;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The GM chat's requests to the platform, made with XinydNetwork.makeRequest on a background
 * thread; every listener is answered on the main thread.
 * <p>
 * Every request carries, besides XinydNetwork's common fields, "server_id" and "channel"
 * (ChatConst) and "ai_mode" ("1" when the AI assistant answers, else "0"). A reply is a success
 * when its error_code is 0; its payload is read under "data":
 * <ul>
 * <li>SEND_MESSAGE_PATH, field "msg" = the message as JSON (ChatMessage.toJson, with its client
 * "key"): data.msg is the sent message as the platform stored it (its "msg_id" and "send_time"
 * are taken over), data.messages the messages that came back with it (e.g. the reply).</li>
 * <li>PULL_MESSAGE_PATH, fields "msg_id" (anchor, 0 for the first page), "direction" ("next":
 * newer than the anchor, "prev": older), "is_init" ("1" for the first page): data.messages. The
 * first page's data also carries the chat's settings: "emoji_groups" (EmojiConfig.setGroups),
 * "res_url" (ChatResources.resURL) and "share_list" (ShareMsgConfig.setShareList), each optional.</li>
 * <li>PULL_MOCK_MESSAGE_PATH, field "msg_id" (anchor): data.messages (after a form page closed).</li>
 * <li>UPLOAD_IMAGE_PATH, fields "file_name" and "image" (the file's bytes, Base64): data.url.</li>
 * </ul>
 */
public class NetWorkRequestUtils {
    /** XinydNetwork never retries this path on another domain, so a message is not sent twice. */
    public static final String SEND_MESSAGE_PATH = "apis/sdk/send_pub_msg";
    public static final String PULL_MESSAGE_PATH = "apis/sdk/pull_chat_messages";
    public static final String PULL_MOCK_MESSAGE_PATH = "apis/sdk/pull_chat_mock_messages";
    public static final String UPLOAD_IMAGE_PATH = "apis/sdk/upload_chat_image";

    /**
     * A cached pool starts a new thread per request when none is idle and reuses idle ones; its
     * threads are daemons, so pending requests do not keep the process alive.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "gm-chat-request");
        t.setDaemon(true);
        return t;
    });
    /**
     * Bound to the main looper; every Reply and every read failure is posted through it.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface InitListener {
        void onSuccess();

        void onFailed();
    }

    public interface onSendMessageListener {
        /**
         * msg: the sent message (the same object, now with the platform's id and time);
         * msgArray: the messages that came back with it, never null.
         */
        void onSuccess(ChatMessage msg, ArrayList<ChatMessage> msgArray);
    }

    public interface onPullMessageListener {
        /** list: never null, possibly empty. */
        void onSuccess(ArrayList<ChatMessage> list);

        void onFailed();
    }

    /**
     * Sends a message of the player. On success the message takes the platform's id and send
     * time, is marked sent and the listener gets it with the returned messages. On failure the
     * listener is not called: the message is marked failed (its row offers the resend) through
     * MsgListViewModel.updateSendMsg.
     */
    public static void sendMessageToPlatform(final ChatMessage chatMessage, final onSendMessageListener listener) {
        // The message is serialised when this line runs, so later changes to the object are not
        // sent.
        Map<String, String> params = chatParams();
        params.put("msg", chatMessage.toJson().toString());
        request(params, SEND_MESSAGE_PATH, new Reply() {
            @Override
            void onSuccess(JSONObject data) {
                JSONObject stored = data.optJSONObject("msg");
                if (stored != null) {
                    // -1 marks a missing msg_id, so the client id stays; a reply of {"msg_id":
                    // 987} sets it to 987. A send_time that is 0 or missing leaves the local time
                    // as it is.
                    long id = stored.optLong("msg_id", -1);
                    if (id != -1) {
                        chatMessage.setMsgId(id);
                    }
                    long time = stored.optLong("send_time", 0);
                    if (time > 0) {
                        chatMessage.setSendTime(time);
                    }
                }
                // The message is marked sent whenever the error code was 0, even when the reply
                // has no msg object.
                chatMessage.setSendStatus(ChatMessage.STATUS_SENT);
                // A null listener is allowed here, unlike in the pull methods.
                if (listener != null) {
                    listener.onSuccess(chatMessage, ChatMessage.fromJsonArray(data.optJSONArray("messages")));
                }
            }

            @Override
            void onFailed(String errorMsg) {
                // Failure is reported through MsgListViewModel.updateSendMsg and not the listener,
                // which has no failure method.
                chatMessage.setSendStatus(ChatMessage.STATUS_FAILED);
                MsgListViewModel.updateSendMsg(chatMessage);
            }
        });
    }

    /**
     * Pulls the messages newer ("next") or older ("prev") than anchorMsgId; isInit marks the
     * first page of an opened chat, whose reply also sets the chat's emoji groups, resource URL
     * and share items.
     */
    public static void pullMessage(long anchorMsgId, String direction, final boolean isInit, final onPullMessageListener listener) {
        Map<String, String> params = chatParams();
        params.put("msg_id", String.valueOf(anchorMsgId));
        params.put("direction", direction);
        params.put("is_init", isInit ? "1" : "0");
        request(params, PULL_MESSAGE_PATH, new Reply() {
            @Override
            void onSuccess(JSONObject data) {
                // Settings are applied before the listener runs, so code run from the listener
                // already sees the new emoji groups, resource URL and share items.
                if (isInit) {
                    applyChatSettings(data);
                }
                // listener must not be null here.
                listener.onSuccess(ChatMessage.fromJsonArray(data.optJSONArray("messages")));
            }

            @Override
            void onFailed(String errorMsg) {
                listener.onFailed();
            }
        });
    }

    /**
     * Pulls the messages newer than anchorMsgId after a form page closed.
     */
    public static void pullMockMessage(long anchorMsgId, final onPullMessageListener listener) {
        Map<String, String> params = chatParams();
        params.put("msg_id", String.valueOf(anchorMsgId));
        request(params, PULL_MOCK_MESSAGE_PATH, new Reply() {
            @Override
            void onSuccess(JSONObject data) {
                listener.onSuccess(ChatMessage.fromJsonArray(data.optJSONArray("messages")));
            }

            @Override
            void onFailed(String errorMsg) {
                listener.onFailed();
            }
        });
    }

    /**
     * Uploads a picture; the listener gets its URL, or the platform's error message (the
     * "-code_text" of XinydNetwork when the platform gave none).
     */
    public static void uploadImage(final File file, final ChatMessageUtils.onUploadImageListener listener) {
        // The file is read and Base64-encoded on the executor and not on the caller's thread;
        // Base64 text is about 4/3 the size of the file, so a 300 KB picture sends roughly 400 KB.
        executor.execute(() -> {
            final byte[] bytes = readFile(file);
            if (bytes == null) {
                // Posted so that a read failure, like every other answer, reaches the listener on
                // the main thread.
                mainHandler.post(() -> listener.onFailed("Failed to read " + file.getName()));
                return;
            }
            Map<String, String> params = chatParams();
            params.put("file_name", file.getName());
            params.put("image", Base64.encodeToString(bytes, Base64.NO_WRAP));
            // makeRequest is called directly because this code already runs on a background
            // thread; request would queue a second task.
            makeRequest(params, UPLOAD_IMAGE_PATH, new Reply() {
                @Override
                void onSuccess(JSONObject data) {
                    String url = data.optString("url", "");
                    // A success reply without a url is reported to the listener as a failure.
                    if (TextUtils.isEmpty(url)) {
                        listener.onFailed("No image url");
                    } else {
                        listener.onSuccess(url);
                    }
                }

                @Override
                void onFailed(String errorMsg) {
                    listener.onFailed(errorMsg);
                }
            });
        });
    }

    private static void applyChatSettings(JSONObject data) {
        // Each key is applied only when present, so a first page without it keeps the earlier
        // setting; a key present with a non-array value passes null on.
        if (data.has("emoji_groups")) {
            EmojiConfig.setGroups(data.optJSONArray("emoji_groups"));
        }
        if (data.has("res_url")) {
            ChatResources.resURL = data.optString("res_url", "");
        }
        if (data.has("share_list")) {
            ShareMsgConfig.setShareList(data.optJSONArray("share_list"));
        }
    }

    private static Map<String, String> chatParams() {
        Map<String, String> params = new HashMap<>();
        // A missing server id or channel is sent as an empty string rather than left out.
        params.put("server_id", ChatConst.serverId == null ? "" : ChatConst.serverId);
        params.put("channel", ChatConst.channel == null ? "" : ChatConst.channel);
        // ai_mode is read for each request, so a switch between common and AI mode takes effect on
        // the next request.
        params.put("ai_mode", GMChatSystem.getInstance().isCommon() ? "0" : "1");
        return params;
    }

    /** What a request's reply does, on the main thread. */
    private abstract static class Reply {
        abstract void onSuccess(JSONObject data);

        abstract void onFailed(String errorMsg);
    }

    private static void request(final Map<String, String> params, final String path, final Reply reply) {
        // Each caller builds a fresh params map, so nothing else touches it once the task is
        // queued.
        executor.execute(() -> makeRequest(params, path, reply));
    }

    /** Runs on the calling (background) thread; answers reply on the main thread. */
    private static void makeRequest(Map<String, String> params, final String path, final Reply reply) {
        XinydNetwork.makeRequest(params, path, new XinydInterface.onRequestListener() {
            @Override
            public void onResult(final int errorCode, final String errorMsg, final JSONObject result) {
                // Logged on the thread of the network callback, before the switch to the main
                // thread.
                XinydUtils.logD(path + " -> " + errorCode + " " + errorMsg);
                mainHandler.post(() -> {
                    // An error code of 0 with a null result still counts as a failure.
                    if (errorCode == 0 && result != null) {
                        JSONObject data = result.optJSONObject("data");
                        // A missing data object becomes an empty one, so opt* reads in onSuccess
                        // return their defaults.
                        reply.onSuccess(data == null ? new JSONObject() : data);
                    } else {
                        // A null error message is passed on as an empty string.
                        reply.onFailed(errorMsg == null ? "" : errorMsg);
                    }
                });
            }
        });
    }

    private static byte[] readFile(File file) {
        // try-with-resources closes the stream after both success and failure.
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at the end of the file, which ends the loop.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (Exception e) {
            // Any failure, such as a missing or unreadable file, is logged and reported to the
            // caller as null.
            XinydUtils.logE("uploadImage: " + e.getMessage());
            return null;
        }
    }
}
