package com.google.android.gms.ads;

/**
 * Stand-in for the ad SDK's ad listener: subclasses override the events they care about.
 */
public class b_2 {
    /** Runs when an ad has loaded. */
    public void d() {
    }
}
