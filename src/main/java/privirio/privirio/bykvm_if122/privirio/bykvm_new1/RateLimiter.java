package privirio.privirio.bykvm_if122.privirio.bykvm_new1;

import java.util.LinkedList;
import java.util.Queue;

public class RateLimiter {

    /**
     * volatile lets the unlocked first check see a fully built instance.
     */
    private static volatile RateLimiter instance;

    private long maxRequests;
    private long windowMillis;
    private final Queue<Long> timestamps = new LinkedList<>();

    private RateLimiter() {
        // Private constructor to enforce Singleton pattern
    }

    public static RateLimiter getInstance() {
        if (instance == null) {
            synchronized (RateLimiter.class) {
                if (instance == null) {
                    instance = new RateLimiter();
                }
            }
        }
        return instance;
    }

    public void setLimits(long maxRequests, long windowMillis) {
        synchronized (RateLimiter.class) {
            // Setting the same limits again keeps the recorded history.
            if (this.maxRequests != maxRequests || this.windowMillis != windowMillis) {
                this.maxRequests = maxRequests;
                this.windowMillis = windowMillis;
                timestamps.clear();
            }
        }
    }

    /**
     * Returns true when the call must be rejected and false when it may proceed, including when
     * either limit is zero or negative.
     */
    public boolean shouldReject() {
        synchronized (RateLimiter.class) {
            if (maxRequests <= 0 || windowMillis <= 0) {
                // Rate limiting is disabled
                return false;
            }

            long currentTime = System.currentTimeMillis();
            // The queue holds at most maxRequests times. With 3 per 1000 ms and calls at 0, 100
            // and 200, a call at 500 is rejected and one at 1200 replaces 0. Math.abs counts a
            // backward clock step as inside the window.
            if (timestamps.size() >= maxRequests) {
                // Drop entries beyond the limit
                while (timestamps.size() > maxRequests) {
                    timestamps.poll();
                }

                // Check if the oldest request is still within the window
                if (Math.abs(currentTime - timestamps.peek()) <= windowMillis) {
					// Rate limit exceeded
					return true;
				} else {
					// Oldest request is outside the window, allow the new request
					timestamps.poll();
					timestamps.offer(currentTime);
					return false; // Allow the new request
				}
            } else {
                // Add the current timestamp to the queue
                timestamps.offer(currentTime);
            }
        }
        return false;
    }
}
