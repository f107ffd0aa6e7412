/*
 * Lists three identifier kinds only.
 */
package io.fabric.sdk.android.services.common;

/**
 * Stand-in for Fabric's device identifier holder, reduced to the kinds of identifier.
 */
public final class IdManager {
    public enum DeviceIdentifierType {
        ANDROID_ID,
        ADVERTISING_ID,
        INSTALLATION_ID
    }
}
