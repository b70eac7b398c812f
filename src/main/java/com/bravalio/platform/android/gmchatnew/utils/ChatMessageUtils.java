/*
 * Builds outgoing chat messages (text, form answers, Q&A, storyline and image) and funnels every
 * one through sendAndUpdateUi, which stamps it, shows it in MsgListViewModel on the UI thread and
 * posts it through NetWorkRequestUtils. After a successful send it merges any returned messages,
 * may queue an AI placeholder and pulls newer messages. The same message list drives history,
 * polling and initial loads: getLastMsgId and the first list entry pick the anchor id for each
 * pull. Static state is shared across calls: a temp id counter and lastSendTime, which feeds both
 * the send cooldown and the AI-reply check.
 */
package com.bravalio.platform.android.gmchatnew.utils;

import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.database.model.QARepository;
import com.bravalio.platform.android.gmchatnew.GMChatSystem;
import com.bravalio.platform.android.gmchatnew.model.ChatMessage;
import com.bravalio.platform.android.gmchatnew.model.MsgType;
import com.bravalio.platform.android.gmchatnew.model.message.FormAnswerMessage;
import com.bravalio.platform.android.gmchatnew.model.message.ImageMessage;
import com.bravalio.platform.android.gmchatnew.viewmodel.MsgListViewModel;
import com.bravalio.platform.android.headicon.LocalPictureHelper;
import com.bravalio.platform.android.utils.XinydUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;

public class ChatMessageUtils {
    /**
     * Counter for client-side temp ids; it starts at 0, so the first message sent in a process
     * gets temp id 1.
     */
    static private long tempSdkMsgId = 0;
    /**
     * Wall-clock milliseconds of the last send via sendAndUpdateUi; stays 0 until the first send,
     * and resendMessage does not change it.
     */
    static private long lastSendTime = 0;
    /**
     * Cooldown window in milliseconds read by isMsgCd; a value of 0 or less turns the cooldown
     * off.
     */
    private static int msgCd = 3000;

    public static void sendTextMessage(String text) {
        final ChatMessage chatMessage = new ChatMessage();
        // A quoted message, if the user picked one, is attached and then cleared so the next
        // message is not sent as a reply to it too.
        ChatMessage refMessage = MsgListViewModel.refMessageLiveData.getValue();
        if (refMessage != null) {
            chatMessage.setRefMessage(refMessage.toRefMessage());
            MsgListViewModel.refMessageLiveData.setValue(null);
        }
        chatMessage.setMsgType(MsgType.TEXT);
        chatMessage.setMessage(text);

        sendAndUpdateUi(chatMessage);
    }

    /**
     * Skipped in common mode; otherwise shows a local placeholder after 500 ms. Its id of -999
     * keeps it out of getLastMsgId, so it never becomes a pull anchor.
     */
    private static void generateAITempText() {
        if (GMChatSystem.getInstance().isCommon()){
            return;
        }

        new Handler().postDelayed(new Runnable() {
                                      @Override
                                      public void run() {
                                          ChatMessage msg = new ChatMessage();
                                          msg.setMsgType(MsgType.AI_TEMP_TEXT);
                                          msg.setMessage(ChatSystemUtils.getMessage("ai_temp_text"));
                                          msg.setMsgId(-999L);
                                          msg.setFromUser(false);
                                          // The list model is only changed on the UI thread, so
                                          // the add and scroll are handed back to the activity.
                                          Constant.activity.runOnUiThread(new Runnable() {
                                              @Override
                                              public void run() {
                                                  MsgListViewModel.addMsg(msg);
                                                  MsgListViewModel.scrollToBottom();
                                              }
                                          });
                                      }
                                  }, 500
        );
    }

    public static void sendFormAnswerMessage(String text, FormAnswerMessage formAnswerMessage) {
        final ChatMessage chatMessage = new ChatMessage();
        chatMessage.setMsgType(MsgType.FORM_ANSWER);
        chatMessage.setFormAnswerMessage(formAnswerMessage);
        chatMessage.setMessage(text);

        sendAndUpdateUi(chatMessage);
    }

    public static void sendQAMessage(QARepository qaRepository) {
        final ChatMessage chatMessage = new ChatMessage();
        chatMessage.setMessage(qaRepository.getQuestion());
        chatMessage.setQaRepository(qaRepository);
        chatMessage.setMsgType(MsgType.QUESTION_ANSWER_REPLAY);

        sendAndUpdateUi(chatMessage);
    }

    public static void sendStorylineMessage(QARepository qaRepository) {
        final ChatMessage chatMessage = new ChatMessage();
        chatMessage.setMessage(qaRepository.getQuestion());
        chatMessage.setQaRepository(qaRepository);
        chatMessage.setMsgType(MsgType.STORYLINE_NEW_REPLY);

        sendAndUpdateUi(chatMessage);
    }


    public interface onUploadImageListener {
        void onSuccess(String imgUrl);

        void onFailed(String errorMsg);
    }

    /**
     * Nothing happens, not even an alert, when the path does not exist. On upload success the
     * message keeps only the file name of whatever file was uploaded, not the full path.
     */
    public static void uploadAndSendImageMessage(int width, int height, String imagePath) {
        File file = new File(imagePath);
        if (file.exists()) {
            // The copy is named with the game and player ids plus the original name, so the same
            // picture sent by different players gets distinct files in the app pictures folder.
            String targetPath = Constant.activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/img_" + Constant.gameID + "_" +
                    Constant.currentPlayerID + "_" + file.getName();
            File targetFile = new File(targetPath);
            if (targetFile.exists()) {
                // An old file at the target is removed first, since renameTo may fail when the
                // destination already exists.
                targetFile.delete();
            }
            // When the move fails, the picture is uploaded from where it is.
            File upload = file.renameTo(targetFile) ? targetFile : file;
            NetWorkRequestUtils.uploadImage(upload, new onUploadImageListener() {
                @Override
                public void onSuccess(String imgUrl) {
                    sendImageMessage(width, height, imgUrl, upload.getName());
                }

                @Override
                public void onFailed(String errorMsg) {
                    MsgListViewModel.alertString.setValue(errorMsg);
                }
            });
        }
    }

    /**
     * Width and height are passed through unchanged to the ImageMessage; the caption text comes
     * from the "picture" localized string.
     */
    public static void sendImageMessage(int width, int height, String imgUrl, String fileName, boolean isEmotion) {
        ImageMessage imageMessage = new ImageMessage();
        imageMessage.setHeight(height);
        imageMessage.setWidth(width);
        imageMessage.setEmotion(isEmotion);
        imageMessage.setLocalUrl(fileName);
        imageMessage.setImgUrl(imgUrl);

        final ChatMessage chatMessage = new ChatMessage();
        chatMessage.setMsgType(MsgType.IMG);
        chatMessage.setMessage(ChatSystemUtils.getMessage("picture"));
        chatMessage.setFromUser(true);
        chatMessage.setImageMessage(imageMessage);

        sendAndUpdateUi(chatMessage);
    }

    public static void sendImageMessage(int width, int height, String imgUrl, String fileName) {
        sendImageMessage(width, height, imgUrl, fileName, false);
    }

    /**
     * 发送消息，并刷新界面、设置发送状态
     */
    private static void sendAndUpdateUi(final ChatMessage chatMessage) {
        // Send time is stored in seconds while lastSendTime keeps milliseconds. For example, a
        // send at 1700000000123 ms gives sendTime 1700000000 and lastSendTime 1700000000123.
        chatMessage.setFromUser(true);
        lastSendTime = System.currentTimeMillis();
        chatMessage.setSendTime(lastSendTime / 1000);
        chatMessage.setTempMsgId(generateTempMsgId());
        // The message is shown and marked as sending on the UI thread, while the network call
        // below is made right away on the calling thread without waiting for that UI work.
        Constant.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MsgListViewModel.addMsg(chatMessage);
                chatMessage.startSend();
                MsgListViewModel.scrollToBottom();
            }
        });
        // Only the success path is handled here. On success, messages the platform returns are
        // merged first, then the AI placeholder is queued, the sent message's state is updated,
        // and a follow-up pull fetches anything newer.
        NetWorkRequestUtils.sendMessageToPlatform(chatMessage, new NetWorkRequestUtils.onSendMessageListener() {
            @Override
            public void onSuccess(ChatMessage msg, ArrayList<ChatMessage> msgArray) {
                if (msgArray != null && !msgArray.isEmpty()) {
                    MsgListViewModel.addNewMsgList(msgArray);
                    MsgListViewModel.scrollToBottom();
                }
                generateAITempText();
                MsgListViewModel.updateSendMsg(chatMessage);
                handleBackMessage(chatMessage);
            }
        });
    }

    /**
     * 发送成功后立刻拉取新消息
     */
    private static void handleBackMessage(ChatMessage chatMessage) {
        // Pulls forward from the newest real id in the list; a failed pull is ignored, and the
        // next tickPullMessage can still catch up.
        NetWorkRequestUtils.pullMessage(ChatMessageUtils.getLastMsgId(), "next", false, new NetWorkRequestUtils.onPullMessageListener() {
            @Override
            public void onSuccess(ArrayList<ChatMessage> msgArray) {
                if (msgArray != null && !msgArray.isEmpty()) {
                    MsgListViewModel.addNewMsgList(msgArray);
                    MsgListViewModel.scrollToBottom();
                }
            }

            @Override
            public void onFailed() {

            }
        });
    }

    private static long generateTempMsgId() {
        tempSdkMsgId = tempSdkMsgId + 1;
        return tempSdkMsgId;
    }

    /**
     * Scans backwards and skips -1 and -999. For ids [10, 11, -1, -999] it returns 11. It returns
     * -1 for an empty list or one holding only such ids, which callers treat as having no anchor.
     */
    public static long getLastMsgId() {
        ArrayList<ChatMessage> msgList = MsgListViewModel.msgList;
        //从末尾取第一个非 -1 和 -999 的msgid
        //用于从服务器拉取的消息的起始msgid
        for (int i = msgList.size() - 1; i >= 0; i--) {
            ChatMessage msg = msgList.get(i);
            long msgId = msg.getMsgId();
            if (msgId != -1 && msgId != -999) {
                return msgId;
            }
        }
        return -1;
    }

    /**
     * Cancelling or failing the picker only scrolls to the bottom. A picked image goes to
     * uploadAndSendImageMessage with the picker's size.
     */
    public static void chooseImageAndSend() {
        LocalPictureHelper.getImageFromAlbum(new XinydInterface.onSelectChatImageListener() {
            @Override
            public void onSuccess(int width, int height, String path) {
                uploadAndSendImageMessage(width, height, path);
            }

            @Override
            public void onFailed() {
                MsgListViewModel.scrollToBottom();
            }
        });
    }

    /**
     * 初始化消息列表
     *
     */
    public static void initMsgList(final String errorMsg, final String failedType, final NetWorkRequestUtils.InitListener initListener) {
        // Pulls from id 0 with the flag set to true, unlike the later pulls. The loaded list is in
        // place before the optional default form message is appended, so that message lands after
        // the history. initListener is called without a null check.
        NetWorkRequestUtils.pullMessage(0, "next", true, new NetWorkRequestUtils.onPullMessageListener() {

            @Override
            public void onSuccess(ArrayList<ChatMessage> msgArray) {
                XinydUtils.logD("======initMsgList======");
                MsgListViewModel.addAllMsgList(msgArray);
                sendDefaultFormMsg(errorMsg, failedType);
                MsgListViewModel.scrollToBottom();
                initListener.onSuccess();
            }

            @Override
            public void onFailed() {
                initListener.onFailed();
            }
        });
    }

    /**
     * 拉取历史消息
     */
    public static void pullHistoryMessage() {
        ArrayList<ChatMessage> msgList = MsgListViewModel.msgList;
        if (msgList.size() > 0) {
            // The oldest shown message anchors a "prev" pull, and results go in at the head. If
            // the pull fails, headerRefreshStatus is left as it was.
            long msgId = msgList.get(0).getMsgId();
            NetWorkRequestUtils.pullMessage(msgId, "prev", false, new NetWorkRequestUtils.onPullMessageListener() {
                @Override
                public void onSuccess(ArrayList<ChatMessage> msgArray) {
                    MsgListViewModel.insertHeadMsgList(msgArray);
                    MsgListViewModel.headerRefreshStatus.setValue(0);
                }

                @Override
                public void onFailed() {

                }
            });
        }
    }

    /**
     * 拉取新消息（假的）
     */
    public static void pullMockMessage() {
        ArrayList<ChatMessage> msgList = MsgListViewModel.msgList;
        if (msgList.size() > 0) {
            // Unlike tickPullMessage, this uses the last entry's id directly and only screens out
            // -1, so a trailing -999 placeholder would be used as the anchor.
            long msgId = msgList.get(msgList.size() - 1).getMsgId();
            if (msgId != -1) {
                NetWorkRequestUtils.pullMockMessage(msgId, new NetWorkRequestUtils.onPullMessageListener() {
                    @Override
                    public void onSuccess(ArrayList<ChatMessage> msgArray) {
                        XinydUtils.logD("tickPullMessage msg.size : " + msgArray.size());
                        if (msgArray.size() > 0) {
                            MsgListViewModel.addNewMsgList(msgArray);
                            MsgListViewModel.scrollToBottom();
                        }
                    }

                    @Override
                    public void onFailed() {

                    }
                });
            }
        }
    }

    /**
     * 循环拉取消息
     */
    public static void tickPullMessage() {
        // Runs only when there is a list and a real anchor id. New messages are appended without
        // scrolling, so a user reading older messages is not moved.
        if (!MsgListViewModel.msgList.isEmpty()) {
            long msgId = ChatMessageUtils.getLastMsgId();
            if (msgId != -1) {
                NetWorkRequestUtils.pullMessage(msgId, "next", false, new NetWorkRequestUtils.onPullMessageListener() {
                    @Override
                    public void onSuccess(ArrayList<ChatMessage> msgArray) {
                        XinydUtils.logD("tickPullMessage msg.size : " + msgArray.size());
                        if (!msgArray.isEmpty()) {
                            MsgListViewModel.addNewMsgList(msgArray);
                        }
                    }

                    @Override
                    public void onFailed() {

                    }
                });
            }
        }
    }

    public static void sendDefaultFormMsg(String templateAnswer, String failedType) {
        XinydUtils.logD("gmChatSystem sendDefaultFormMsg: " + templateAnswer + ", failedType: " + failedType);
        // Only a non-empty template answer produces a message. It goes out as a form answer
        // carrying a fixed numeric code and the failure type.
        if (!TextUtils.isEmpty(templateAnswer)) {
            XinydUtils.logD("gmChatSystem sendDefaultFormMsg");
            ChatMessageUtils.sendFormAnswerMessage(templateAnswer, new FormAnswerMessage(50063L, failedType));
        }
    }

    /**
     * Orders by send time, except that two messages both with id -1 compare only by send time, and
     * a message with id -1 always sorts after one with an id. Equal send times fall back to
     * comparing message ids.
     */
    public static class MsgComparator implements Comparator<ChatMessage> {

        @Override
        public int compare(ChatMessage msg1, ChatMessage msg2) {
            long key1, key2;
            if (msg1.getMsgId() == -1 && -1 == msg2.getMsgId()) {
                key1 = msg1.getSendTime();
                key2 = msg2.getSendTime();
            } else {
                if (msg1.getMsgId() == -1) {
                    return 1;
                } else if (msg2.getMsgId() == -1) {
                    return -1;
                } else if (msg1.getSendTime() == msg2.getSendTime()) {
                    key1 = msg1.getMsgId();
                    key2 = msg2.getMsgId();
                } else {
                    key1 = msg1.getSendTime();
                    key2 = msg2.getSendTime();
                }
            }
            // For example, send times 100 and 105 give -5, so the first message sorts earlier. For
            // an id of -1 against an id of 42, the early return of 1 puts the -1 message last.
            return (int) (key1 - key2);
        }
    }

    /**
     * True while fewer than msgCd ms have passed since the last send. For example, lastSendTime
     * 10000 and now 12500 gives 2500 < 3000, so it returns true. Before any send, lastSendTime is
     * 0, the elapsed time is huge and it returns false.
     */
    public static boolean isMsgCd() {
        if (msgCd > 0) {
            long currentTime = System.currentTimeMillis();
            long time = currentTime - lastSendTime;
            XinydUtils.logE("last -> " + lastSendTime);
            XinydUtils.logE("time -> " + time);
            if (time < msgCd)
                return true;
        }
        return false;
    }

    /**
     * Before the first send, lastSendTime is 0, so the timeout check fails and this returns false.
     */
    public static boolean isAIReplying() {
        final long aiTimeout = 30_000;    //超过30s判断ai超时
        // isWithinAiTimeout is true while fewer than 30 000 ms have passed since the last send.
        // Together with the other two checks, the method reports a pending AI reply only in
        // non-common mode, when the last message is not from the AI.
        boolean isWithinAiTimeout = System.currentTimeMillis() - lastSendTime <= aiTimeout;

        return !GMChatSystem.getInstance().isCommon() && !MsgListViewModel.isLastMsgFromAI() && isWithinAiTimeout;
    }

    /**
     * A message without a key is silently skipped. A resend keeps its temp id and send time and
     * does not touch lastSendTime, so it does not restart the cooldown. It adds no AI placeholder
     * or follow-up pull, and it updates the list with the message handed back by the listener.
     */
    public static void resendMessage(final ChatMessage chatMessage) {
        if (chatMessage == null) {
            return;
        }
        if (chatMessage.getKey() == null) {
            return;
        }
        NetWorkRequestUtils.sendMessageToPlatform(chatMessage, new NetWorkRequestUtils.onSendMessageListener() {
            @Override
            public void onSuccess(ChatMessage msg, ArrayList<ChatMessage> msgArray) {
                if (msgArray != null && !msgArray.isEmpty()) {
                    MsgListViewModel.addNewMsgList(msgArray);
                    MsgListViewModel.scrollToBottom();
                }
                MsgListViewModel.updateSendMsg(msg);
            }
        });
        // The sending state is set on the UI thread after the request has already been issued, the
        // reverse of the order used in sendAndUpdateUi.
        Constant.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                chatMessage.startSend();
            }
        });
    }
}
