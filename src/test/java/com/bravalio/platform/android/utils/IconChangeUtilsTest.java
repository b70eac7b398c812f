/*
 * Checks that choosing an alternate app icon is first reported to the server and later applied.
 * changeAppIcon sends a record_reg_id request naming the icon. changeIcon then enables the ".red"
 * launcher alias, disables the main activity and exits with status 0, and the NoExit manager
 * catches that exit instead of ending the JVM.
 */
package com.bravalio.platform.android.utils;

import android.content.ComponentName;
import android.content.pm.PackageManager;

import com.bravalio.platform.android.SdkTestCase;

import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.*;

public class IconChangeUtilsTest extends SdkTestCase {

    /** Turns the SDK's System.exit into an exception, so the test JVM lives on. */
    @SuppressWarnings("removal")
    static class NoExit extends SecurityManager {
        int status = -1;

        @Override
        public void checkExit(int status) {
            this.status = status;
            throw new SecurityException("exit " + status);
        }

        @Override
        public void checkPermission(java.security.Permission perm) {
        }
    }

    @Test
    @SuppressWarnings("removal")
    public void theChosenIconIsReportedAndItsLauncherAliasSwitchedOnBeforeTheGameExits() throws Exception {
        PackageManager pm = activity.getPackageManager();
        ComponentName red = new ComponentName(activity, activity.getPackageName() + ".red");
        IconChangeUtils.changeAppIcon(true, "red");
        JSONObject sent = new JSONObject(request("apis/sdk/record_reg_id").body);
        assertEquals("red fcm " + activity.getPackageName(), sent.getString("app_name") + " " + sent.getString("subtype") + " " + sent.getString("package_name"));
        NoExit noExit = new NoExit();
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(noExit);
        try {
            IconChangeUtils.changeIcon();
        } finally {
            // The previous manager is restored even if changeIcon throws, so no later code in the
            // JVM runs under NoExit.
            System.setSecurityManager(before);
        }
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(red));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(activity.getComponentName()));
        assertEquals(0, noExit.status);
    }
}
