/*
 * Switches the app's launcher entry to a named component in two steps: changeAppIcon records
 * whether and to what to switch, and changeIcon later applies it. changeAppIcon saves the flag and
 * name in static fields and, on a new thread, sends the name to the "apis/sdk/record_reg_id"
 * endpoint, only logging the reply. changeIcon reads those fields and compares the running
 * activity's class with the requested one. It enables the requested component, disables the
 * current activity's component and ends the process. The two methods must run in that order within
 * one process.
 */
package com.bravalio.platform.android.utils;

import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.config.XinydNetwork;
import com.bravalio.platform.android.log.SDKLog;

import java.util.HashMap;

import org.json.JSONObject;

public class IconChangeUtils {

    /**
     * These fields are the only state shared between changeAppIcon and changeIcon and live only in
     * memory, so after a restart the flag is false and changeIcon returns early until
     * changeAppIcon runs again.
     */
    private static boolean shouldChangeIcon = false;
    private static String iconName = "";

    public static void changeAppIcon(final boolean changeIcon,final String name){
        // Both fields are set before the thread starts, so changeIcon sees the new values even
        // while the request is still pending; the reply never changes them.
        IconChangeUtils.shouldChangeIcon = changeIcon;
        IconChangeUtils.iconName = name;
        Thread queryThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("os_type", "android");
                    params.put("package_name", Constant.packageName);
                    params.put("subtype", "fcm");
                    params.put("app_name", name);
                    XinydNetwork.makeRequest(params, "apis/sdk/record_reg_id", new XinydInterface.onRequestListener() {
                        @Override
                        public void onResult(int code, final String msg, final JSONObject json) {
                            XinydUtils.logD("changeAppIcon result: " + (json!=null?json.toString():msg));
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        queryThread.start();
    }

    public static void changeIcon(){
        if(!shouldChangeIcon){
            XinydUtils.logD("shouldChangeIcon is false");
            return;
        }
        if(TextUtils.isEmpty(iconName)){
            XinydUtils.logD("icon name is empty");
            return;
        }
        // Both names are the package plus a simple name, so equality means the running activity
        // already is the requested component and nothing is toggled.
        String currentActivityClassName = Constant.activity.getPackageName()+"."+getActivityName();
        final String iconClassName = Constant.activity.getPackageName()+"."+iconName;
        if(currentActivityClassName.equals(iconClassName)){
            return;
        }
        try {
            // 获取包管理器
            PackageManager pm = Constant.activity.getPackageManager();
            // The target is enabled before the current component is disabled, so at no point are
            // both disabled; DONT_KILL_APP keeps the process alive, and System.exit below ends it
            // instead.
            pm.setComponentEnabledSetting(new ComponentName(Constant.activity, iconClassName), PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
            pm.setComponentEnabledSetting(Constant.activity.getComponentName(), PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            // 结束进程
            System.exit(0);
        }catch (Exception e){
            SDKLog.writeExceptionLog(e);
        }
    }

    public static String getActivityName(){
        ComponentName info = Constant.activity.getIntent().getComponent();
        String activityName = info.getClassName();
        // Removes "package." from the launching intent's class name, e.g. com.example.app.AliasB
        // with package com.example.app gives AliasB, matching the simple name changeIcon adds
        // back.
        activityName = activityName.replace(Constant.activity.getPackageName()+".","");

        return activityName;
    }
}
