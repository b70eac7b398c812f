/*
 * Groups the callback interfaces that SDK operations report through; callers implement them,
 * usually as anonymous classes. Most pair a success method with a failure method.
 * ExampleGameActivity, for one, passes an onGetGamePackageInfoListener to
 * XinydConfig.getGamePackageInfomation.
 */
package com.bravalio.platform.android;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The SDK's callbacks: the listeners the game and the SDK's own parts hand to its jobs.
 */
public class XinydInterface {

    public interface onRequestListener {
        void onResult(int code, String msg, JSONObject data);
    }

    /**
     * Carries no data; ExampleGameActivity only records which of the two methods fired.
     */
    public interface onGetGamePackageInfoListener {
        void onSuccessed();

        void onFailed();
    }

    public interface onQueryGooglePriceCurrencyCodeListener {
        void onSuccessed(String currencyCode);

        void onFailed();
    }

    public interface onRecommendedCDNListener {
        void onSuccessed(String cdn);

        void onFailed(String errorMsg);
    }

    public interface onTestCDNSpeedListener {
        void onResult(JSONArray results);

        void onFailed(String msg);
    }

    public interface onAPMInitContextListener {
        void onSuccess();

        void onFailed(String message);
    }

    public interface onGetResultFromWeb {
        void onResult(String result);
    }

    public interface onCheckSpecialOrderListener {
        void onSuccessed(String giftbagId, String orderSn, int orderNum);

        void onFailed(String msg);
    }

    public interface onQueryRefillGiftbagsListener {
        void onSuccess(String dataJson);

        void onFailed(String msg);
    }

    /** Kept in Constant.mOnMonitorRefillOrderListener by createRefillOrder; no method is called yet. */
    public interface onMonitorRefillOrderListener {
    }

    public interface onGetAppVersionListener {
        void onSuccessed(String version);

        void onFailed(int code, String msg);
    }

    public interface onCompressorImageFromAlbumListener {
        void onSuccess(int width, int height, String path);

        void onFailed(String msg);

        void onExceedsMaxValue();
    }

    /**
     * Xinyd.onActivityResult calls onJumpTo with the forum's "params" extra on result 1007, and
     * onClosed on result 0.
     */
    public interface onCloseMafiaForumActivityListener {
        void onClosed();

        void onJumpTo(String path);
    }

    public interface onGetHeadIconListener {
        void onComplete(String result);

        void onFailed();
    }

    public interface onSelectChatImageListener {
        void onSuccess(int width, int height, String path);

        void onFailed();
    }
}
