/*
 * An immutable record of one ping run, holding the target address, the loss percentage and the
 * mean delay, which PingUtils reads field by field into its tracking record.
 */
package com.bravalio.platform.android.ping;

/**
 * The outcome of one Ping.ping call: the address that was tried, the share of attempts that got
 * no answer (percent, 0 to 100) and the mean round trip of the answered ones in milliseconds (-1
 * when none was answered).
 */
public class PingResult {
    private final String targetIp;
    private final double lossRate;
    private final double averageDelay;

    /**
     * This constructor is package-private, so only classes in this package can build a result, and
     * outside code only reads one.
     */
    PingResult(String targetIp, double lossRate, double averageDelay) {
        this.targetIp = targetIp;
        this.lossRate = lossRate;
        this.averageDelay = averageDelay;
    }

    public String getTargetIp() {
        return targetIp;
    }

    public double getLossRate() {
        return lossRate;
    }

    public double getAverageDelay() {
        return averageDelay;
    }

    @Override
    public String toString() {
        return "PingResult{targetIp=" + targetIp + ", lossRate=" + lossRate + ", averageDelay=" + averageDelay + "}";
    }
}
