package com.google.android.gms.ads.reward;

/**
 * Stand-in for the ad SDK's ad metadata listener, which an interstitial passes on to its ad.
 */
public interface AdMetadataListener {
}
