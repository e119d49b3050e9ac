/*
 * One shared meter that turns timed byte counts into a smoothed rate in bytes per second. Every
 * method on it is synchronized.
 */
package ir.tapsell.sdk.image;

/**
 * Measures the download rate, in bytes per second, for the throttle in DownloadTask. The rate is
 * shared by all downloads and kept from one transfer to the next.
 */
class TransferMonitor {

    private static final TransferMonitor instance = new TransferMonitor();
    private long rate;

    static TransferMonitor getInstance() {
        return instance;
    }

    /**
     * Nothing to reset: the first spans of a new transfer are throttled by the rate measured so far.
     */
    void startTransfer() {
    }

    /**
     * Adds one span. The time slept by the throttle is left out, so the throttle does not lower the
     * rate it is measured against. The rate is the mean of the last measured rate and this span's.
     */
    synchronized void recordTransfer(long bytes, long elapsedMs, long sleptMs) {
        // Example: 50000 bytes in 600 ms, of which 100 ms were slept, gives 500 ms of active time
        // and a span rate of 100000. If the rate before was 60000, the new rate is 80000.
        long activeMs = elapsedMs - sleptMs;
        // When no active time is left, the span is skipped; without this check the next line would
        // divide by zero.
        if (activeMs > 0) {
            long spanRate = bytes * 1000 / activeMs;
            rate = rate == 0 ? spanRate : (rate + spanRate) / 2;
        }
    }

    /**
     * 0 until a span has been recorded.
     */
    synchronized long getRate() {
        return rate;
    }
}
