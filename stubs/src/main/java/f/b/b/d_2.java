// Stand-in for the AdScope splash ad SDK (not served by a registry): a plain splash view, no network I/O.
package f.b.b;

import android.content.Context;

/**
 * SDK set-up.
 */
public class d_2 {
    /**
     * Starts the SDK for the app id; the stand-in needs nothing started, so it always succeeds.
     */
    public static void d(Context context, String appId) {
    }
}
