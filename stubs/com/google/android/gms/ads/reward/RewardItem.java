package com.google.android.gms.ads.reward;

/**
 * Stand-in for the ad SDK's rewarded ad item, which the rewarded-ad listener receives.
 */
public interface RewardItem {
}
