package com.google.firebase.components2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;

public class l extends a_2 {
    /**
     * This shared provider is returned when no component contributes to a requested set type.
     */
    private static final com.google.firebase.e.a_2<Set<Object>> e = k.a();
    private final Map<d<?>, s<?>> a = new HashMap();
    private final Map<Class<?>, s<?>> b = new HashMap();
    private final Map<Class<?>, s<Set<?>>> c = new HashMap();
    private final r d_3;

    public l(Executor eventsExecutor, Iterable<h> registrars, d<?>... elements) {
        this.d_3 = new r(eventsExecutor);
        List<d<?>> components = new ArrayList();
        // The runtime's own event object is registered as a component under three types, ahead of
        // registrar and explicit components.
        components.add(d.a(this.d_3, r.class, com.google.firebase.d.d.class, com.google.firebase.d.c_2.class));
        for (h registrar : registrars) {
            components.addAll(registrar.getComponents());
        }
        Collections.addAll(components, elements);
        // This runs over the complete list before any provider is created.
        m.a(components);
        for (d<?> component : components) {
            // The component's factory runs lazily on first request
            this.a.put(component, new s(() -> component.b().a(new u(component, this))));
        }
        // Dependency checking inside a only consults single-value providers, so a required
        // dependency on a set-only type fails construction.
        a();
        b();
    }

    private void a() {
        for (Map.Entry<d<?>, s<?>> entry : this.a.entrySet()) {
            d<?> key = (d) entry.getKey();
            // Components where g is true map each type to one provider. If two of them share a
            // type, whichever the HashMap iterates last wins.
            if (key.g()) {
                s<?> provider = (s) entry.getValue();
                for (Class<?> type : key.c()) {
                    this.b.put(type, provider);
                }
            }
        }
        c();
    }

    private void b() {
        Map<Class<?>, Set<s<?>>> setMap = new HashMap();
        for (Map.Entry<d<?>, s<?>> entry : this.a.entrySet()) {
            d<?> key = (d) entry.getKey();
            // The remaining components are grouped so that several providers can contribute to one
            // type.
            if (!key.g()) {
                s<?> provider = (s) entry.getValue();
                for (Class<?> type : key.c()) {
                    if (!setMap.containsKey(type)) {
                        setMap.put(type, new HashSet());
                    }
                    ((Set) setMap.get(type)).add(provider);
                }
            }
        }
        for (Map.Entry<Class<?>, Set<s<?>>> entry2 : setMap.entrySet()) {
            Set<s<?>> providers = entry2.getValue();
            // Collects the instances of all providers of the type into a read-only set
            this.c.put(entry2.getKey(), new s(() -> {
                Set<Object> instances = new HashSet();
                for (s<?> provider : providers) {
                    instances.add(provider.get());
                }
                return Collections.unmodifiableSet(instances);
            }));
        }
    }

    private void c() {
        for (d<?> component : this.a.keySet()) {
            for (n dependency : component.a()) {
                // Only dependencies where c is true are enforced here; the others may stay
                // unresolved.
                if (dependency.c() && !this.b.containsKey(dependency.a())) {
                    throw new t(String.format("Unsatisfied dependency for component %s: %s", component, dependency.a()));
                }
            }
        }
    }

    public void a(boolean runBackgroundEagerComponents) {
        for (Map.Entry<d<?>, s<?>> entry : this.a.entrySet()) {
            d<?> key = (d) entry.getKey();
            s<?> provider = (s) entry.getValue();
            // Components where e is true are always resolved here, and those where f is true only
            // when the flag asks. All resolving happens before the event object's a is called.
            if (key.e() || (key.f() && runBackgroundEagerComponents)) {
                provider.get();
            }
        }
        this.d_3.a();
    }

    @Override
    public <T> com.google.firebase.e.a_2<T> c(Class<T> anInterface) {
        com.google.android.gms.common.internal.p.a(anInterface, "Null interface requested.");
        // This returns null for a type that no single-value component provides.
        return (com.google.firebase.e.a_2<T>) this.b.get(anInterface);
    }

    @Override
    public <T> com.google.firebase.e.a_2<Set<T>> d(Class<T> anInterface) {
        s provider = this.c.get(anInterface);
        // Falls back to an empty set when nothing provides the type
        return provider != null ? provider : (com.google.firebase.e.a_2<Set<T>>) (com.google.firebase.e.a_2) e;
    }
}
