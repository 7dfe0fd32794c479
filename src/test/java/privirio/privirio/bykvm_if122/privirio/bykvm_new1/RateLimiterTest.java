/*
 * Checks that RateLimiter, limited to two calls per 200 ms window, refuses a third call at once
 * and allows calls again after 300 ms.
 */
package privirio.privirio.bykvm_if122.privirio.bykvm_new1;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class RateLimiterTest {

    @Test
    public void rejectsPastTheLimitWithinTheWindowAndAllowsAfterIt() throws InterruptedException {
        RateLimiter limiter = RateLimiter.getInstance();
        limiter.setLimits(2, 200);
        assertFalse(limiter.shouldReject());
        assertFalse(limiter.shouldReject());
        assertTrue(limiter.shouldReject());
        Thread.sleep(300);
        assertFalse(limiter.shouldReject());
    }
}
