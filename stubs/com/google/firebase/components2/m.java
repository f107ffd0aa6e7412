package com.google.firebase.components2;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the component runtime's dependency check. A component depends on another when one
 * of its dependencies' types is among the other's provided types; a cycle of such dependencies
 * (a component depending on itself included) is an error.
 */
public final class m {
    public static void a(List<d<?>> components) {
        Map<Class<?>, Set<d<?>>> providers = new HashMap<>();
        for (d<?> component : components) {
            for (Class<?> type : component.c()) {
                if (!providers.containsKey(type)) {
                    providers.put(type, new HashSet<>());
                }
                providers.get(type).add(component);
            }
        }
        // For each component, how many components it still waits on, and which wait on it.
        Map<d<?>, Integer> pending = new HashMap<>();
        Map<d<?>, Set<d<?>>> dependents = new HashMap<>();
        for (d<?> component : components) {
            dependents.put(component, new HashSet<>());
        }
        for (d<?> component : components) {
            Set<d<?>> needed = new HashSet<>();
            for (n dependency : component.a()) {
                Set<d<?>> found = providers.get(dependency.a());
                if (found != null) {
                    needed.addAll(found);
                }
            }
            pending.put(component, needed.size());
            for (d<?> provider : needed) {
                dependents.get(provider).add(component);
            }
        }
        // Repeatedly settle the components that wait on nothing; whatever is left is in or behind
        // a cycle.
        Deque<d<?>> ready = new ArrayDeque<>();
        for (Map.Entry<d<?>, Integer> entry : pending.entrySet()) {
            if (entry.getValue() == 0) {
                ready.add(entry.getKey());
            }
        }
        while (!ready.isEmpty()) {
            d<?> settled = ready.poll();
            pending.remove(settled);
            for (d<?> dependent : dependents.get(settled)) {
                int left = pending.get(dependent) - 1;
                pending.put(dependent, left);
                if (left == 0) {
                    ready.add(dependent);
                }
            }
        }
        if (!pending.isEmpty()) {
            throw new t("Dependency cycle detected among components: " + new ArrayList<>(pending.keySet()));
        }
    }
}
