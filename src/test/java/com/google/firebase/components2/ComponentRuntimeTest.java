package com.google.firebase.components2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

public class ComponentRuntimeTest {

    private static <T> d<T> component(Class<? super T> type, boolean alwaysEager, boolean eagerInDefaultApp,
                                      boolean singleValue, d.Factory<T> factory, n... dependencies) {
        return new d<>(new HashSet<>(Arrays.asList(dependencies)), factory,
                Collections.<Class<? super T>>singleton(type), alwaysEager, eagerInDefaultApp, singleValue);
    }

    private static l runtime(h registrar, d<?>... components) {
        return new l(Runnable::run, Collections.singletonList(registrar), components);
    }

    @Test
    public void buildsSingleValuesOnceOnFirstGetAndGathersSetContributions() {
        AtomicInteger built = new AtomicInteger();
        h registrar = () -> Arrays.<d<?>>asList(d.a("config", String.class),
                component(Number.class, false, false, false, c -> 1));
        l runtime = runtime(registrar, component(Number.class, false, false, false, c -> 2),
                component(StringBuilder.class, false, false, true, c -> {
                    built.incrementAndGet();
                    return new StringBuilder(c.c(String.class).get());
                }, new n(String.class, true)));

        assertEquals(0, built.get());
        StringBuilder value = runtime.c(StringBuilder.class).get();
        assertEquals("config", value.toString());
        assertSame(value, runtime.c(StringBuilder.class).get());
        assertEquals(1, built.get());
        assertEquals(new HashSet<>(Arrays.asList(1, 2)), runtime.d(Number.class).get());
        assertTrue(runtime.d(Double.class).get().isEmpty());
    }

    @Test
    public void missingRequiredDependencyOrCycleFailsConstruction() {
        h none = Collections::emptyList;
        assertThrows(t.class, () -> runtime(none,
                component(String.class, false, false, true, c -> "", new n(Integer.class, true))));
        assertThrows(t.class, () -> runtime(none,
                component(String.class, false, false, true, c -> "", new n(Integer.class, true)),
                component(Integer.class, false, false, true, c -> 0, new n(String.class, true))));
        // An optional dependency may stay unresolved.
        runtime(none, component(String.class, false, false, true, c -> "", new n(Integer.class, false)));
    }

    @Test
    public void eagerInitialisationResolvesComponentsAsFlagged() {
        Set<String> built = new HashSet<>();
        h registrar = () -> Arrays.<d<?>>asList(
                component(String.class, true, false, true, c -> log(built, "always")),
                component(CharSequence.class, false, true, true, c -> log(built, "defaultApp")),
                component(Serializable.class, false, false, true, c -> log(built, "lazy")));

        runtime(registrar).a(false);
        assertEquals(Collections.singleton("always"), built);
        built.clear();
        runtime(registrar).a(true);
        assertEquals(new HashSet<>(Arrays.asList("always", "defaultApp")), built);
    }

    private static String log(Set<String> built, String name) {
        built.add(name);
        return name;
    }
}
