/*
 * Wraps one q82 built from the given Context and forwards every call to it, adapting input in two
 * places: loadAd passes only adRequest.a() on, and setAdListener may pass the listener twice.
 * Beyond that delegate the wrapper keeps no state of its own.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.ads.reward.AdMetadataListener;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.internal.ads.d52;
import com.google.android.gms.internal.ads.q82;

public final class InterstitialAd {
    private final q82 a;

    public InterstitialAd(Context context) {
        this.a = new q82(context);
        Preconditions.checkNotNull(context, "Context cannot be null");
    }

    public final Bundle getAdMetadata() {
        return this.a.a();
    }

    public final void setAdListener(AdListener adListener) {
        this.a.a(adListener);
        // A listener that also implements d52 is passed a second time through the d52 overload,
        // and null is passed there too; any other listener leaves that overload uncalled.
        if (adListener == null || !(adListener instanceof d52)) {
            if (adListener == null) {
                this.a.a((d52) null);
            }
            return;
        }
        this.a.a((d52) adListener);
    }

    public final void loadAd(AdRequest adRequest) {
        // A null adRequest throws NullPointerException here before anything reaches the delegate.
        this.a.a(adRequest.a());
    }

    public final void setAdMetadataListener(AdMetadataListener onAdEventListener) {
        this.a.a(onAdEventListener);
    }

    public final void setRewardedVideoAdListener(RewardedVideoAdListener adCallback) {
        this.a.a(adCallback);
    }

    public final void setAdUnitId(String adUnitId) {
        this.a.a(adUnitId);
    }

    public final void setImmersiveMode(boolean immersiveModeEnabled) {
        this.a.a(immersiveModeEnabled);
    }

    public final void show() {
        this.a.b();
    }

    public final void b(boolean autoShowEnabled) {
        this.a.b(autoShowEnabled);
    }
}
