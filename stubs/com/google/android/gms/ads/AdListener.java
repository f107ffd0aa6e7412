package com.google.android.gms.ads;

/**
 * Stand-in for the ad SDK's ad listener: subclasses override the events they care about.
 */
public class AdListener {
    /** Runs when an ad has loaded. */
    public void onAdLoaded() {
    }
}
