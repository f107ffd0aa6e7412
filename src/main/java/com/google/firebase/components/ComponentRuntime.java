package com.google.firebase.components;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;

import com.google.firebase.events.Publisher;
import com.google.firebase.events.Subscriber;
import com.google.firebase.inject.Provider;

public class ComponentRuntime extends AbstractComponentContainer {
    /**
     * This shared provider is returned when no component contributes to a requested set type.
     */
    private static final Provider<Set<Object>> EMPTY_PROVIDER = Collections::emptySet;
    private final Map<Component<?>, Lazy<?>> components = new HashMap<>();
    private final Map<Class<?>, Lazy<?>> lazyInstanceMap = new HashMap<>();
    private final Map<Class<?>, Lazy<Set<?>>> lazySetMap = new HashMap<>();
    private final EventBus eventBus;

    public ComponentRuntime(Executor eventsExecutor, Iterable<ComponentRegistrar> registrars,
                            Component<?>... elements) {
        this.eventBus = new EventBus(eventsExecutor);
        List<Component<?>> components = new ArrayList<>();
        // The runtime's own event object is registered as a component under three types, ahead of
        // registrar and explicit components.
        components.add(Component.of(this.eventBus, EventBus.class, Subscriber.class, Publisher.class));
        for (ComponentRegistrar registrar : registrars) {
            components.addAll(registrar.getComponents());
        }
        Collections.addAll(components, elements);
        // This runs over the complete list before any provider is created.
        CycleDetector.detect(components);
        for (Component<?> component : components) {
            // The component's factory runs lazily on first request
            this.components.put(component, new Lazy<>(
                    () -> component.getFactory().create(new RestrictedComponentContainer(component, this))));
        }
        // Dependency checking inside processInstanceComponents only consults single-value
        // providers, so a required dependency on a set-only type fails construction.
        processInstanceComponents();
        processSetComponents();
    }

    private void processInstanceComponents() {
        for (Map.Entry<Component<?>, Lazy<?>> entry : this.components.entrySet()) {
            Component<?> key = entry.getKey();
            // Value components map each type to one provider. If two of them share a
            // type, whichever the HashMap iterates last wins.
            if (key.isValue()) {
                Lazy<?> provider = entry.getValue();
                for (Class<?> type : key.getProvidedInterfaces()) {
                    this.lazyInstanceMap.put(type, provider);
                }
            }
        }
        validateDependencies();
    }

    private void processSetComponents() {
        Map<Class<?>, Set<Lazy<?>>> setMap = new HashMap<>();
        for (Map.Entry<Component<?>, Lazy<?>> entry : this.components.entrySet()) {
            Component<?> key = entry.getKey();
            // The remaining components are grouped so that several providers can contribute to one
            // type.
            if (!key.isValue()) {
                Lazy<?> provider = entry.getValue();
                for (Class<?> type : key.getProvidedInterfaces()) {
                    if (!setMap.containsKey(type)) {
                        setMap.put(type, new HashSet<>());
                    }
                    setMap.get(type).add(provider);
                }
            }
        }
        for (Map.Entry<Class<?>, Set<Lazy<?>>> entry2 : setMap.entrySet()) {
            Set<Lazy<?>> providers = entry2.getValue();
            // Collects the instances of all providers of the type into a read-only set
            this.lazySetMap.put(entry2.getKey(), new Lazy<>(() -> {
                Set<Object> instances = new HashSet<>();
                for (Lazy<?> provider : providers) {
                    instances.add(provider.get());
                }
                return Collections.unmodifiableSet(instances);
            }));
        }
    }

    private void validateDependencies() {
        for (Component<?> component : this.components.keySet()) {
            for (Dependency dependency : component.getDependencies()) {
                // Only required dependencies are enforced here; the others may stay unresolved.
                if (dependency.isRequired() && !this.lazyInstanceMap.containsKey(dependency.getInterface())) {
                    throw new MissingDependencyException(String.format("Unsatisfied dependency for component %s: %s",
                            component, dependency.getInterface()));
                }
            }
        }
    }

    public void initializeEagerComponents(boolean runBackgroundEagerComponents) {
        for (Map.Entry<Component<?>, Lazy<?>> entry : this.components.entrySet()) {
            Component<?> key = entry.getKey();
            Lazy<?> provider = entry.getValue();
            // Always-eager components are resolved here, and those eager in the default app only
            // when the flag asks. All resolving happens before the event bus starts publishing.
            if (key.isAlwaysEager() || (key.isEagerInDefaultApp() && runBackgroundEagerComponents)) {
                provider.get();
            }
        }
        this.eventBus.enablePublishingAndFlushPending();
    }

    @Override
    public <T> Provider<T> getProvider(Class<T> anInterface) {
        Preconditions.checkNotNull(anInterface, "Null interface requested.");
        // This returns null for a type that no single-value component provides.
        return (Provider<T>) this.lazyInstanceMap.get(anInterface);
    }

    @Override
    public <T> Provider<Set<T>> setOfProvider(Class<T> anInterface) {
        Lazy provider = this.lazySetMap.get(anInterface);
        // Falls back to an empty set when nothing provides the type
        return provider != null ? provider : (Provider<Set<T>>) (Provider) EMPTY_PROVIDER;
    }
}
