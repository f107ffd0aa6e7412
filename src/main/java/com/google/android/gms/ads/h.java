package com.google.android.gms.ads;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.internal.p;
import com.google.android.gms.internal.ads.d52;
import com.google.android.gms.internal.ads.q82;

public final class h {
    private final q82 a;

    public h(Context context) {
        this.a = new q82(context);
        p.a(context, "Context cannot be null");
    }

    public final Bundle a() {
        return this.a.a();
    }

    public final void a(b_2 adListener) {
        this.a.a(adListener);
        // Every listener is passed on, but only a d52 listener is also registered in that second
        // role. A null listener clears that role.
        if (adListener == null || !(adListener instanceof d52)) {
            if (adListener == null) {
                this.a.a((d52) null);
            }
            return;
        }
        this.a.a((d52) adListener);
    }

    public final void a(d adRequest) {
        // The request is unwrapped before it is passed on.
        this.a.a(adRequest.a());
    }

    public final void a(com.google.android.gms.ads.s.a_2 onAdEventListener) {
        this.a.a(onAdEventListener);
    }

    public final void a(com.google.android.gms.ads.s.d adCallback) {
        this.a.a(adCallback);
    }

    public final void a(String adUnitId) {
        this.a.a(adUnitId);
    }

    public final void a(boolean immersiveModeEnabled) {
        this.a.a(immersiveModeEnabled);
    }

    public final void b() {
        this.a.b();
    }

    public final void b(boolean autoShowEnabled) {
        this.a.b(autoShowEnabled);
    }
}
