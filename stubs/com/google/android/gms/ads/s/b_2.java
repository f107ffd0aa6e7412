package com.google.android.gms.ads.s;

/**
 * Stand-in for the ad SDK's rewarded ad item, which the rewarded-ad listener receives.
 */
public interface b_2 {
}
