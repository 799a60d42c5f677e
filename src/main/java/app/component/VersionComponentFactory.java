/*
 * Builds Firebase components that add VersionComponent entries to the set LibraryVersionProvider
 * reads. One kind carries a fixed version; the other computes its version from the Context through
 * a NameResolver when the container builds it.
 */
package app.component;

import android.content.Context;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.Dependency;

public class VersionComponentFactory {
    public static Component<?> createVersionComponent(String name, String version) {
        return Component.intoSet(VersionComponent.of(name, version), VersionComponent.class);
    }

    public static Component<?> createContextComponent(String name, NameResolver<Context> nameResolver) {
        // Context is declared as a required dependency, so the container must be able to supply
        // one. The resolver's result goes into the same argument slot that createVersionComponent
        // fills with the version.
        return Component.intoSetBuilder(VersionComponent.class)
                .add(Dependency.required(Context.class))
                .factory(container -> resolveComponent(name, nameResolver, container))
                .build();
    }

    private static VersionComponent resolveComponent(String name, NameResolver<Context> resolver, ComponentContainer container) {
        Context context = container.get(Context.class);
        return VersionComponent.of(name, resolver.resolve(context));
    }

    public interface NameResolver<T> {
        String resolve(T input);
    }
}
