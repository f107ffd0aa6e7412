package com.google.android.gms.common.internal;

/**
 * Stand-in for the SDK's precondition helper.
 */
public final class p {
    /** Returns the reference, or throws NullPointerException with the message when it is null. */
    public static <T> T a(T reference, Object message) {
        if (reference == null) {
            throw new NullPointerException(String.valueOf(message));
        }
        return reference;
    }
}
