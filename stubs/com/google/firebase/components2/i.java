package com.google.firebase.components2;

import android.content.Context;

import com.google.android.gms.ads.r.b_2;
import com.google.android.gms.ads.r.c_2;

/**
 * Stand-in for the ad SDK's entry point: initialisation, which starts nothing and reports its
 * status at once, and the request configuration in effect.
 */
public final class i {
    private static volatile com.google.android.gms.ads.l a = new com.google.android.gms.ads.l.a_2().a();

    public static void a(Context context, c_2 listener) {
        listener.a(new b_2());
    }

    public static com.google.android.gms.ads.l a() {
        return a;
    }

    public static void a(com.google.android.gms.ads.l configuration) {
        a = configuration;
    }
}
