/*
 * Only the AdListener setter stores its argument; the other setters drop theirs.
 */
package com.google.android.gms.internal.ads;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.reward.AdMetadataListener;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

/**
 * Stand-in for the ad SDK's interstitial ad behind the public wrapper: it shows nothing and makes
 * no network request; a load reports success to the listener. Its other settings change nothing.
 */
public final class q82 {
    private final Bundle a = new Bundle();
    private AdListener b;

    public q82(Context context) {
    }

    /** The ad's extras. */
    public Bundle a() {
        return a;
    }

    public void a(AdListener adListener) {
        this.b = adListener;
    }

    public void a(d52 clickListener) {
    }

    public void a(AdMetadataListener onAdEventListener) {
    }

    public void a(RewardedVideoAdListener adCallback) {
    }

    public void a(String adUnitId) {
    }

    public void a(boolean immersiveModeEnabled) {
    }

    public void b(boolean autoShowEnabled) {
    }

    /** Loads: reports the load to the listener at once. */
    public void a(AdRequest.Inner adRequest) {
        // onAdLoaded fires before a() returns, unlike the SDK's asynchronous load.
        if (b != null) {
            b.onAdLoaded();
        }
    }

    /** Shows: the stand-in has nothing to show. */
    public void b() {
    }
}
