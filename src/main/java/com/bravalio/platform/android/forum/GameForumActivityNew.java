/*
 * Shows a full-screen WebView page whose URL and title come from the launching Intent. Its views
 * are built from a JSON layout by UIAnalysisHelper, which also binds the named click actions in
 * clickListenerMap. onCreate must run in order: window mode, then reading the Intent, then the
 * root layout, then the helper, which looks up views, registers listeners, attaches the WebView
 * clients and loads mUrl. A loading overlay plays eight fading segments or a rotating plus
 * flipping image, chosen by Constant.gameID. The overlay hides on page finish or when the page
 * calls closeLoadingView through the "android" bridge, and image uploads return through the static
 * uploadMessageAboveL callback.
 */
package com.bravalio.platform.android.forum;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.widget.TextViewCompat;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.Xinyd;
import com.bravalio.platform.android.utils.XinydToastUtil;
import com.bravalio.platform.android.utils.XinydUtils;

import java.net.URISyntaxException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import xyd.platform.android.uianalysis.UIAnalysisHelper;
import xyd.platform.android.uianalysis.widget.CustomImageView;
import xyd.platform.android.uianalysis.widget.CustomRelativeLayout;
import xyd.platform.android.uianalysis.widget.CustomTextView;
import xyd.platform.android.uianalysis.widget.CustomWebView;

/**
 * Finishes with RESULT_CANCELED when the user backs out past the first page, or with result code
 * 1007 and a "params" extra when the page asks to jump elsewhere.
 */
public class GameForumActivityNew extends Activity {

    private CustomWebView webview;
    /**
     * Both the native chooser and the JavaScript openFileChooser use this request code, so
     * onActivityResult can tell picker results apart from any other result.
     */
    public static final int FILE_CHOOSER_RESULT_CODE = 144257;
    /**
     * Static pending WebView upload callback, set in onShowFileChooser and answered then cleared
     * in onActivityResultAboveL.
     */
    public static ValueCallback<Uri[]> uploadMessageAboveL;
    private CustomTextView titleView;
    private CustomRelativeLayout loadingView;
    private CustomImageView loadingImageView;
    private CustomImageView flipLoadingImageView;
    private String mTitle = "";
    private String mUrl;

    private RelativeLayout main;
    /**
     * Keys are the action names the JSON layout refers to: backAction, prevAction, refreshAction
     * and nextAction.
     */
    public HashMap<String, View.OnClickListener> clickListenerMap = new HashMap<>();
    private UIAnalysisHelper uiAnalysisHelper;

    private ImageView[] loadingSegments;
    /**
     * One step every 125 ms, so the eight-step cycle takes 1000 ms.
     */
    private static final long STEP_INTERVAL = 125;
    /**
     * Index 0 is the fully opaque segment and each later index is dimmer, down to 76 for the last.
     */
    private static final int[] ALPHAS = {255, 230, 204, 178, 153, 128, 102, 76};
    /**
     * Kept in 0..7 by the modulo in the loading runnable.
     */
    private int loadingStep = 0;
    private Handler loadingHandler;
    private Runnable loadingRunnable;
    private static final int SEGMENT_COUNT = 8;

    /**
     * Both animators are created lazily once and reused on later start calls.
     */
    private ObjectAnimator rotationAnimator = null;
    private ObjectAnimator scaleAnimator = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window flags and orientation are set before setContentView in setMainLayout.
        setScreenMode();
        // finish() here only schedules the close, so the layout and helper below are still built.
        setAbnormalExit();

        setMainLayout();
        setUIAnalysisHelper();
        AndroidBug5497Workaround.assistActivity(this);
    }

    private void setUIAnalysisHelper(){
        // The layout name is the game id plus "_webview", and the views are inflated into main, so
        // setMainLayout must already have run.
        uiAnalysisHelper = new UIAnalysisHelper(this, Constant.gameID + "_webview");
        uiAnalysisHelper.createViewsFromJson(main);

        //获取组件
        webview = (CustomWebView)uiAnalysisHelper.getViewByName("webview");
        titleView = (CustomTextView) uiAnalysisHelper.getViewByName("titleView");
        // Looked up exactly as "lodingView"; if the name does not match the layout, loadingView
        // stays null and the overlay is never hidden.
        loadingView = (CustomRelativeLayout) uiAnalysisHelper.getViewByName("lodingView");
        // For game 176 loadingImageView stays null, so every rotation branch below skips it.
        if (Constant.gameID != 176) {
            // 176 使用分段loading，不获取loadingImageView
            loadingImageView = (CustomImageView) uiAnalysisHelper.getViewByName("loadingImageView");
        }
        flipLoadingImageView = (CustomImageView) uiAnalysisHelper.getViewByName("flipLoadingImageView");

        //组件监听
        initListeners();

        //为组件赋监听到的值
        uiAnalysisHelper.initClickListenersToView(clickListenerMap);

        // loading动效
        if (Constant.gameID == 176) {
            initLoadingSegments();
        } else {
            // One full turn per 1000 ms, repeating until cancelRotationAnimator is called.
            addRotationAnimator(loadingImageView,0,360,ValueAnimator.INFINITE,1000L);
            addScaleAnimation(flipLoadingImageView);
        }
    }

    private void initListeners(){
        if (titleView != null) {
            titleView.setText(mTitle);
            // getTextSize returns pixels; the cast truncates the fraction.
            int originalSize = (int) titleView.getTextSize();
            // Converts 15 to pixels so both bounds of the autosize range share the same unit.
            int minSize = XinydUtils.getPXHeight(this, 15);

            // 只有当原始大小比最小大小大时，才进行自动调整
            if (originalSize > minSize) {
                // The text shrinks in 1 px steps between the bounds. For example, a 48 px title
                // with a 40 px minimum can shrink to 40 px, and the guard above ensures the
                // maximum is always above the minimum.
                TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(titleView,
                        minSize,
                        originalSize,
                        1, TypedValue.COMPLEX_UNIT_PX);
            }
        }

        // Also starts the page load, since initWebviewListeners ends with loadUrl.
        initWebviewListeners();
        initClickListeners();

    }

    private void initClickListeners() {
        // Walks back through WebView history first and closes the activity only when there is no
        // history left, matching onBackPressed.
        View.OnClickListener backListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webview != null && webview.canGoBack()) {
                    webview.goBack();
                }else{
                    setResult(RESULT_CANCELED);
                    finish();
                }
            }
        };
        clickListenerMap.put("backAction", backListener);

        // The previous and next actions only navigate and never close the activity.
        View.OnClickListener preListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webview != null && webview.canGoBack()) {
                    webview.goBack();
                }
            }
        };
        clickListenerMap.put("prevAction", preListener);

        View.OnClickListener refreshListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webview != null) {
                    // Clearing with true also drops disk-cached files, so the reload fetches fresh
                    // content.
                    webview.clearCache(true);
                    webview.reload();
                }
            }
        };
        clickListenerMap.put("refreshAction", refreshListener);

        View.OnClickListener nextListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webview != null && webview.canGoForward()) {
                    webview.goForward();
                }
            }
        };
        clickListenerMap.put("nextAction", nextListener);
    }

    private void initWebviewListeners() {
        if (webview == null)
            return;

        webview.setWebChromeClient(new WebChromeClient(){
            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                // Hands the same WebView back as the new window, so pages that open a new window
                // load in place.
                WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                transport.setWebView(view);
                resultMsg.sendToTarget();
                return true;
            }

            public void onProgressChanged(WebView view, int progress) {
                super.onProgressChanged(view, progress);
            }

            @Override
            public boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParam) {
                XinydUtils.logE("=====onShowFileChooser====");
                // Stored so onActivityResult can answer it after the picker returns; returning
                // true tells the WebView the app will call it.
                uploadMessageAboveL = filePathCallback;
                openImageChooserActivity();
                return true;
            }

        });

        webview.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                try{
                    String url = request.getUrl().toString();
                    if (url.startsWith("intent://")) {
                        try {
                            Intent intent = Intent.parseUri(url,
                                    Intent.URI_INTENT_SCHEME);
                            if (intent != null) {
                                // 网页传入的intent只允许打开可浏览的外部页面
                                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                                intent.setComponent(null);
                                intent.setSelector(null);
                                // 查询是否安装该APP
                                PackageManager packageManager = getPackageManager();
                                // MATCH_DEFAULT_ONLY requires the DEFAULT category; a null result
                                // means no handler, so nothing is launched.
                                ResolveInfo info = packageManager.resolveActivity(
                                        intent, PackageManager.MATCH_DEFAULT_ONLY);
                                if (info != null) {
                                    startActivity(intent); // 前往渠道方处理该请求
                                } else {
                                    XinydUtils.logE("[WebView]App is not installed");
                                }
                            }
                        } catch (URISyntaxException e) {
                            XinydUtils.logE("Can't resolve url:" + request.getUrl());
                        }
                        return true;// 消费该请求
                    }
                    if (url.startsWith("fb://")) {
                        // 消费该请求
                        return true;
                    }

                }catch (Exception e){
                    e.printStackTrace();
                }
                // Every other URL, and any URL whose handling threw, loads in the WebView.
                return false;
            }


            @Override
            public void onPageFinished(WebView view, String url) {

                // For these ids the overlay stays up until the page calls closeLoadingView.
                if (Constant.gameID == 127 || Constant.gameID == 140 || Constant.gameID == 172) {
                    return;
                }
                if (GameForumActivityNew.this.loadingSegments != null)
                    GameForumActivityNew.this.cancelAlphaAnimation();
                if (GameForumActivityNew.this.loadingImageView != null)
                    GameForumActivityNew.this.cancelRotationAnimator();
                if (GameForumActivityNew.this.loadingView != null){
                    GameForumActivityNew.this.loadingView.setVisibility(View.GONE);
                }

                // For these ids the previous and next buttons show image 1 when that navigation is
                // possible and image 0 otherwise.
                if (Constant.gameID == 93 || Constant.gameID == 97 || Constant.gameID==141) {
                    CustomRelativeLayout preBtn = (CustomRelativeLayout) GameForumActivityNew.this.uiAnalysisHelper.getViewByName("prevBtn");
                    CustomRelativeLayout nextBtn = (CustomRelativeLayout) GameForumActivityNew.this.uiAnalysisHelper.getViewByName("nextBtn");
                    preBtn.changeImageByIndex(view.canGoBack() ?  1 : 0);
                    nextBtn.changeImageByIndex(view.canGoForward() ? 1 :0);
                }
            }
        });

        // The page calls these methods as window.android.*. They run on a WebView background
        // thread, so the ones that touch views hop to the UI thread.
        webview.addJavascriptInterface(new JavaScriptinterface(this), "android");

        webview.loadUrl(mUrl);
    }

    private void openImageChooserActivity() {
        // Picks from external image media, and the chooser lets the user pick which app handles
        // it.
        Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        i.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(Intent.createChooser(i, "Image Chooser"), FILE_CHOOSER_RESULT_CODE);
    }

    private void setMainLayout() {
        //设置layout，
        main = new RelativeLayout(this);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
        );
        main.setLayoutParams(lp);
        if (Constant.gameID == 176) {
            // Game 176 gets its own opaque background color instead of black.
            main.setBackgroundColor(0xFF293A57);
        } else {
            main.setBackgroundColor(Color.BLACK);
        }
        // Pads content clear of the system bars on this API level and later, where layouts are
        // drawn edge to edge.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            main.setFitsSystemWindows(true);
        }
        setContentView(main);
    }

    private void setAbnormalExit() {
        //出现异常退出时终止并返回
        Intent intent = getIntent();
        mUrl = intent.getStringExtra("url");
        XinydUtils.logD("mUrl => " + mUrl);
        mTitle = intent.getStringExtra("title");
        // A missing or empty URL shows a toast and closes with RESULT_CANCELED.
        if (TextUtils.isEmpty(mUrl)) {
            XinydToastUtil.showMessage(this, "Invalid Url");
            setResult(RESULT_CANCELED);
            finish();
        }

    }

    private void setScreenMode() {
        // 横屏游戏在竖屏时切换为横屏
        if (XinydUtils.isLandscapeGame() && getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // USER_LANDSCAPE allows either landscape direction, following the user's rotation
            // setting.
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
        }
        // 隐藏导航栏和状态栏
        int version = android.os.Build.VERSION.SDK_INT;
        // 刘海屏适配
        if (version >= android.os.Build.VERSION_CODES.P) {
            // Immersive sticky hides both bars; a swipe shows them briefly and they hide again.
            this.getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);

            WindowManager.LayoutParams lp = this.getWindow().getAttributes();
            // NEVER keeps the window content out of the display cutout area.
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
            this.getWindow().setAttributes(lp);
        } else {
            // Before API 28 only the status bar is hidden, through FLAG_FULLSCREEN.
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public class JavaScriptinterface {

        Context context;

        public JavaScriptinterface(Context c) {
            context = c;
        }

        @JavascriptInterface
        public void openFileChooser() {
            // Starts the same picker as onShowFileChooser without storing a callback, so the
            // picked image reaches the page only through an upload callback already stored.
            Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            i.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            startActivityForResult(Intent.createChooser(i, "Image Chooser"), FILE_CHOOSER_RESULT_CODE);
        }

        @JavascriptInterface
        public void closeAndJumpTo(String url) {
            // Hands the URL to the caller in the "params" extra with result code 1007 and closes.
            Intent intent=new Intent();
            intent.putExtra("params",url);
            GameForumActivityNew.this.setResult(1007,intent);
            GameForumActivityNew.this.finish();
        }

        @JavascriptInterface
        public void openApp(String params) {
            try {
                // Expects a JSON string with app_link and url; optString yields "" for missing
                // keys, and malformed JSON is only logged.
                JSONObject receivedParam = new JSONObject(params);
                Xinyd.openApp(receivedParam.optString("app_link"),receivedParam.optString("url"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        @JavascriptInterface
        public void closeLoadingView(String params) {
            // The bridge thread must not touch views, so the overlay teardown runs on the UI
            // thread.
            GameForumActivityNew.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    XinydUtils.logD("=====closeLoadingView======");
                    if (GameForumActivityNew.this.flipLoadingImageView != null)
                        GameForumActivityNew.this.cancelScaleAnimator();
                    if (GameForumActivityNew.this.loadingSegments != null)
                        GameForumActivityNew.this.cancelAlphaAnimation();
                    if (GameForumActivityNew.this.loadingImageView != null)
                        GameForumActivityNew.this.cancelRotationAnimator();
                    if (GameForumActivityNew.this.loadingView != null){
                        GameForumActivityNew.this.loadingView.setVisibility(View.GONE);
                    }
                }
            });
        }

        @JavascriptInterface
        public void changeTitle(String params) {
            // An empty title is ignored, so the current title stays.
            if (TextUtils.isEmpty(params)) {
                return;
            }
            GameForumActivityNew.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (GameForumActivityNew.this.titleView != null) {
                        GameForumActivityNew.this.titleView.setText(params);
                    }
                }
            });
        }

    }

    /**
     * Builds {"method": method, "params": param} and passes it to the page's onAppCallback as a
     * single-quoted string literal.
     */
    public void nativeCallJS(final String method,final JSONObject param) {
        try {
            JSONObject paramObject = new JSONObject();
            paramObject.put("method", method);
            paramObject.put("params",param);
            XinydUtils.logE("call js: "+paramObject.toString());
            String rs = paramObject.toString();
            // Escapes single quotes so the JSON cannot end the literal early; for example, it's
            // becomes it\'s inside the call.
            if(rs.contains("\'")){
                rs = rs.replace("\'","\\\'");
            }
            final String url =  "javascript:onAppCallback('" + rs + "')";
            if(webview != null){
                // The result of the script is ignored; the call is skipped once onDestroy has
                // cleared webview.
                webview.evaluateJavascript(url, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                    }
                });
            }
        }  catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only picker results are handled, and nothing happens unless a WebView upload callback is
        // waiting.
        if (requestCode == FILE_CHOOSER_RESULT_CODE) {
            try {
                if (null == uploadMessageAboveL) {
                    return;
                }
                if (intent != null && resultCode == RESULT_OK) {
                    intent.getData();
                }
                if (uploadMessageAboveL != null) {
                    // Forwarded whatever the resultCode, so a cancelled pick still answers the
                    // callback, with null.
                    onActivityResultAboveL(requestCode, resultCode, intent);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {

        // Stays null on cancel or missing data, which tells the WebView no file was chosen.
        Uri[] results = null;
        if (resultCode == Activity.RESULT_OK && intent != null) {

            String dataString = intent.getDataString();
            ClipData clipData = intent.getClipData();
            // A multi-select pick arrives as ClipData. A data string, when present, replaces that
            // list, so three clip items plus a data string yield an array of one.
            if (clipData != null) {
                results = new Uri[clipData.getItemCount()];
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    ClipData.Item item = clipData.getItemAt(i);
                    results[i] = item.getUri();
                }
            }
            if (dataString != null) {
                results = new Uri[]{Uri.parse(dataString)};
            }
        }
        // The callback is answered once and then cleared, so the next chooser request can store a
        // new one.
        uploadMessageAboveL.onReceiveValue(results);
        uploadMessageAboveL = null;
    }

    @Override
    protected void onPause() {
        // Tells the page the activity is pausing before the system pause work runs.
        nativeCallJS("onPause", new JSONObject());
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        if (webview != null && webview.canGoBack()) {
            webview.goBack();
            return;
        }
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Stops the segment runnable and both animators so none of them update views after
        // destruction.
        if (GameForumActivityNew.this.loadingSegments != null)
            GameForumActivityNew.this.cancelAlphaAnimation();
        cancelScaleAnimator();
        cancelRotationAnimator();
        if(webview != null){
            // Blanks the page and history, then detaches the WebView from its parent before
            // destroy(), as WebView requires.
            webview.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webview.clearHistory();
            ((ViewGroup) webview.getParent()).removeView(webview);
            webview.destroy();
            webview = null;
        }
        super.onDestroy();
    }

    private void addRotationAnimator(final View view, float fromDegrees, float toDegrees, int repeatCount, long duration) {
        // Created only on the first call; later calls restart the existing animator and ignore the
        // new arguments.
        if (null == rotationAnimator && view != null) {
            rotationAnimator = ObjectAnimator.ofFloat(view,
                    "rotation", fromDegrees, toDegrees);
            rotationAnimator.setRepeatCount(repeatCount);
            rotationAnimator.setDuration(duration);
            rotationAnimator.setInterpolator(new LinearInterpolator());
        }
        if (rotationAnimator != null)
            rotationAnimator.start();
    }
    private void cancelRotationAnimator(){
        if (rotationAnimator != null && rotationAnimator.isRunning()) {
            rotationAnimator.cancel();
        }
    }

    private void addScaleAnimation(final View view) {
        if (scaleAnimator == null && view != null) {
            // Mirrors the view by scaling X from 1 to -1 over 500 ms; one reversed repeat flips it
            // back, 1000 ms in all.
            scaleAnimator = ObjectAnimator.ofFloat(view, "scaleX", 1f, -1f).setDuration(500);
            scaleAnimator.setRepeatCount(1);
            scaleAnimator.setRepeatMode(ValueAnimator.REVERSE);
            scaleAnimator.setInterpolator(new AccelerateDecelerateInterpolator());

            scaleAnimator.addListener(new Animator.AnimatorListener() {
                // Once set it is never reset, so after a cancel this animator will not loop again.
                private boolean canceled;

                @Override
                public void onAnimationStart(Animator animation) {}

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (canceled) {
                        return;
                    }
                    // After each there-and-back flip it waits 200 ms and starts again, looping
                    // until cancelled; cancel() calls onAnimationCancel before onAnimationEnd, so
                    // the flag stops the restart.
                    scaleAnimator.setStartDelay(200);
                    scaleAnimator.start();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    canceled = true;
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }
        if (scaleAnimator != null)
            scaleAnimator.start();
    }
    private void cancelScaleAnimator() {
        // isStarted also covers the 200 ms start delay, when isRunning would still be false.
        if (scaleAnimator != null && scaleAnimator.isStarted()) {
            scaleAnimator.cancel();
        }
    }

    private void initLoadingSegments() {
        loadingSegments = new ImageView[SEGMENT_COUNT];
        for (int i = 0; i < SEGMENT_COUNT; i++) {
             // Segments are named loadingView1 through loadingView8 in the layout.
             String viewName = "loadingView" + (i + 1);
             loadingSegments[i] = (CustomImageView) uiAnalysisHelper.getViewByName(viewName);
             // 保证每个图片只有一个drawable的支持，如果使用了相同的drawable，则会导致设置的alpha相关互相冲突
             if (loadingSegments[i] != null && loadingSegments[i].getBackground() != null) {
                 // mutate() gives each segment its own drawable state, so setting one alpha does
                 // not change the others.
                 loadingSegments[i].getBackground().mutate();
             }
        }

        // Only the first segment is checked; the runnable reads every segment's background.
        if (loadingSegments[0] == null)
            return;

        startLoadingAlphaAnimation();
    }

    private void startLoadingAlphaAnimation() {
        if (loadingSegments == null) {
            return;
        }

        // Uses the main looper so the runnable changes views on the UI thread.
        loadingHandler = new Handler(Looper.getMainLooper());
        loadingRunnable = new Runnable() {
            @Override
            public void run() {
                // 更新绘制透明度
                for (int i = 0; i < SEGMENT_COUNT; i++) {
                    // Adding SEGMENT_COUNT keeps the index non-negative. At step 0 segment 0 gets
                    // 255 and segment 1 gets 230; at step 1 segment 1 gets 255 and segment 0 gets
                    // ALPHAS[7], 76, so the brightest segment moves forward one place per tick.
                    int alphaIndex = (i - loadingStep + SEGMENT_COUNT) % SEGMENT_COUNT;
                    loadingSegments[i].getBackground().setAlpha(ALPHAS[alphaIndex]);
                }

                // Wraps from 7 back to 0, so the cycle repeats every eight ticks.
                loadingStep = (loadingStep + 1) % SEGMENT_COUNT;
                // 0->1->2->3->4->5->6->7 || 7->0->1->2->3->4->5->6
                loadingHandler.postDelayed(this, STEP_INTERVAL);
            }
        };

        // Draws the first frame at once; the runnable then reposts itself every 125 ms.
        loadingHandler.post(loadingRunnable);
    }

    private void cancelAlphaAnimation() {
        // Removing the pending post breaks the self-reposting chain. loadingStep is kept, so the
        // segments freeze at their last alphas.
        if (loadingHandler != null && loadingRunnable != null) {
            loadingHandler.removeCallbacks(loadingRunnable);
        }
    }

}
