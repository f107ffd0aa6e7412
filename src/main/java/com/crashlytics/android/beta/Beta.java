/*
 * A kit whose methods return fixed strings and an empty identifier map, and whose e() hands one
 * message to Fabric's logger and returns true; it keeps no state, so its methods can run in any
 * order.
 */
package com.crashlytics.android.beta;

import io.fabric.sdk.android.Fabric;
import io.fabric.sdk.android.Kit;
import io.fabric.sdk.android.services.common.DeviceIdentifierProvider;
import io.fabric.sdk.android.services.common.IdManager;

import java.util.Collections;
import java.util.Map;

public class Beta extends Kit<Boolean> implements DeviceIdentifierProvider{
    @Override
    public String q() {
        return "com.crashlytics.sdk.android:beta";
    }

    @Override
    public String s() {
        return "1.2.10.27";
    }

    @Override
    public Map<IdManager.DeviceIdentifierType, String> d() {
        // The empty map is immutable, so callers get no entries and cannot add any.
        return Collections.emptyMap();
    }

    @Override
    protected Boolean e() {
        Fabric.getLogger().e("Beta", "Beta kit initializing...");
        return true;
    }
}
