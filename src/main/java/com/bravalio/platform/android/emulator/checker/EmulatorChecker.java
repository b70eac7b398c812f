/*
 * Runs a fixed set of emulator checks off the main thread and reports them as one string.
 * checkEmulator starts a new thread that calls runChecks. runChecks lowercases the Build fields
 * and tests them against fixed patterns, reads two qemu system properties through getprop, and
 * probes a list of files, collecting one short tag per match. The joined tags go to the callback,
 * and a non-empty result also writes Constant.CPUType, a static shared with the rest of the SDK.
 * Each call starts its own thread, so overlapping calls each write CPUType and each call back.
 */
package com.bravalio.platform.android.emulator.checker;

import android.os.Build;
import android.text.TextUtils;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Tells an emulator from a device by the build properties, the system properties and the files
 * that emulators leave. The checks run on a worker thread; the answer goes to CheckResult.onReceive
 * on that thread. An empty answer means no emulator was seen (the caller then works out the CPU
 * type from the ABIs itself); otherwise the answer lists the signs that were found, joined by "|",
 * and Constant.CPUType is set to "Emulator".
 */
public class EmulatorChecker {

    /**
     * Receives the joined tags, or "" when nothing matched or the checks threw. It is called on
     * the checking thread, not the main thread, so UI work has to be posted.
     */
    public interface CheckResult {
        void onReceive(String firstCheckRet);
    }

    /**
     * Paths whose existence alone counts as a sign. Each one found adds its own "file:<path>" tag,
     * so one device can produce several file tags.
     */
    private static final String[] EMULATOR_FILES = {
            "/dev/socket/qemud",
            "/dev/qemu_pipe",
            "/dev/goldfish_pipe",
            "/system/lib/libc_malloc_debug_qemu.so",
            "/sys/qemu_trace",
            "/system/bin/qemu-props",
            "/dev/socket/genyd",
            "/dev/socket/baseband_genyd",
            "/system/bin/nox-prop",
            "/system/bin/ttVM-prop",
            "/system/bin/microvirt-prop",
            "/system/lib/libdroid4x.so",
            "/system/bin/windroyed",
            "/data/.bluestacks.prop",
            "/system/bin/androVM-prop",
    };

    /**
     * Substrings looked for in the lowercased Build.HARDWARE; the loop below adds a single
     * "hardware" tag however many of them match.
     */
    private static final String[] EMULATOR_HARDWARE = {"goldfish", "ranchu", "vbox86", "nox", "ttvm", "android_x86"};

    public EmulatorChecker() {
    }

    public void checkEmulator(final CheckResult result) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String ret = "";
                try {
                    // An exception anywhere in runChecks discards the signs found so far: ret
                    // stays "" and the device is reported as having no emulator signs.
                    ret = runChecks();
                } catch (Exception e) {
                    XinydUtils.logE("emulator check failed: " + e.getMessage());
                }
                // CPUType is written only when a sign was found; on "" it keeps whatever value it
                // had before.
                if (!ret.isEmpty()) {
                    Constant.CPUType = "Emulator";
                }
                XinydUtils.logD("emulator check: " + (ret.isEmpty() ? "device" : ret));
                if (result != null) {
                    result.onReceive(ret);
                }
            }
        }).start();
    }

    private String runChecks() {
        List<String> signs = new ArrayList<>();
        // lower maps null to "", so the startsWith and contains tests below cannot throw on a
        // missing field. Locale.US keeps the lowercasing independent of the device language.
        String fingerprint = lower(Build.FINGERPRINT);
        String model = lower(Build.MODEL);
        String manufacturer = lower(Build.MANUFACTURER);
        String brand = lower(Build.BRAND);
        String device = lower(Build.DEVICE);
        String product = lower(Build.PRODUCT);
        String hardware = lower(Build.HARDWARE);

        if (fingerprint.startsWith("generic") || fingerprint.contains("/sdk_gphone") || fingerprint.contains("vbox")) {
            signs.add("fingerprint");
        }
        if (model.contains("google_sdk") || model.contains("emulator") || model.contains("android sdk built for")
                || model.startsWith("sdk_gphone")) {
            signs.add("model");
        }
        if (manufacturer.contains("genymotion")) {
            signs.add("manufacturer");
        }
        // Brand alone is not enough: both brand and device must start with "generic" for this tag.
        if (brand.startsWith("generic") && device.startsWith("generic")) {
            signs.add("brand");
        }
        if (product.equals("google_sdk") || product.startsWith("sdk_") || product.contains("vbox86p") || product.contains("emulator")
                || product.contains("simulator")) {
            signs.add("product");
        }
        for (String name : EMULATOR_HARDWARE) {
            if (hardware.contains(name)) {
                signs.add("hardware");
                break;
            }
        }
        if ("1".equals(getSystemProperty("ro.kernel.qemu")) || "1".equals(getSystemProperty("ro.boot.qemu"))) {
            signs.add("qemu");
        }
        for (String path : EMULATOR_FILES) {
            if (new File(path).exists()) {
                signs.add("file:" + path);
            }
        }
        // Tags keep the order of the checks; for example, matches on fingerprint, qemu and one
        // file give "fingerprint|qemu|file:/dev/qemu_pipe". An empty list joins to "".
        return TextUtils.join("|", signs);
    }

    private static String lower(String value) {
        return value == null ? "" : value.toLowerCase(Locale.US);
    }

    /** A system property through getprop; "" when it is unset or getprop is not there. */
    private static String getSystemProperty(String name) {
        Process process = null;
        try {
            process = new ProcessBuilder("getprop", name).redirectErrorStream(true).start();
            // Only the first output line is used, trimmed, and no output gives "". Because stderr
            // is merged into stdout, an error text would come back as the value, and it would not
            // equal "1" in runChecks.
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                String line = reader.readLine();
                return line == null ? "" : line.trim();
            }
        } catch (Exception e) {
            return "";
        } finally {
            if (process != null) {
                // destroy runs even when reading threw, so no getprop process is left running
                // after a call.
                process.destroy();
            }
        }
    }
}
