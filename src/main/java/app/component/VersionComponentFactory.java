package app.component;

import android.content.Context;

import q1.c_2;
import q1.e_2;
import q1.r_2;

public class VersionComponentFactory {
    /**
     * Registers a fixed name and version known at registration time.
     */
    public static c_2<?> createVersionComponent(String name, String version) {
        return c_2.l(VersionComponent.of(name, version), VersionComponent.class);
    }

    /**
     * The version is computed by the resolver from the container's Context when the lambda runs,
     * not at registration.
     */
    public static c_2<?> createContextComponent(String name, NameResolver<Context> nameResolver) {
        return c_2.m(VersionComponent.class)
                .b(r_2.j(Context.class))
                .f(container -> resolveComponent(name, nameResolver, container))
                .d();
    }

    private static VersionComponent resolveComponent(String name, NameResolver<Context> resolver, e_2 container) {
        Context context = container.a(Context.class);
        return VersionComponent.of(name, resolver.resolve(context));
    }

    public interface NameResolver<T> {
        String resolve(T input);
    }
}
