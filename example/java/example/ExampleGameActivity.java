/*
 * Starts the SDK in onCreate, then asks XinydConfig for the game's package info and records in
 * answer which listener method fired. initSDK runs first so that Constant is filled for this game
 * and platform before the package-info request goes out. Activity results go on to Xinyd.
 */
package example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.bravalio.platform.android.Xinyd;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.config.XinydConfig;

/**
 * The game's part: start the SDK against the platform given in the "platform" extra, then ask for
 * the game's package info, and forward activity results to the SDK.
 */
public class ExampleGameActivity extends Activity {
    public static final int GAME_ID = 100;
    public static final int PLATFORM_ID = 1;
    /**
     * Stays empty until a listener method runs. It is volatile so that a write from whichever
     * thread runs the listener is seen by the test thread that polls it.
     */
    public volatile String answer = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String platform = getIntent().getStringExtra("platform");
        // The platform comes only from the "platform" extra; without that extra, getStringExtra
        // gives null and the null is passed on. The package name serves as both packageName and
        // resPackageName.
        Xinyd.initSDK(this, GAME_ID, "en_EN", PLATFORM_ID, platform, "example-client", "example-secret",
                true, "portrait", getPackageName(), getPackageName());
        XinydConfig.getGamePackageInfomation(new XinydInterface.onGetGamePackageInfoListener() {
            @Override
            public void onSuccessed() {
                answer = "onSuccessed";
                Log.i("ExampleGame", answer);
            }

            @Override
            public void onFailed() {
                answer = "onFailed";
                Log.i("ExampleGame", answer);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding lets Xinyd.onActivityResult route the results of activities the SDK started
        // from this activity, such as its forum page.
        Xinyd.onActivityResult(requestCode, resultCode, data);
    }
}
