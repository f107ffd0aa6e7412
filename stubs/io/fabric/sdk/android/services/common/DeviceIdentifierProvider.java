/*
 * Declares the identifier map only.
 */
package io.fabric.sdk.android.services.common;

import java.util.Map;

/**
 * Stand-in for Fabric's device identifier provider: the identifiers a kit gives, by kind.
 */
public interface DeviceIdentifierProvider {
    Map<IdManager.DeviceIdentifierType, String> d();
}
