package com.google.firebase.components2;

/**
 * Stand-in for the component runtime's dependency: the type a component needs, and whether the
 * runtime must be able to provide it.
 */
public final class n {
    private final Class<?> a;
    private final boolean c;

    public n(Class<?> type, boolean required) {
        this.a = type;
        this.c = required;
    }

    public Class<?> a() {
        return a;
    }

    public boolean c() {
        return c;
    }
}
