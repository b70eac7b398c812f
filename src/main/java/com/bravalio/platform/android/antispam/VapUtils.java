/*
 * Detects whether the game runs inside an app cloner, a virtual container or an emulator, through
 * three independent checks over the file system, /proc and the package manager.
 * isVirtualEnvironment compares the game's files dir and UID with what Android would assign.
 * checkVirtualFiles looks for known emulator files, container data folders and container sub
 * folders. checkRunningProcesses scans /proc for container processes, or for foreign processes
 * sharing the game's UID. The checks share no state but Constant.activity and return on the first
 * hit.
 */
package com.bravalio.platform.android.antispam;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Process;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydUtils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Java side of the virtual-app (app cloner / virtual container) checks that feed "is_vap".
 * A container runs the game inside its own process and data folder, so the game's files dir is
 * nested under the host app's data, the host app's processes share the game's UID, and the host
 * app's or emulator's files are present. Each check answers false when it finds nothing, and also
 * when it cannot look (no activity yet, unreadable files).
 */
public class VapUtils {

    /**
     * Packages of well-known app cloners and virtual containers.
     */
    private static final Set<String> CONTAINER_PACKAGES = new HashSet<>(Arrays.asList(
            "com.lody.virtual",
            "io.va.exposed",
            "io.virtualapp",
            "com.lbe.parallel.intl",
            "com.parallel.space.lite",
            "com.parallel.space.pro",
            "com.excelliance.dualaid",
            "com.bly.dkplat",
            "com.ludashi.dualspace",
            "com.qihoo.magic",
            "com.jiubang.commerce.gomultiple",
            "com.polestar.super.clone",
            "me.weishu.exp",
            "com.vmos.app",
            "com.vphonegaga.titan",
            "com.f1player"
    ));

    /**
     * Files that only emulators or virtual Android images have.
     */
    private static final String[] EMULATOR_FILES = {
            "/dev/socket/qemud",
            "/dev/qemu_pipe",
            "/dev/goldfish_pipe",
            "/sys/qemu_trace",
            "/system/bin/qemu-props",
            "/system/lib/libc_malloc_debug_qemu.so",
            "/dev/socket/genyd",
            "/dev/socket/baseband_genyd",
            "/system/bin/nox-prop",
            "/system/bin/nox",
            "/system/lib/libnoxd.so",
            "/system/bin/ttVM-prop",
            "/system/bin/microvirt-prop",
            "/system/bin/droid4x-prop",
            "/system/lib/libdroid4x.so",
            "/system/bin/windroyed",
            "/ueventd.android_x86.rc",
            "/ueventd.ttVM_x86.rc",
            "/init.ttVM_x86.rc",
            "/fstab.ttVM_x86",
            "/fstab.vbox86",
            "/init.vbox86.rc",
            "/ueventd.vbox86.rc",
            "/x86.prop"
    };

    /**
     * Sub folders that containers create inside their own data folder for the cloned apps.
     */
    private static final String[] CONTAINER_DATA_DIRS = {"virtual", "parallel", "multi", "clone"};

    /**
     * Normal files dir of an app: /data/data/<pkg>/files, /data/user/<N>/<pkg>/files, or
     * /mnt/expand/<volume uuid>/user/<N>/<pkg>/files for adopted storage.
     */
    private static final Pattern NORMAL_FILES_DIR = Pattern.compile(
            "^/data/(?:data|user/\\d+)/([^/]+)/files/?$|^/mnt/expand/[^/]+/user/\\d+/([^/]+)/files/?$");

    /**
     * A process name that is an Android package name, optionally with a ":process" suffix.
     */
    private static final Pattern PACKAGE_PROCESS = Pattern.compile(
            "^([a-zA-Z][a-zA-Z0-9_]*(\\.[a-zA-Z][a-zA-Z0-9_]*)+)(:.*)?$");

    private VapUtils() {
    }

    /**
     * True when the game's files dir lies inside an Android data folder but not at the place
     * Android gives it (nested in a host app's data), or when the package manager does not list
     * the game's package for its own UID. A files dir outside any Android data folder (a host
     * JVM) gives false: there is no container to find there.
     */
    public static boolean isVirtualEnvironment() {
        // Without an activity neither the files dir nor the package manager can be asked, so the
        // answer is false.
        Activity activity = Constant.activity;
        if (activity == null) {
            return false;
        }
        try {
            String packageName = activity.getPackageName();
            File filesDir = activity.getFilesDir();
            if (filesDir != null) {
                String path = filesDir.getAbsolutePath();
                // Example: /data/user/0/com.example.game/files matches, with owner
                // com.example.game. /data/data/com.host/virtual/data/user/0/com.example.game/files
                // matches neither alternative and, since it starts with /data/, counts as nested.
                Matcher matcher = NORMAL_FILES_DIR.matcher(path);
                if (matcher.matches()) {
                    // Only one alternative can match, so exactly one group is non-null: group 1
                    // for the /data forms, group 2 for the adopted-storage form.
                    String owner = matcher.group(1) != null ? matcher.group(1) : matcher.group(2);
                    if (!owner.equals(packageName)) {
                        XinydUtils.logD("VapUtils files dir belongs to " + owner + ": " + path);
                        return true;
                    }
                } else if (path.startsWith("/data/") || path.startsWith("/mnt/expand/")) {
                    XinydUtils.logD("VapUtils files dir nested in another app: " + path);
                    return true;
                }
            }

            PackageManager packageManager = activity.getPackageManager();
            String[] packages = packageManager.getPackagesForUid(Process.myUid());
            // A null or empty list gives no verdict; only a non-empty list that lacks the game's
            // package counts.
            if (packages != null && packages.length > 0
                    && !Arrays.asList(packages).contains(packageName)) {
                XinydUtils.logD("VapUtils uid belongs to " + Arrays.toString(packages));
                return true;
            }
        } catch (Exception e) {
            // Any failure drops through to the false below.
            XinydUtils.logE("VapUtils isVirtualEnvironment: " + e);
        }
        return false;
    }

    /**
     * True when a file of a known emulator image exists, when a data folder of a known container
     * app can be seen, or when the game's data folder sits in a container's "virtual"-like
     * sub folder.
     */
    public static boolean checkVirtualFiles() {
        // The first existing file ends the check. exists() also answers false for a path that
        // cannot be looked at, so unreadable places count as nothing found.
        for (String path : EMULATOR_FILES) {
            if (new File(path).exists()) {
                XinydUtils.logD("VapUtils emulator file: " + path);
                return true;
            }
        }
        for (String pkg : CONTAINER_PACKAGES) {
            // Under /data/user only user 0 is looked at, plus the /data/data form.
            String[] dirs = {"/data/data/" + pkg, "/data/user/0/" + pkg};
            for (String dir : dirs) {
                if (new File(dir).exists()) {
                    XinydUtils.logD("VapUtils container data: " + dir);
                    return true;
                }
            }
        }
        Activity activity = Constant.activity;
        if (activity != null) {
            try {
                File filesDir = activity.getFilesDir();
                String path = filesDir == null ? "" : filesDir.getAbsolutePath();
                // Limited to /data/ paths, so a files dir outside Android's data folders never
                // counts.
                if (path.startsWith("/data/")) {
                    for (String name : CONTAINER_DATA_DIRS) {
                        // The slashes make each name match a whole folder: a path with /virtual/
                        // in it matches, while a folder named virtualapp does not.
                        if (path.contains("/" + name + "/")) {
                            XinydUtils.logD("VapUtils container folder in files dir: " + path);
                            return true;
                        }
                    }
                }
            } catch (Exception e) {
                XinydUtils.logE("VapUtils checkVirtualFiles: " + e);
            }
        }
        return false;
    }

    /**
     * Looks at the processes visible in /proc. True when one of them is a known container app,
     * or when a process of the game's own UID is named after another package (the host app of a
     * container runs its processes under the UID that the game also gets). Packages that
     * legitimately share the game's UID (sharedUserId) are not counted.
     */
    public static boolean checkRunningProcesses() {
        // listFiles gives null when /proc cannot be listed, which counts as finding nothing.
        File[] entries = new File("/proc").listFiles();
        if (entries == null) {
            return false;
        }
        // Read the same way as the other processes' UIDs, so the strings compare directly; null
        // when /proc/self/status is unreadable, which disables the own-UID test.
        String ownUid = readUid("self");
        String ownPackage = null;
        Set<String> sharedPackages = new HashSet<>();
        Activity activity = Constant.activity;
        if (activity != null) {
            try {
                ownPackage = activity.getPackageName();
                String[] packages = activity.getPackageManager().getPackagesForUid(Process.myUid());
                // The other packages count as sharedUserId partners only when the game itself is
                // in the UID's list; otherwise the list is ignored. With no activity, ownPackage
                // stays null and only the container-name test runs.
                if (packages != null && Arrays.asList(packages).contains(ownPackage)) {
                    sharedPackages.addAll(Arrays.asList(packages));
                }
            } catch (Exception e) {
                XinydUtils.logE("VapUtils checkRunningProcesses: " + e);
            }
        }
        for (File entry : entries) {
            String pid = entry.getName();
            // Only numeric /proc entries are processes; others, such as self, are skipped.
            if (!pid.matches("\\d+")) {
                continue;
            }
            String name = readCmdlineName(pid);
            if (name == null) {
                continue;
            }
            Matcher matcher = PACKAGE_PROCESS.matcher(name);
            if (!matcher.matches()) {
                continue;
            }
            // Group 1 drops any ":process" suffix, so com.lody.virtual:x gives com.lody.virtual, a
            // container hit. A name with no dot never matches the pattern and was skipped above.
            String pkg = matcher.group(1);
            if (CONTAINER_PACKAGES.contains(pkg)) {
                XinydUtils.logD("VapUtils container process: " + name);
                return true;
            }
            // A hit needs a known own package and own UID, and a process whose package is neither
            // the game nor a sharedUserId partner but whose real UID equals the game's. readUid
            // comes last in the condition, so its file is opened only when the cheaper tests pass.
            if (ownPackage != null && ownUid != null && !pkg.equals(ownPackage)
                    && !sharedPackages.contains(pkg) && ownUid.equals(readUid(pid))) {
                XinydUtils.logD("VapUtils foreign process with own uid: " + name);
                return true;
            }
        }
        return false;
    }

    /**
     * First NUL-terminated part of /proc/<pid>/cmdline, or null.
     */
    private static String readCmdlineName(String pid) {
        try (InputStream in = new FileInputStream("/proc/" + pid + "/cmdline")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[256];
            int length;
            // Reading stops once at least 4096 bytes are buffered, more than enough for the first
            // argument.
            while ((length = in.read(buffer)) != -1 && out.size() < 4096) {
                out.write(buffer, 0, length);
            }
            byte[] bytes = out.toByteArray();
            int end = 0;
            // cmdline arguments are NUL-separated; only the first, the process name, is kept.
            while (end < bytes.length && bytes[end] != 0) {
                end++;
            }
            String name = new String(bytes, 0, end, StandardCharsets.UTF_8).trim();
            // Kernel threads have an empty cmdline, so they give null here and are skipped by the
            // caller.
            return name.isEmpty() ? null : name;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Real UID from the "Uid:" line of /proc/<pid>/status, or null.
     */
    private static String readUid(String pid) {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/" + pid + "/status"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("Uid:")) {
                    // The Uid line holds the real, effective, saved and filesystem UIDs, and the
                    // first is taken: "Uid:\t10123\t10123\t10123\t10123" gives "10123".
                    String[] parts = line.substring(4).trim().split("\\s+");
                    return parts.length > 0 ? parts[0] : null;
                }
            }
        } catch (Exception e) {
            return null;
        }
        // A status file without a Uid line also gives null.
        return null;
    }
}
