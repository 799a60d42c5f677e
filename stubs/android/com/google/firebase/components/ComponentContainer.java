// Stand-in for ComponentContainer of Firebase's component runtime (firebase-components), which no registry the
// build uses serves. Where a component's factory finds the instances it depends on.
package com.google.firebase.components;

import java.util.Set;

public interface ComponentContainer {
    <T> T get(Class<T> anInterface);

    <T> Set<T> setOf(Class<T> anInterface);
}
