package com.google.firebase.components;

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

    private static ComponentRuntime runtime(ComponentRegistrar registrar, Component<?>... components) {
        return new ComponentRuntime(Runnable::run, Collections.singletonList(registrar), components);
    }

    @Test
    public void buildsSingleValuesOnceOnFirstGetAndGathersSetContributions() {
        AtomicInteger built = new AtomicInteger();
        ComponentRegistrar registrar = () -> Arrays.<Component<?>>asList(Component.of("config", String.class),
                Component.intoSet(1, Number.class));
        ComponentRuntime runtime = runtime(registrar, Component.intoSet(2, Number.class),
                Component.builder(StringBuilder.class).add(Dependency.required(String.class)).factory(c -> {
                    built.incrementAndGet();
                    return new StringBuilder(c.get(String.class));
                }).build());

        assertEquals(0, built.get());
        StringBuilder value = runtime.getProvider(StringBuilder.class).get();
        assertEquals("config", value.toString());
        assertSame(value, runtime.getProvider(StringBuilder.class).get());
        assertEquals(1, built.get());
        assertEquals(new HashSet<>(Arrays.asList(1, 2)), runtime.setOfProvider(Number.class).get());
        assertTrue(runtime.setOfProvider(Double.class).get().isEmpty());
    }

    @Test
    public void missingRequiredDependencyOrCycleFailsConstruction() {
        ComponentRegistrar none = Collections::emptyList;
        assertThrows(DependencyException.class, () -> runtime(none,
                Component.builder(String.class).add(Dependency.required(Integer.class)).factory(c -> "").build()));
        assertThrows(DependencyException.class, () -> runtime(none,
                Component.builder(String.class).add(Dependency.required(Integer.class)).factory(c -> "").build(),
                Component.builder(Integer.class).add(Dependency.required(String.class)).factory(c -> 0).build()));
        // An optional dependency may stay unresolved.
        runtime(none, Component.builder(String.class).add(Dependency.optional(Integer.class)).factory(c -> "").build());
    }

    @Test
    public void eagerInitialisationResolvesComponentsAsFlagged() {
        Set<String> built = new HashSet<>();
        ComponentRegistrar registrar = () -> Arrays.<Component<?>>asList(
                Component.builder(String.class).alwaysEager().factory(c -> log(built, "always")).build(),
                Component.builder(CharSequence.class).eagerInDefaultApp().factory(c -> log(built, "defaultApp")).build(),
                Component.builder(Serializable.class).factory(c -> log(built, "lazy")).build());

        runtime(registrar).initializeEagerComponents(false);
        assertEquals(Collections.singleton("always"), built);
        built.clear();
        runtime(registrar).initializeEagerComponents(true);
        assertEquals(new HashSet<>(Arrays.asList("always", "defaultApp")), built);
    }

    private static String log(Set<String> built, String name) {
        built.add(name);
        return name;
    }
}
