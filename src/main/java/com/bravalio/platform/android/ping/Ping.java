/*
 * ping parses the input into a Target and resolves it once. For IPv4 it runs the ping program and
 * scrapes its summary; IPv6 and any program failure fall through to timed TCP connects. Both paths
 * return a PingResult of the IP, the loss in percent and the average delay in milliseconds,
 * rounded to two decimals, with delay -1 when nothing answered. getTargetIP shares the parsing and
 * resolution but measures nothing. The class has no fields, so one instance can serve any number
 * of calls.
 */
package com.bravalio.platform.android.ping;

import android.text.TextUtils;

import com.bravalio.platform.android.utils.XinydUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Measures how well a host answers. The system's ping program is used when there is one
 * (/system/bin/ping, else "ping" on the PATH); where it is missing or gives no statistics (no
 * permission for ICMP, for example), each attempt times a TCP connect instead: to the port of the
 * URL when it names one, otherwise 443 and then 80. Blocking; call it off the UI thread.
 */
public class Ping {
    private static final int TCP_TIMEOUT_MS = 2000;
    private static final int PING_WAIT_SECONDS = 2;

    /**
     * Matches both "3 packets transmitted, 3 received" and "3 packets transmitted, 3 packets
     * received".
     */
    private static final Pattern TRANSMITTED = Pattern.compile("(\\d+) packets transmitted, (\\d+) (?:packets )?received");
    /**
     * Takes the second field of the min/avg/max line: "= 10.1/12.3/15.0/1.2 ms" gives 12.3.
     */
    private static final Pattern ROUND_TRIP = Pattern.compile("= [\\d.]+/([\\d.]+)/");

    public Ping() {
    }

    /**
     * Tries the host of hostOrUrl (a host, host:port or a URL) count times (at least once). Null
     * when the input names no host or the host does not resolve.
     */
    public PingResult ping(String hostOrUrl, int count) {
        Target target = parse(hostOrUrl);
        if (target == null) {
            return null;
        }
        InetAddress address;
        try {
            address = InetAddress.getByName(target.host);
        } catch (Exception e) {
            XinydUtils.logE("ping: cannot resolve " + target.host + ": " + e.getMessage());
            return null;
        }
        // A count of 0 or below still makes one attempt.
        int attempts = Math.max(1, count);
        String ip = address.getHostAddress();
        PingResult result = null;
        // The program is run only for an IPv4 address; an IPv6 address goes straight to TCP.
        if (!(address instanceof Inet6Address)) {
            result = pingWithProgram(ip, attempts);
        }
        if (result == null) {
            result = pingWithTcp(address, target, attempts);
        }
        XinydUtils.logD("ping " + hostOrUrl + ": " + result);
        return result;
    }

    /** The IP address the host (or the host of a URL) resolves to; "" when it does not resolve. */
    public static String getTargetIP(String host) {
        Target target = parse(host);
        if (target == null) {
            return "";
        }
        try {
            return InetAddress.getByName(target.host).getHostAddress();
        } catch (Exception e) {
            return "";
        }
    }

    private PingResult pingWithProgram(String ip, int attempts) {
        String program = findPingProgram();
        if (program == null) {
            return null;
        }
        Process process = null;
        try {
            // -c limits the number of packets; the address is passed already resolved, so the
            // program does no lookup of its own.
            process = new ProcessBuilder(program, "-c", String.valueOf(attempts), "-W", String.valueOf(PING_WAIT_SECONDS), ip)
                    .redirectErrorStream(true)
                    .start();
            StringBuilder output = new StringBuilder();
            // The output is read to the end of the stream before waiting, so a full pipe cannot
            // stall the program; stderr is merged in by redirectErrorStream.
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    output.append(line).append('\n');
                }
            }
            // Waits at most attempts times (wait + 1) plus 5 seconds, so 4 attempts give 17
            // seconds; the return value is not checked, and destroy in finally ends a process
            // still running.
            process.waitFor((long) attempts * (PING_WAIT_SECONDS + 1) + 5, TimeUnit.SECONDS);
            Matcher counts = TRANSMITTED.matcher(output);
            if (!counts.find()) {
                XinydUtils.logD("ping program gave no statistics: " + output);
                return null;
            }
            int transmitted = Integer.parseInt(counts.group(1));
            int received = Integer.parseInt(counts.group(2));
            // Zero transmitted would divide by zero in the loss below, so TCP is tried instead.
            if (transmitted == 0) {
                return null;
            }
            double delay = -1;
            Matcher roundTrip = ROUND_TRIP.matcher(output);
            if (received > 0 && roundTrip.find()) {
                delay = round(Double.parseDouble(roundTrip.group(1)));
            }
            // Loss is a percentage: 4 sent and 3 received give 100 * 1 / 4 = 25.0.
            return new PingResult(ip, round(100.0 * (transmitted - received) / transmitted), delay);
        } catch (Exception e) {
            XinydUtils.logD("ping program failed: " + e.getMessage());
            return null;
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
    }

    private PingResult pingWithTcp(InetAddress address, Target target, int attempts) {
        int[] ports;
        // A port given in the input is the only one tried; an http URL tries 80 first, and any
        // other input, including a bare host whose scheme is empty, tries 443 first.
        if (target.port > 0) {
            ports = new int[]{target.port};
        } else if ("http".equals(target.scheme)) {
            ports = new int[]{80, 443};
        } else {
            ports = new int[]{443, 80};
        }
        int answered = 0;
        double totalMs = 0;
        int workingPort = -1;
        for (int i = 0; i < attempts; i++) {
            // After the first successful connect only that port is used, so each later attempt is
            // a single connect rather than a walk over the list.
            int[] tryPorts = workingPort > 0 ? new int[]{workingPort} : ports;
            for (int port : tryPorts) {
                long start = System.nanoTime();
                try (Socket socket = new Socket()) {
                    socket.connect(new InetSocketAddress(address, port), TCP_TIMEOUT_MS);
                    // Only successful connects add to the total; a failure can cost up to
                    // TCP_TIMEOUT_MS per port and counts as a lost attempt.
                    totalMs += (System.nanoTime() - start) / 1_000_000.0;
                    answered++;
                    workingPort = port;
                    break;
                } catch (Exception ignored) {
                    // next port, or a lost attempt
                }
            }
        }
        // For example, 3 attempts with 2 answered in 40 and 50 ms give delay 45.0 and loss 100 * 1
        // / 3 = 33.33.
        double delay = answered > 0 ? round(totalMs / answered) : -1;
        return new PingResult(address.getHostAddress(), round(100.0 * (attempts - answered) / attempts), delay);
    }

    private static String findPingProgram() {
        File system = new File("/system/bin/ping");
        if (system.canExecute()) {
            return system.getAbsolutePath();
        }
        String path = System.getenv("PATH");
        if (path == null) {
            return null;
        }
        for (String dir : path.split(File.pathSeparator)) {
            if (dir.isEmpty()) {
                continue;
            }
            File candidate = new File(dir, "ping");
            if (candidate.isFile() && candidate.canExecute()) {
                return candidate.getAbsolutePath();
            }
        }
        return null;
    }

    private static double round(double value) {
        // Rounds to two decimals, so 33.3333 becomes 33.33.
        return Math.round(value * 100) / 100.0;
    }

    private static class Target {
        /**
         * Set only when the input had "://"; pingWithTcp uses it to choose the port order.
         */
        String scheme = "";
        String host;
        int port = -1;
    }

    /** host, host:port, [v6]:port or a URL; null when no host is named. */
    private static Target parse(String hostOrUrl) {
        if (TextUtils.isEmpty(hostOrUrl)) {
            return null;
        }
        String text = hostOrUrl.trim();
        Target target = new Target();
        try {
            URI uri = new URI(text.contains("://") ? text : "tcp://" + text);
            if (text.contains("://")) {
                target.scheme = uri.getScheme() == null ? "" : uri.getScheme().toLowerCase();
            }
            target.host = uri.getHost();
            target.port = uri.getPort();
        } catch (Exception e) {
            target.host = null;
        }
        if (TextUtils.isEmpty(target.host)) {
            return null;
        }
        // URI.getHost keeps the brackets of an IPv6 literal, so "[::1]:80" gives "[::1]"; they are
        // removed before InetAddress resolves it.
        if (target.host.startsWith("[") && target.host.endsWith("]")) {
            target.host = target.host.substring(1, target.host.length() - 1);
        }
        return target;
    }
}
