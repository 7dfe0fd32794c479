// Stand-in for the AdScope splash ad SDK (not served by a registry): a plain splash view, no network I/O.
package f.b.b;

/**
 * Splash ad events.
 */
public interface a {
    void onAdLoaded();

    void onAdTick(long msLeft);

    void onAdShown();

    void onAdClicked();

    void onAdClosed();

    void onAdFailedToLoad(int errorCode);
}
