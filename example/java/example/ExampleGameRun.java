/*
 * Drives ExampleGameActivity under Robolectric. It gives the device a Wi-Fi connection, sets the
 * reply PlatformStubServer returns for apis/sdk/init, and launches the activity with the server's
 * platform in the "platform" extra. It then waits for the package-info listener to set answer, and
 * prints each request the server recorded and the answer. The reply must be set before the
 * activity is built, because setup() runs onCreate, and so initSDK, at once.
 */
package example;

import android.content.Intent;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import platformstub.PlatformStubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the example game under Robolectric against the platform stand-in and prints what the SDK
 * sent and what its listener answered.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGameRun {
    @Test
    public void run() throws Exception {
        connectWifi();
        PlatformStubServer server = new PlatformStubServer();
        // What the platform would answer for this game; the stand-in makes up nothing itself.
        server.reply("apis/sdk/init", "{\"error_code\":0,\"error_msg\":\"\",\"device_id\":\"example-device-1\","
                + "\"attribute_lang\":\"en\",\"origkey\":\"example-key\",\"package_info\":{\"game_domain\":\"game.platform.test\"}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExampleGameActivity.class)
                .putExtra("platform", server.platform());
        ExampleGameActivity game = Robolectric.buildActivity(ExampleGameActivity.class, intent).setup().get();
        // The wait is bounded at 15 seconds. Idling the main looper each round runs the callbacks
        // posted to it, which would otherwise stay queued.
        long end = System.currentTimeMillis() + 15000;
        while (game.answer.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Gives work still running a moment to finish before the recorded requests are listed.
        Thread.sleep(500);
        System.out.println("=== What the SDK sent to the platform stand-in (" + server.platform() + ") ===");
        for (PlatformStubServer.Request r : server.requests()) {
            System.out.println(r.method + " https://" + r.host + "/" + r.path + "  " + r.body);
        }
        // An empty answer here means neither listener method ran within the 15 seconds.
        System.out.println("=== The listener answered: " + (game.answer.isEmpty() ? "(nothing yet)" : game.answer) + " ===");
        server.stop();
    }

    /** The device's Wi-Fi network, as a phone with internet access reports it. */
    static void connectWifi() {
        // The capabilities are attached to the active network, so ConnectivityManager queries
        // report Wi-Fi transport with internet capability.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), capabilities);
    }
}
