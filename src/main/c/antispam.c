/*
 * libAntiSpam: native checks behind com.bravalio.platform.android.antispam.XinydAntiSpam.
 *
 * Every check reads the kernel's view of the process (/proc, /sys) or the Android system
 * properties, so it sees what a hooked Java layer might hide. A file that is absent or cannot be
 * read counts as "nothing found": the boolean checks answer JNI_FALSE and GetCpuModelName "".
 * System properties are read through bionic's __system_property_get, looked up at run time, so
 * the same source builds with gcc on a plain Linux host (Arm or x86), where there are no
 * properties and every property reads as empty.
 *
 * Build: gcc -shared -fPIC -I$JAVA_HOME/include -I$JAVA_HOME/include/linux \
 *            -o libAntiSpam.so antispam.c -ldl
 */
#ifndef _GNU_SOURCE
#define _GNU_SOURCE
#endif

#include <jni.h>

#include <ctype.h>
#include <dirent.h>
#include <dlfcn.h>
#include <fcntl.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <strings.h>
#include <sys/syscall.h>
#include <unistd.h>

#define PROP_VALUE_MAX_LEN 92
#define LINE_MAX_LEN 1024

/* The Java instance handed over by PassAntiSpamInstance; native logs go to its antiSpamLog. */
static jobject g_instance = NULL;

/* ------------------------------------------------------------------------------------------ */
/* Helpers                                                                                    */
/* ------------------------------------------------------------------------------------------ */

/* Sends one line to XinydAntiSpam.antiSpamLog(String) of the stored instance (or of the caller
 * when none was stored). Bytes outside ASCII are replaced, since NewStringUTF wants modified
 * UTF-8. A Java exception thrown by the logger is cleared. */
static void antispam_log(JNIEnv *env, jobject thiz, const char *fmt, ...) {
    char msg[LINE_MAX_LEN];
    va_list ap;
    va_start(ap, fmt);
    vsnprintf(msg, sizeof(msg), fmt, ap);
    va_end(ap);
    for (char *p = msg; *p; p++) {
        if ((unsigned char) *p >= 0x80) {
            *p = '?';
        }
    }

    jobject target = g_instance != NULL ? g_instance : thiz;
    if (env == NULL || target == NULL) {
        return;
    }
    jclass cls = (*env)->GetObjectClass(env, target);
    if (cls == NULL) {
        return;
    }
    jmethodID mid = (*env)->GetMethodID(env, cls, "antiSpamLog", "(Ljava/lang/String;)V");
    if (mid == NULL) {
        (*env)->ExceptionClear(env);
        (*env)->DeleteLocalRef(env, cls);
        return;
    }
    jstring jmsg = (*env)->NewStringUTF(env, msg);
    if (jmsg != NULL) {
        (*env)->CallVoidMethod(env, target, mid, jmsg);
        (*env)->DeleteLocalRef(env, jmsg);
    }
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionClear(env);
    }
    (*env)->DeleteLocalRef(env, cls);
}

/* Path exists, asked of the kernel directly (faccessat exists on every Linux architecture,
 * unlike access). Only a successful answer counts: EACCES and ENOENT are both "not found". */
static int path_exists(const char *path) {
    return syscall(SYS_faccessat, AT_FDCWD, path, F_OK, 0) == 0;
}

/* Reads up to size-1 bytes of a small file; returns the length, or -1 when it cannot be read. */
static int read_small_file(const char *path, char *buf, size_t size) {
    int fd = open(path, O_RDONLY | O_CLOEXEC);
    if (fd < 0) {
        return -1;
    }
    size_t total = 0;
    while (total < size - 1) {
        ssize_t n = read(fd, buf + total, size - 1 - total);
        if (n <= 0) {
            break;
        }
        total += (size_t) n;
    }
    close(fd);
    buf[total] = '\0';
    return (int) total;
}

static void trim(char *s) {
    size_t len = strlen(s);
    while (len > 0 && isspace((unsigned char) s[len - 1])) {
        s[--len] = '\0';
    }
    size_t start = 0;
    while (s[start] && isspace((unsigned char) s[start])) {
        start++;
    }
    if (start > 0) {
        memmove(s, s + start, len - start + 1);
    }
}

/* Case-insensitive substring search. */
static int contains_nocase(const char *haystack, const char *needle) {
    size_t n = strlen(needle);
    for (const char *h = haystack; *h; h++) {
        if (strncasecmp(h, needle, n) == 0) {
            return 1;
        }
    }
    return 0;
}

typedef int (*system_property_get_fn)(const char *name, char *value);

/* Reads an Android system property into value (empty when unknown or not on Android). */
static void get_property(const char *name, char *value) {
    static int looked_up = 0;
    static system_property_get_fn fn = NULL;
    value[0] = '\0';
    if (!looked_up) {
        fn = (system_property_get_fn) dlsym(RTLD_DEFAULT, "__system_property_get");
        looked_up = 1;
    }
    if (fn != NULL) {
        fn(name, value);
        value[PROP_VALUE_MAX_LEN - 1] = '\0';
    }
}

/* Returns the first map line (in line, up to size) of /proc/self/maps that contains one of the
 * markers, case-insensitively; 0 when none does or maps cannot be read. */
static int maps_find(const char *const *markers, size_t count, char *line, size_t size) {
    FILE *fp = fopen("/proc/self/maps", "re");
    if (fp == NULL) {
        return 0;
    }
    int found = 0;
    while (!found && fgets(line, (int) size, fp) != NULL) {
        for (size_t i = 0; i < count; i++) {
            if (contains_nocase(line, markers[i])) {
                found = 1;
                break;
            }
        }
    }
    fclose(fp);
    if (found) {
        trim(line);
    }
    return found;
}

/* Value of the first "key : value" line of /proc/cpuinfo whose key equals key (case-insensitive). */
static int cpuinfo_value(const char *key, char *value, size_t size) {
    FILE *fp = fopen("/proc/cpuinfo", "re");
    if (fp == NULL) {
        return 0;
    }
    char line[LINE_MAX_LEN];
    int found = 0;
    while (!found && fgets(line, sizeof(line), fp) != NULL) {
        char *colon = strchr(line, ':');
        if (colon == NULL) {
            continue;
        }
        *colon = '\0';
        trim(line);
        if (strcasecmp(line, key) == 0) {
            snprintf(value, size, "%s", colon + 1);
            trim(value);
            found = value[0] != '\0';
        }
    }
    fclose(fp);
    return found;
}

/* Process name from /proc/self/cmdline, without a ":process" suffix; on Android this is the
 * package name. Empty when it does not look like a package name (e.g. a host JVM's path). */
static void own_package(char *pkg, size_t size) {
    pkg[0] = '\0';
    char buf[256];
    if (read_small_file("/proc/self/cmdline", buf, sizeof(buf)) <= 0) {
        return;
    }
    char *colon = strchr(buf, ':');
    if (colon != NULL) {
        *colon = '\0';
    }
    if (strchr(buf, '/') != NULL || strchr(buf, '.') == NULL || !isalpha((unsigned char) buf[0])) {
        return;
    }
    snprintf(pkg, size, "%s", buf);
}

/* ------------------------------------------------------------------------------------------ */
/* The checks, each usable on its own                                                         */
/* ------------------------------------------------------------------------------------------ */

static int check_magisk_paths(JNIEnv *env, jobject thiz) {
    static const char *const paths[] = {
            "/sbin/.magisk",
            "/sbin/magisk",
            "/sbin/.core",
            "/system/bin/magisk",
            "/system/xbin/magisk",
            "/system/bin/ksud",
            "/system/bin/apd",
            "/data/adb/magisk",
            "/data/adb/magisk.db",
            "/data/adb/modules",
            "/data/adb/ksu",
            "/data/adb/ksud",
            "/data/adb/ap",
            "/data/adb/apd",
            "/data/magisk",
            "/dev/.magisk",
            "/debug_ramdisk/magisk",
            "/debug_ramdisk/.magisk",
            "/cache/.disable_magisk",
            "/cache/magisk.log",
            "/init.magisk.rc",
    };
    for (size_t i = 0; i < sizeof(paths) / sizeof(paths[0]); i++) {
        if (path_exists(paths[i])) {
            antispam_log(env, thiz, "CheckMagiskPaths: found %s", paths[i]);
            return 1;
        }
    }
    return 0;
}

/* Mappings that a virtual-app container or a hook framework brings into the process: files of
 * another app's private data folder, the container's own virtual data tree, Xposed/Frida/
 * Substrate libraries. Google Play services' modules are mapped from its data legitimately. */
static int detect_from_maps(JNIEnv *env, jobject thiz) {
    static const char *const markers[] = {
            "/virtual/data/",
            "libva++",
            "libva-native",
            "xposedbridge",
            "libxposed",
            "libsandhook",
            "libwhale",
            "libsubstrate",
            "frida-agent",
            "frida-gadget",
    };
    char line[LINE_MAX_LEN];
    if (maps_find(markers, sizeof(markers) / sizeof(markers[0]), line, sizeof(line))) {
        antispam_log(env, thiz, "DetectFromMaps: %s", line);
        return 1;
    }

    char pkg[256];
    own_package(pkg, sizeof(pkg));
    if (pkg[0] == '\0') {
        return 0;
    }
    FILE *fp = fopen("/proc/self/maps", "re");
    if (fp == NULL) {
        return 0;
    }
    int found = 0;
    while (!found && fgets(line, sizeof(line), fp) != NULL) {
        char *path = strchr(line, '/');
        if (path == NULL) {
            continue;
        }
        const char *rest = NULL;
        if (strncmp(path, "/data/data/", 11) == 0) {
            rest = path + 11;
        } else if (strncmp(path, "/data/user/", 11) == 0) {
            rest = strchr(path + 11, '/');
            if (rest != NULL) {
                rest++;
            }
        }
        if (rest == NULL) {
            continue;
        }
        char owner[256];
        size_t n = strcspn(rest, "/\n");
        if (n == 0 || n >= sizeof(owner)) {
            continue;
        }
        memcpy(owner, rest, n);
        owner[n] = '\0';
        if (strcmp(owner, pkg) != 0 && strcmp(owner, "com.google.android.gms") != 0) {
            trim(line);
            antispam_log(env, thiz, "DetectFromMaps: foreign app data mapped: %s", line);
            found = 1;
        }
    }
    fclose(fp);
    return found;
}

static int check_zygisk_in_maps(JNIEnv *env, jobject thiz) {
    static const char *const markers[] = {
            "zygisk",
            "riru",
            "lspd",
            "lsposed",
            "edxposed",
            "libmagisk",
            "shamiko",
    };
    char line[LINE_MAX_LEN];
    if (maps_find(markers, sizeof(markers) / sizeof(markers[0]), line, sizeof(line))) {
        antispam_log(env, thiz, "CheckZygiskInMaps: %s", line);
        return 1;
    }
    return 0;
}

/* SELinux not enforcing: /sys/fs/selinux/enforce reads "0", or the boot property says so. */
static int check_selinux(JNIEnv *env, jobject thiz) {
    char buf[16];
    if (read_small_file("/sys/fs/selinux/enforce", buf, sizeof(buf)) > 0) {
        trim(buf);
        if (strcmp(buf, "0") == 0) {
            antispam_log(env, thiz, "CheckSELinux: permissive");
            return 1;
        }
    }
    char value[PROP_VALUE_MAX_LEN];
    get_property("ro.boot.selinux", value);
    if (strcasecmp(value, "permissive") == 0 || strcasecmp(value, "disabled") == 0) {
        antispam_log(env, thiz, "CheckSELinux: ro.boot.selinux=%s", value);
        return 1;
    }
    get_property("ro.build.selinux", value);
    if (strcmp(value, "0") == 0) {
        antispam_log(env, thiz, "CheckSELinux: ro.build.selinux=0");
        return 1;
    }
    return 0;
}

/* Running on a virtual machine or under binary translation: an emulator board, the QEMU "virt"
 * machine in the device tree, a hypervisor under an ARM system, a native bridge (ARM code
 * translated on x86), or ARM code of this library running on an x86 processor. */
static int check_arm_virtualization(JNIEnv *env, jobject thiz) {
    char value[LINE_MAX_LEN];
    static const char *const boards[] = {"goldfish", "ranchu", "vbox86", "qemu", "nox", "ttvm"};

    if (cpuinfo_value("Hardware", value, sizeof(value))) {
        for (size_t i = 0; i < sizeof(boards) / sizeof(boards[0]); i++) {
            if (contains_nocase(value, boards[i])) {
                antispam_log(env, thiz, "CheckArmVirtualization: Hardware %s", value);
                return 1;
            }
        }
    }
    if (cpuinfo_value("model name", value, sizeof(value)) && contains_nocase(value, "QEMU")) {
        antispam_log(env, thiz, "CheckArmVirtualization: model name %s", value);
        return 1;
    }
#if defined(__arm__) || defined(__aarch64__)
    if (cpuinfo_value("vendor_id", value, sizeof(value))) {
        antispam_log(env, thiz, "CheckArmVirtualization: ARM code on %s", value);
        return 1;
    }
#endif

    static const char *const dt_files[] = {
            "/proc/device-tree/compatible",
            "/sys/firmware/devicetree/base/compatible",
    };
    for (size_t i = 0; i < sizeof(dt_files) / sizeof(dt_files[0]); i++) {
        int len = read_small_file(dt_files[i], value, sizeof(value));
        /* The file is a list of NUL-separated strings. */
        for (int off = 0; off < len; off += (int) strlen(value + off) + 1) {
            if (contains_nocase(value + off, "dummy-virt") || contains_nocase(value + off, "qemu")) {
                antispam_log(env, thiz, "CheckArmVirtualization: device tree %s", value + off);
                return 1;
            }
        }
    }
#if defined(__arm__) || defined(__aarch64__)
    /* A Xen (or other) hypervisor under this ARM system announces itself here. */
    if (path_exists("/proc/device-tree/hypervisor") || path_exists("/sys/hypervisor/type")) {
        char type[64];
        if (read_small_file("/sys/hypervisor/type", type, sizeof(type)) > 0) {
            trim(type);
        } else {
            snprintf(type, sizeof(type), "device-tree hypervisor node");
        }
        antispam_log(env, thiz, "CheckArmVirtualization: hypervisor %s", type);
        return 1;
    }
#endif

    char prop[PROP_VALUE_MAX_LEN];
    get_property("ro.kernel.qemu", prop);
    if (strcmp(prop, "1") == 0) {
        antispam_log(env, thiz, "CheckArmVirtualization: ro.kernel.qemu=1");
        return 1;
    }
    get_property("ro.hardware", prop);
    for (size_t i = 0; i < sizeof(boards) / sizeof(boards[0]); i++) {
        if (prop[0] && contains_nocase(prop, boards[i])) {
            antispam_log(env, thiz, "CheckArmVirtualization: ro.hardware=%s", prop);
            return 1;
        }
    }
    get_property("ro.dalvik.vm.native.bridge", prop);
    if (prop[0] != '\0' && strcmp(prop, "0") != 0) {
        antispam_log(env, thiz, "CheckArmVirtualization: native bridge %s", prop);
        return 1;
    }

    static const char *const translators[] = {"libhoudini", "libndk_translation"};
    char line[LINE_MAX_LEN];
    if (maps_find(translators, sizeof(translators) / sizeof(translators[0]), line, sizeof(line))) {
        antispam_log(env, thiz, "CheckArmVirtualization: %s", line);
        return 1;
    }
    return 0;
}

/* The process's SELinux context. Only an Android context ("u:r:<domain>:s0...") is judged: an
 * app runs in one of the app domains; anything else (magisk, su, shell, init...) is abnormal. */
static int check_selinux_context(JNIEnv *env, jobject thiz) {
    char ctx[256];
    if (read_small_file("/proc/self/attr/current", ctx, sizeof(ctx)) <= 0) {
        return 0;
    }
    trim(ctx);
    if (strncmp(ctx, "u:r:", 4) != 0) {
        return 0;
    }
    static const char *const app_domains[] = {
            "untrusted_app",
            "isolated_app",
            "ephemeral_app",
            "app_zygote",
            "priv_app",
            "platform_app",
            "system_app",
            "sdk_sandbox",
    };
    const char *domain = ctx + 4;
    for (size_t i = 0; i < sizeof(app_domains) / sizeof(app_domains[0]); i++) {
        size_t n = strlen(app_domains[i]);
        if (strncmp(domain, app_domains[i], n) == 0 && (domain[n] == ':' || domain[n] == '_')) {
            return 0;
        }
    }
    antispam_log(env, thiz, "CheckSELinuxContext: %s", ctx);
    return 1;
}

/* True when /proc/net/<file> lists a socket in LISTEN state on the given local port. */
static int tcp_listening(const char *file, unsigned port) {
    FILE *fp = fopen(file, "re");
    if (fp == NULL) {
        return 0;
    }
    char line[LINE_MAX_LEN];
    int found = 0;
    while (!found && fgets(line, sizeof(line), fp) != NULL) {
        /* "  sl  local_address rem_address   st ..." with local as HEXADDR:HEXPORT */
        char local[128], remote[128];
        unsigned state;
        if (sscanf(line, "%*d: %127s %127s %x", local, remote, &state) != 3) {
            continue;
        }
        char *colon = strrchr(local, ':');
        if (colon != NULL && strtoul(colon + 1, NULL, 16) == port && state == 0x0A) {
            found = 1;
        }
    }
    fclose(fp);
    return found;
}

/* ADB reachable: adbd running, the USB function set holding adb, or adb over TCP (port 5555). */
static int check_adb_connect(JNIEnv *env, jobject thiz) {
    char prop[PROP_VALUE_MAX_LEN];
    get_property("init.svc.adbd", prop);
    if (strcmp(prop, "running") == 0) {
        antispam_log(env, thiz, "CheckADBConnect: init.svc.adbd=running");
        return 1;
    }
    static const char *const usb_props[] = {"sys.usb.state", "sys.usb.config", "persist.sys.usb.config"};
    for (size_t i = 0; i < sizeof(usb_props) / sizeof(usb_props[0]); i++) {
        get_property(usb_props[i], prop);
        if (strstr(prop, "adb") != NULL) {
            antispam_log(env, thiz, "CheckADBConnect: %s=%s", usb_props[i], prop);
            return 1;
        }
    }
    get_property("service.adb.tcp.port", prop);
    if (prop[0] != '\0' && strcmp(prop, "-1") != 0 && strcmp(prop, "0") != 0) {
        antispam_log(env, thiz, "CheckADBConnect: service.adb.tcp.port=%s", prop);
        return 1;
    }
    char buf[256];
    if (read_small_file("/sys/class/android_usb/android0/functions", buf, sizeof(buf)) > 0
            && strstr(buf, "adb") != NULL) {
        trim(buf);
        antispam_log(env, thiz, "CheckADBConnect: usb functions %s", buf);
        return 1;
    }
    if (tcp_listening("/proc/net/tcp", 5555) || tcp_listening("/proc/net/tcp6", 5555)) {
        antispam_log(env, thiz, "CheckADBConnect: listening on 5555");
        return 1;
    }
    return 0;
}

static int check_tracer_pid(JNIEnv *env, jobject thiz) {
    FILE *fp = fopen("/proc/self/status", "re");
    if (fp == NULL) {
        return 0;
    }
    char line[256];
    long tracer = 0;
    while (fgets(line, sizeof(line), fp) != NULL) {
        if (strncmp(line, "TracerPid:", 10) == 0) {
            tracer = strtol(line + 10, NULL, 10);
            break;
        }
    }
    fclose(fp);
    if (tracer != 0) {
        antispam_log(env, thiz, "CheckTracerPid: TracerPid %ld", tracer);
        return 1;
    }
    return 0;
}

/* Thread names of a debugger (JDWP) or of an injected Frida agent. */
static int check_debug_thread(JNIEnv *env, jobject thiz) {
    DIR *dir = opendir("/proc/self/task");
    if (dir == NULL) {
        return 0;
    }
    static const char *const exact[] = {"gmain", "gdbus", "gum-js-loop", "linjector"};
    static const char *const parts[] = {"jdwp", "frida"};
    int found = 0;
    struct dirent *entry;
    while (!found && (entry = readdir(dir)) != NULL) {
        if (!isdigit((unsigned char) entry->d_name[0])) {
            continue;
        }
        char path[300], name[64];
        snprintf(path, sizeof(path), "/proc/self/task/%s/comm", entry->d_name);
        if (read_small_file(path, name, sizeof(name)) <= 0) {
            continue;
        }
        trim(name);
        for (size_t i = 0; !found && i < sizeof(exact) / sizeof(exact[0]); i++) {
            found = strcmp(name, exact[i]) == 0;
        }
        for (size_t i = 0; !found && i < sizeof(parts) / sizeof(parts[0]); i++) {
            found = contains_nocase(name, parts[i]);
        }
        if (found) {
            antispam_log(env, thiz, "CheckDebugThread: thread %s (tid %s)", name, entry->d_name);
        }
    }
    closedir(dir);
    return found;
}

/* CPU model: /proc/cpuinfo "Hardware", "model name", "Processor" or "cpu model"; then the SoC
 * properties and /sys/devices/soc0/machine; then the ARM implementer/part ids; "" otherwise. */
static void cpu_model_name(char *out, size_t size) {
    static const char *const keys[] = {"Hardware", "model name", "Processor", "cpu model"};
    out[0] = '\0';
    for (size_t i = 0; i < sizeof(keys) / sizeof(keys[0]); i++) {
        /* Old ARM kernels give "Processor" per core as a number; skip plain numbers. */
        if (cpuinfo_value(keys[i], out, size) && !isdigit((unsigned char) out[0])) {
            return;
        }
        out[0] = '\0';
    }
    char prop[PROP_VALUE_MAX_LEN];
    static const char *const props[] = {"ro.soc.model", "ro.board.platform", "ro.hardware"};
    for (size_t i = 0; i < sizeof(props) / sizeof(props[0]); i++) {
        get_property(props[i], prop);
        if (prop[0] != '\0') {
            snprintf(out, size, "%s", prop);
            return;
        }
    }
    if (read_small_file("/sys/devices/soc0/machine", out, size) > 0) {
        trim(out);
        if (out[0] != '\0') {
            return;
        }
    }
    out[0] = '\0';
    char implementer[64], part[64];
    if (cpuinfo_value("CPU implementer", implementer, sizeof(implementer))
            && cpuinfo_value("CPU part", part, sizeof(part))) {
        snprintf(out, size, "implementer %s part %s", implementer, part);
    }
}

/* ------------------------------------------------------------------------------------------ */
/* JNI entry points                                                                           */
/* ------------------------------------------------------------------------------------------ */

#define JNI_NAME(name) Java_com_bravalio_platform_android_antispam_XinydAntiSpam_##name

JNIEXPORT void JNICALL JNI_NAME(PassAntiSpamInstance)(JNIEnv *env, jobject thiz) {
    if (g_instance != NULL) {
        (*env)->DeleteGlobalRef(env, g_instance);
        g_instance = NULL;
    }
    g_instance = (*env)->NewGlobalRef(env, thiz);
}

JNIEXPORT jboolean JNICALL JNI_NAME(CheckMagiskPaths)(JNIEnv *env, jobject thiz) {
    return check_magisk_paths(env, thiz) ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jboolean JNICALL JNI_NAME(DetectFromMaps)(JNIEnv *env, jobject thiz) {
    return detect_from_maps(env, thiz) ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jboolean JNICALL JNI_NAME(CheckZygiskInMaps)(JNIEnv *env, jobject thiz) {
    return check_zygisk_in_maps(env, thiz) ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jboolean JNICALL JNI_NAME(CheckSELinux)(JNIEnv *env, jobject thiz) {
    return check_selinux(env, thiz) ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jboolean JNICALL JNI_NAME(CheckArmVirtualization)(JNIEnv *env, jobject thiz) {
    return check_arm_virtualization(env, thiz) ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jboolean JNICALL JNI_NAME(CheckSELinuxContext)(JNIEnv *env, jobject thiz) {
    return check_selinux_context(env, thiz) ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jboolean JNICALL JNI_NAME(CheckADBConnect)(JNIEnv *env, jobject thiz) {
    return check_adb_connect(env, thiz) ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jboolean JNICALL JNI_NAME(CheckTracerPid)(JNIEnv *env, jobject thiz) {
    return check_tracer_pid(env, thiz) ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jboolean JNICALL JNI_NAME(CheckDebugThread)(JNIEnv *env, jobject thiz) {
    return check_debug_thread(env, thiz) ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jstring JNICALL JNI_NAME(GetCpuModelName)(JNIEnv *env, jobject thiz) {
    (void) thiz;
    char model[LINE_MAX_LEN];
    cpu_model_name(model, sizeof(model));
    for (char *p = model; *p; p++) {
        if ((unsigned char) *p >= 0x80) {
            *p = '?';
        }
    }
    return (*env)->NewStringUTF(env, model);
}

/* Runs every check and logs each answer through antiSpamLog. */
JNIEXPORT void JNICALL JNI_NAME(AntiSpamTest)(JNIEnv *env, jobject thiz) {
    char model[LINE_MAX_LEN];
    cpu_model_name(model, sizeof(model));
    antispam_log(env, thiz, "AntiSpamTest: GetCpuModelName=%s", model);
    antispam_log(env, thiz, "AntiSpamTest: CheckMagiskPaths=%d", check_magisk_paths(env, thiz));
    antispam_log(env, thiz, "AntiSpamTest: DetectFromMaps=%d", detect_from_maps(env, thiz));
    antispam_log(env, thiz, "AntiSpamTest: CheckZygiskInMaps=%d", check_zygisk_in_maps(env, thiz));
    antispam_log(env, thiz, "AntiSpamTest: CheckSELinux=%d", check_selinux(env, thiz));
    antispam_log(env, thiz, "AntiSpamTest: CheckArmVirtualization=%d", check_arm_virtualization(env, thiz));
    antispam_log(env, thiz, "AntiSpamTest: CheckSELinuxContext=%d", check_selinux_context(env, thiz));
    antispam_log(env, thiz, "AntiSpamTest: CheckADBConnect=%d", check_adb_connect(env, thiz));
    antispam_log(env, thiz, "AntiSpamTest: CheckTracerPid=%d", check_tracer_pid(env, thiz));
    antispam_log(env, thiz, "AntiSpamTest: CheckDebugThread=%d", check_debug_thread(env, thiz));
}
