package com.crashlytics.android.d;

import c.a.a.a.c_2;
import c.a.a.a.i;
import c.a.a.a.n.b.n;
import c.a.a.a.n.b.s;

import java.util.Collections;
import java.util.Map;

public class a_2 extends i<Boolean> implements n{
    @Override
    public String q() {
        return "com.crashlytics.sdk.android:beta";
    }

    @Override
    public String s() {
        return "1.2.10.27";
    }

    @Override
    public Map<s.a_2, String> d() {
        return Collections.emptyMap();
    }

    @Override
    protected Boolean e() {
        // Initialization only logs a message, and the kit always reports success by returning
        // true.
        c_2.f().e("Beta", "Beta kit initializing...");
        return true;
    }
}
