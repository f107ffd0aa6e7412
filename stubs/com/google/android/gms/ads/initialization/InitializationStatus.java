package com.google.android.gms.ads.initialization;

/**
 * Stand-in for the ad SDK's initialisation status, reported to an initialisation listener.
 */
public final class InitializationStatus {
}
