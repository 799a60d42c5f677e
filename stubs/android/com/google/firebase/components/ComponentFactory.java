// Stand-in for ComponentFactory of Firebase's component runtime (firebase-components), which no registry the
// build uses serves. Creates a component's instance from the container.
package com.google.firebase.components;

public interface ComponentFactory<T> {
    T create(ComponentContainer container);
}
