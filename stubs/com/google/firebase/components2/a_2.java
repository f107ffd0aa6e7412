package com.google.firebase.components2;

import java.util.Set;

/**
 * Stand-in for the component runtime's container base: looks up providers by type.
 */
public abstract class a_2 {
    /** The provider of the single value registered for the type. */
    public abstract <T> com.google.firebase.e.a_2<T> c(Class<T> anInterface);

    /** The provider of the set of every contribution registered for the type. */
    public abstract <T> com.google.firebase.e.a_2<Set<T>> d(Class<T> anInterface);
}
