package com.google.firebase.components2;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Stand-in for the ad SDK's banner ad request: the test devices it was built with.
 */
public final class AdRequest {
    private final Set<String> a;

    private AdRequest(Set<String> testDevices) {
        this.a = Collections.unmodifiableSet(new LinkedHashSet<>(testDevices));
    }

    public static final class Builder {
        private final Set<String> a = new LinkedHashSet<>();

        /** Adds a test device. */
        public Builder b(String deviceId) {
            a.add(deviceId);
            return this;
        }

        public AdRequest a() {
            return new AdRequest(a);
        }
    }
}
