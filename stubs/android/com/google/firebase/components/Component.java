// Stand-in for Component of Firebase's component runtime (firebase-components), which no registry the build uses
// serves. Describes one component: the interface it provides, what it depends on, the factory that creates it,
// its optional name and whether it is one of a set.
package com.google.firebase.components;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Component<T> {
    private final String name;
    private final Class<? super T> providedInterface;
    private final List<Dependency> dependencies;
    private final ComponentFactory<T> factory;
    private final boolean intoSet;

    private Component(String name, Class<? super T> providedInterface, List<Dependency> dependencies,
                      ComponentFactory<T> factory, boolean intoSet) {
        this.name = name;
        this.providedInterface = providedInterface;
        this.dependencies = Collections.unmodifiableList(dependencies);
        this.factory = factory;
        this.intoSet = intoSet;
    }

    public static <T> Builder<T> builder(Class<T> anInterface) {
        return new Builder<>(anInterface, false);
    }

    public static <T> Builder<T> intoSetBuilder(Class<T> anInterface) {
        return new Builder<>(anInterface, true);
    }

    /** A set member whose instance is the given value. */
    public static <T> Component<T> intoSet(T value, Class<T> anInterface) {
        return intoSetBuilder(anInterface).factory(container -> value).build();
    }

    public String getName() {
        return name;
    }

    public ComponentFactory<T> getFactory() {
        return factory;
    }

    /** The same component with another factory. */
    public Component<T> withFactory(ComponentFactory<T> newFactory) {
        return new Component<>(name, providedInterface, new ArrayList<>(dependencies), newFactory, intoSet);
    }

    @Override
    public String toString() {
        return "Component<" + providedInterface.getName() + ">{" + dependencies + (intoSet ? ", set" : "") + "}";
    }

    public static final class Builder<T> {
        private final Class<? super T> providedInterface;
        private final boolean intoSet;
        private final List<Dependency> dependencies = new ArrayList<>();
        private ComponentFactory<T> factory;
        private String name;

        private Builder(Class<? super T> providedInterface, boolean intoSet) {
            this.providedInterface = providedInterface;
            this.intoSet = intoSet;
        }

        public Builder<T> name(String name) {
            this.name = name;
            return this;
        }

        /**
         * The dependency is added without checks. The public builder rejects, with an
         * IllegalArgumentException, a dependency on the interface the component itself provides.
         */
        public Builder<T> add(Dependency dependency) {
            dependencies.add(dependency);
            return this;
        }

        public Builder<T> factory(ComponentFactory<T> factory) {
            this.factory = factory;
            return this;
        }

        public Component<T> build() {
            if (factory == null) {
                throw new IllegalStateException("Missing required property: factory.");
            }
            return new Component<>(name, providedInterface, new ArrayList<>(dependencies), factory, intoSet);
        }
    }
}
