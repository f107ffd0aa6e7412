package com.google.android.gms.ads.s;

/**
 * Stand-in for the ad SDK's ad event listener, which an interstitial passes on to its ad.
 */
public interface a_2 {
}
