package com.pelvobex.gamesdk.util;

public class RateLimiter {
    private static final int INTERVAL_MS = 1000;

    private static long lastTime;


    /**
     * Checks whether at least {@link #INTERVAL_MS} ms have passed since the previous call.
     * Every call restarts the interval, whether it is accepted or not.
     *
     * @return false means reject this request
     */
    public static boolean isIntervalElapsed() {
        long now = System.currentTimeMillis();
        // With calls at 0, 600 and 1300 ms, the last two are rejected: 1300 is only 700 after 600.
        boolean ok = now - lastTime >= INTERVAL_MS;
        lastTime = now;
        return ok;
    }
}
