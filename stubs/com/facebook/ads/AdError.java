// Stand-in for the ad network's SDK, which is not rebuilt here: it serves no ad.
package com.facebook.ads;

/** Passed to onError when no ad can be shown. */
public class AdError {
}
