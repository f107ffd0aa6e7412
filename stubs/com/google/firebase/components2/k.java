package com.google.firebase.components2;

import java.util.Collections;
import java.util.Set;

/**
 * Stand-in for the component runtime's empty-set provider, used for set types nothing contributes
 * to.
 */
public final class k {
    public static <T> com.google.firebase.e.a_2<Set<T>> a() {
        return Collections::emptySet;
    }
}
