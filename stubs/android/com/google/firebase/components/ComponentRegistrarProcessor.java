// Stand-in for ComponentRegistrarProcessor of Firebase's component runtime (firebase-components), which no
// registry the build uses serves. Turns a registrar into the components that are actually registered.
package com.google.firebase.components;

import java.util.List;

public interface ComponentRegistrarProcessor {
    List<Component<?>> processRegistrar(ComponentRegistrar registrar);
}
