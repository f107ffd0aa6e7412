package com.google.android.gms.internal.ads;

/**
 * Stand-in for the ad SDK's ad click listener, the second role in which an interstitial registers
 * its listener.
 */
public interface d52 {
}
