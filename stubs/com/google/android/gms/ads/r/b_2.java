package com.google.android.gms.ads.r;

/**
 * Stand-in for the ad SDK's initialisation status, reported to an initialisation listener.
 */
public final class b_2 {
}
