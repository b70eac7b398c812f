/*
 * Shows a full-screen, semi-transparent overlay on top of the current activity with a title, a
 * message and a button, where the button sends the user to the home screen and ends the process.
 * The constructor only stores the three texts. showWindow switches to the UI thread, gets the root
 * view from createWindow, and adds it to the activity's WindowManager. createWindow has
 * UIAnalysisHelper build the named child views, registers the click map and fills the texts, then
 * caches the root in mWindow for later calls.
 */
package com.bravalio.platform.android.antispam.widget;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydUtils;

import java.util.HashMap;

import xyd.platform.android.uianalysis.UIAnalysisHelper;
import xyd.platform.android.uianalysis.widget.CustomRelativeLayout;
import xyd.platform.android.uianalysis.widget.CustomTextView;

public class ErrorSignatureWindow {

    /**
     * Root layout built by createWindow; once set, createWindow returns it instead of building a
     * new one.
     */
    private View mWindow;

    /**
     * Taken from Constant.activity at construction; it supplies the UI thread, the window manager
     * and the context for every view.
     */
    private Activity mActivity;

    private UIAnalysisHelper uiAnalysisHelper;

    /**
     * The three texts must not be null, because loadData calls isEmpty on them. An empty string
     * leaves that view showing whatever text the layout gave it.
     */
    private String title;

    private String content;

    private String btnTip;

    /**
     * Filled by name lookups in setUIAnalysisHelper; each may be null if the layout has no view of
     * that name, which loadData checks.
     */
    private CustomRelativeLayout okBtn;
    private CustomTextView titleView;
    private CustomTextView contentView;
    private CustomTextView okBtnTitle;

    /**
     * Action name to click handler. It is handed to the helper after initListeners adds
     * "exitGame", so entries a caller puts in before the window is first built are bound too.
     */
    public HashMap<String, View.OnClickListener> clickListenerMap = new HashMap<String, View.OnClickListener>();

    public ErrorSignatureWindow(String title, String content, String btnTip) {
        XinydUtils.logE("ErrorSignatureWindow");
        mActivity = Constant.activity;
        this.title = title;
        this.content = content;
        this.btnTip = btnTip;
    }

    public void showWindow(){
        // Returns without showing anything unless Constant.gameID equals 138.
        if(Constant.gameID!=138){
            return;
        }
        // Views and WindowManager calls must happen on the UI thread, so all building and adding
        // is posted there.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    XinydUtils.logE("ErrorSignatureWindow showWindow");
                    View window = createWindow();
                    // A panel window filling the screen; TRANSLUCENT lets the semi-transparent
                    // background show the activity beneath.
                    WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                            WindowManager.LayoutParams.MATCH_PARENT,
                            WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN
                                    | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                            PixelFormat.TRANSLUCENT);
                    window.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN);
                    // The system can bring the bars back, for example after a swipe, so every
                    // visibility change re-applies the same hiding flags.
                    window.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {

                        @Override
                        public void onSystemUiVisibilityChange(int visibility) {
                            window.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                    | View.SYSTEM_UI_FLAG_FULLSCREEN);
                        }
                    });
                    // Cutout modes exist from API 28; SHORT_EDGES lets the panel extend into the
                    // notch area.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                        // In landscape, padding by the cutout's safe insets keeps the child views
                        // out of the notch while the background still covers it.
                        if(XinydUtils.isLandscapeGame()){
                            DisplayCutout displayCutout = Constant.activity.getWindow().getDecorView().getRootWindowInsets().getDisplayCutout();
                            if (displayCutout != null) {
                                window.setPadding(displayCutout.getSafeInsetLeft(), displayCutout.getSafeInsetTop(), displayCutout.getSafeInsetRight(), displayCutout.getSafeInsetBottom());
                            }
                        }
                    }
                    params.gravity = Gravity.CENTER;
                    mActivity.getWindowManager().addView(window, params);

                } catch (Exception e) {
                    // Any failure while building or adding is only printed, and the window is then
                    // not shown.
                    e.printStackTrace();
                }
            }
        });
    }

    private View createWindow() {
        if (mWindow != null) {
            return mWindow;
        }
        RelativeLayout layout = new RelativeLayout(mActivity);
        layout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        // ARGB colour: alpha 0x55 (about a third opaque) over black, which dims what lies behind.
        layout.setBackgroundColor(Color.parseColor("#55000000"));
        setUIAnalysisHelper(layout);

        mWindow = layout;
        return mWindow;
    }

    private void setUIAnalysisHelper(RelativeLayout layout) {
        // The layout is chosen by game ID, so game 138 asks for "138_error_signature_window".
        uiAnalysisHelper = new UIAnalysisHelper(mActivity, Constant.gameID + "_error_signature_window");
        uiAnalysisHelper.createViewsFromJson(layout);
        // The casts assume these view types; a name the helper doesn't find gives null, which
        // passes the cast.
        okBtn = (CustomRelativeLayout)uiAnalysisHelper.getViewByName("okBtn");
        titleView  = (CustomTextView) uiAnalysisHelper.getViewByName("titleView");
        contentView  = (CustomTextView) uiAnalysisHelper.getViewByName("contentView");
        okBtnTitle  = (CustomTextView) uiAnalysisHelper.getViewByName("okBtnTitle");
        // The map must hold "exitGame" before initClickListenersToView reads it.
        initListeners();
        uiAnalysisHelper.initClickListenersToView(clickListenerMap);

        // Runs last, after the text views have been looked up.
        loadData();
    }

    private void loadData(){
        if(titleView!=null){
            if(!title.isEmpty()){
                titleView.setText(title);
            }
        }
        if(contentView!=null){
            if(!content.isEmpty()){
                contentView.setText(content);
            }
        }
        if(okBtnTitle!=null){
            if(!btnTip.isEmpty()){
                okBtnTitle.setText(btnTip);
            }
        }
    }

    private void initListeners() {
        // Starting the launcher in a new task first moves the user to the home screen;
        // System.exit(0) then ends the whole process.
        View.OnClickListener exitListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Constant.activity.startActivity(intent);
                System.exit(0);
            }
        };
        clickListenerMap.put("exitGame",exitListener);
    }
}
