// Stand-in for ComponentRegistrar of Firebase's component runtime (firebase-components), which no registry the
// build uses serves. A library's list of the components it contributes.
package com.google.firebase.components;

import java.util.List;

public interface ComponentRegistrar {
    List<Component<?>> getComponents();
}
