package com.bravalio.platform.android;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.NetworkCapabilities;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.net.InetAddress;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import platformstub.PlatformStubServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the platform stand-in and the SDK as a game would: an activity calls Xinyd.initSDK with
 * game id 100 and the platform domain platform.test:<port>.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestCase {
    protected PlatformStubServer server;
    protected Activity activity;

    @Before
    public void startSdk() throws Exception {
        // The network is faked before initSDK so that the requests the start sends find an active
        // connection.
        connectWifi();
        server = new PlatformStubServer();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // currentUser is static, so it is cleared here to keep a login from an earlier test out of
        // this one.
        Constant.currentUser = null;
        Xinyd.initSDK(activity, 100, "en_EN", 1, server.platform(), "client", "secret", true,
                "portrait", activity.getPackageName(), activity.getPackageName());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds, failing after ten seconds. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            // Fails with "timed out" once ten seconds have passed without the condition holding.
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Idling the main looper runs callbacks the SDK posted there, and the 10 ms sleep lets
            // background threads move on between checks.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // A last idle runs main-looper work that was posted in the same step that made the
        // condition true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for a request to the path and returns it. */
    protected PlatformStubServer.Request request(String path) {
        waitFor(() -> !server.requests(path).isEmpty());
        // Returns the most recent request to the path, not the first one.
        return server.requests(path).get(server.requests(path).size() - 1);
    }

    /** The device's Wi-Fi network, as a phone with internet access reports it (with its DNS server). */
    static void connectWifi() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        // The capabilities and the link properties are both attached to the active network, so
        // they describe the same connection.
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), capabilities);
        LinkProperties link = new LinkProperties();
        // This DNS address is what XinydNetworkTest expects back as dns_ip in the game_connect
        // error report.
        link.setDnsServers(Collections.singletonList(InetAddress.getByAddress(new byte[]{127, 0, 0, 53})));
        shadowOf(cm).setLinkProperties(cm.getActiveNetwork(), link);
    }
}
