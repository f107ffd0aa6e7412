package com.google.firebase.components2;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the component runtime's component: the types it provides, the dependencies it
 * needs, the factory that makes its instance, and how eagerly and in what form it is provided.
 */
public final class d<T> {
    /** Makes a component's instance from the container of its declared dependencies. */
    public interface Factory<T> {
        T a(a_2 container);
    }

    private final Set<n> a;
    private final Factory<T> b;
    private final Set<Class<? super T>> c;
    private final boolean e;
    private final boolean f;
    private final boolean g;

    /**
     * @param dependencies      the dependencies the factory may request
     * @param factory           makes the instance
     * @param types             the types the instance is provided under
     * @param alwaysEager       resolved by every eager initialisation
     * @param eagerInDefaultApp resolved by eager initialisation only when it asks for these
     * @param singleValue       provided as the type's single value rather than a set contribution
     */
    public d(Set<n> dependencies, Factory<T> factory, Set<Class<? super T>> types,
             boolean alwaysEager, boolean eagerInDefaultApp, boolean singleValue) {
        this.a = Collections.unmodifiableSet(new HashSet<>(dependencies));
        this.b = factory;
        this.c = Collections.unmodifiableSet(new HashSet<>(types));
        this.e = alwaysEager;
        this.f = eagerInDefaultApp;
        this.g = singleValue;
    }

    /** A lazy single-value component with no dependencies that provides an existing value. */
    @SafeVarargs
    public static <T> d<T> a(T value, Class<? super T>... types) {
        return new d<>(Collections.emptySet(), container -> value,
                new HashSet<Class<? super T>>(Arrays.asList(types)), false, false, true);
    }

    public Set<n> a() {
        return a;
    }

    public Factory<T> b() {
        return b;
    }

    public Set<Class<? super T>> c() {
        return c;
    }

    public boolean e() {
        return e;
    }

    public boolean f() {
        return f;
    }

    public boolean g() {
        return g;
    }

    @Override
    public String toString() {
        return "Component" + c;
    }
}
