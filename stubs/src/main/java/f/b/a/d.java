// Stand-in for the AdScope splash ad SDK (not served by a registry): a plain splash view, no network I/O.
package f.b.a;

/**
 * Present so that a look-up of this class by name finds the SDK.
 */
public class d {
}
