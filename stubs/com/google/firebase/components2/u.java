package com.google.firebase.components2;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the component runtime's restricted container, handed to a component's factory:
 * it gives access only to the types of the component's declared dependencies.
 */
public final class u extends a_2 {
    private final Set<Class<?>> a = new HashSet<>();
    private final a_2 b;

    public u(d<?> component, a_2 container) {
        for (n dependency : component.a()) {
            a.add(dependency.a());
        }
        this.b = container;
    }

    @Override
    public <T> com.google.firebase.e.a_2<T> c(Class<T> anInterface) {
        check(anInterface);
        return b.c(anInterface);
    }

    @Override
    public <T> com.google.firebase.e.a_2<Set<T>> d(Class<T> anInterface) {
        check(anInterface);
        return b.d(anInterface);
    }

    private void check(Class<?> type) {
        if (!a.contains(type)) {
            throw new IllegalArgumentException("Requested a type that is not a declared dependency: " + type);
        }
    }
}
