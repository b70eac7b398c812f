package com.bravalio.platform.android.antispam;

import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.os.Build;
import android.view.View;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.SdkTestCase;
import com.bravalio.platform.android.antispam.widget.ErrorSignatureWindow;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

public class XinydAntiSpamTest extends SdkTestCase {
    private static final String PATH = "apis/sdk_new/anticheat/data_push";

    @Test
    public void uploadSendsNativeChecksLibraryCrcAndEncipheredTimeAndSignatures() throws Exception {
        // The game's APK ships libAntiSpam.so for the device's ABI and is signed by one certificate.
        byte[] lib = Files.readAllBytes(Paths.get("target/native/libAntiSpam.so"));
        // The zip entry name doubles as the key under which crc_code reports the library's CRC32.
        String entry = "lib/" + Build.SUPPORTED_ABIS[0] + "/libAntiSpam.so";
        File apk = new File(activity.getCacheDir(), "game.apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry(entry));
            zip.write(lib);
        }
        // Pointing sourceDir at the zip makes this file the APK the SDK reads the library from.
        activity.getApplicationInfo().sourceDir = apk.getPath();
        // The certificate bytes are arbitrary; the expected digests are computed from these same
        // bytes by hex.
        Signature cert = new Signature(new byte[]{0x30, 0x0a, 0x01, (byte) 0xf2});
        SigningInfo signing = Shadow.newInstanceOf(SigningInfo.class);
        shadowOf(signing).setSignatures(new Signature[]{cert});
        // The current and past signers are the same single certificate, so exactly one md5 and
        // sha1 pair is expected.
        shadowOf(signing).setPastSigningCertificates(new Signature[]{cert});
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).signingInfo = signing;

        XinydAntiSpam.getInstance().uploadAntiSpamParams();
        JSONObject body = new JSONObject(request(PATH).body);
        assertEquals("1", body.getString("v"));
        // ts and sig are enciphered with the shipped public key: one 2048-bit RSA block each.
        assertEquals(256, Base64.getDecoder().decode(body.getString("ts")).length);
        assertEquals(256, Base64.getDecoder().decode(body.getString("sig")).length);
        assertEquals("{\"md5\":\"" + hex("MD5", cert) + "\",\"sha1\":\"" + hex("SHA1", cert) + "\"}",
                XinydAntiSpam.getInstance().getSignatures());

        JSONObject android = new JSONObject(body.getString("android"));
        CRC32 crc = new CRC32();
        crc.update(lib);
        // crc_code is a JSON string inside the android object, which is itself a JSON string, so
        // each level is parsed again.
        assertEquals(crc.getValue(), new JSONObject(android.getString("crc_code")).getLong(entry));
        // The native TracerPid check reads this process's status as the test does.
        boolean traced = Files.readAllLines(Paths.get("/proc/self/status")).stream()
                .anyMatch(l -> l.startsWith("TracerPid:") && !l.replaceAll("\\D", "").equals("0"));
        assertEquals(String.valueOf(traced), new JSONObject(android.getString("debug_thread_extra")).getString("is_tracer"));
    }

    @Test
    public void alertReplyShowsTheErrorSignatureWindowOfGame138() throws Exception {
        Constant.gameID = 138;
        server.reply(PATH, "{\"error_code\":0,\"error_msg\":\"\",\"data\":{\"recommend_operation\":{\"operation_type\":\"alert\","
                + "\"alert\":{\"title\":\"Unverified copy\",\"content\":\"Install it again\",\"btn_text\":\"Leave\"}}}}");
        XinydAntiSpam.getInstance().uploadAntiSpamParams();
        ShadowWindowManagerImpl windows = Shadow.extract(activity.getWindowManager());
        // The alert is added through the activity's WindowManager, so the shadow lists it among
        // its root views; the wait ends once one of them holds the button text.
        waitFor(() -> windows.getViews().stream().anyMatch(v -> !find(v, "Leave").isEmpty()));
        View window = windows.getViews().stream().filter(v -> !find(v, "Leave").isEmpty()).findFirst().get();
        // The product is 1 only when each text is found exactly once: 1 × 1 = 1, while a duplicate
        // title gives 2 × 1 = 2.
        assertEquals(1, find(window, "Unverified copy").size() * find(window, "Install it again").size());
        // The button's click is the window's exitGame handler (HOME, then System.exit(0), which
        // would end the test JVM, so it is not clicked here).
        View button = (View) find(window, "Leave").get(0).getParent();
        // findViewsWithText returns the text view and the click listener sits on its parent; the
        // check only tests that the listener's class is declared inside ErrorSignatureWindow,
        // without invoking it.
        assertSame(ErrorSignatureWindow.class, shadowOf(button).getOnClickListener().getClass().getEnclosingClass());
    }

    private static List<View> find(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        // Collects every view under root whose text matches, through View.findViewsWithText.
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found;
    }

    private static String hex(String algorithm, Signature cert) throws Exception {
        byte[] digest = MessageDigest.getInstance(algorithm).digest(cert.toByteArray());
        // The width is twice the digest length so that leading zero bytes survive: MD5 gives %032x
        // and SHA1 gives %040x. The signum 1 keeps the BigInteger positive.
        return String.format("%0" + digest.length * 2 + "x", new BigInteger(1, digest));
    }
}
