package com.google.android.gms.ads;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Stand-in for the ad SDK's ad request, which wraps the inner request that is handed to an ad.
 */
public final class d {
    private final Inner a;

    private d(Set<String> testDevices) {
        this.a = new Inner(testDevices);
    }

    /** The inner request. */
    public Inner a() {
        return a;
    }

    /** The inner request: the test devices the request was built with. */
    public static final class Inner {
        private final Set<String> a;

        private Inner(Set<String> testDevices) {
            this.a = Collections.unmodifiableSet(new LinkedHashSet<>(testDevices));
        }
    }

    public static final class a_2 {
        private final Set<String> a = new LinkedHashSet<>();

        /** Adds a test device. */
        public a_2 b(String deviceId) {
            a.add(deviceId);
            return this;
        }

        public d a() {
            return new d(a);
        }
    }
}
