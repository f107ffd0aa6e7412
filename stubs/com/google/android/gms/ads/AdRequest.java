/*
 * Only test device ids are kept here; the library's request also carries further targeting data,
 * which this class neither accepts nor stores.
 */
package com.google.android.gms.ads;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Stand-in for the ad SDK's ad request, which wraps the inner request that is handed to an ad.
 */
public final class AdRequest {
    private final Inner inner;

    private AdRequest(Set<String> testDevices) {
        this.inner = new Inner(testDevices);
    }

    /** The inner request that an ad loads (an internal accessor, under the SDK's short name). */
    public Inner a() {
        return inner;
    }

    /** The inner request: the test devices the request was built with. */
    public static final class Inner {
        private final Set<String> testDevices;

        private Inner(Set<String> testDevices) {
            this.testDevices = Collections.unmodifiableSet(new LinkedHashSet<>(testDevices));
        }
    }

    public static final class Builder {
        private final Set<String> testDevices = new LinkedHashSet<>();

        public Builder addTestDevice(String deviceId) {
            testDevices.add(deviceId);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(testDevices);
        }
    }
}
