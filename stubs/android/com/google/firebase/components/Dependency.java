// Stand-in for Dependency of Firebase's component runtime (firebase-components), which no registry the build uses
// serves. One interface a component needs: a single required instance, or the set of all instances.
package com.google.firebase.components;

public final class Dependency {
    private final Class<?> anInterface;
    private final boolean set;

    private Dependency(Class<?> anInterface, boolean set) {
        this.anInterface = anInterface;
        this.set = set;
    }

    public static Dependency required(Class<?> anInterface) {
        return new Dependency(anInterface, false);
    }

    public static Dependency setOf(Class<?> anInterface) {
        return new Dependency(anInterface, true);
    }

    @Override
    public String toString() {
        return "Dependency{" + anInterface.getName() + (set ? ", set" : ", required") + "}";
    }
}
