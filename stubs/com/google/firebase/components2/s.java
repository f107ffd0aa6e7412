package com.google.firebase.components2;

/**
 * Stand-in for the component runtime's lazy provider: runs its factory on the first get() only
 * and hands out that same instance afterwards.
 */
public class s<T> implements com.google.firebase.e.a_2<T> {
    private com.google.firebase.e.a_2<T> a;
    private T b;

    public s(com.google.firebase.e.a_2<T> factory) {
        this.a = factory;
    }

    @Override
    public synchronized T get() {
        if (a != null) {
            b = a.get();
            a = null;
        }
        return b;
    }
}
