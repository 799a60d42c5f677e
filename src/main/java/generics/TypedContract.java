/*
 * Combines a typed source and a subscription into one interface and adds no members of its own.
 */
package generics;

import app.reactive.Subscription;

public interface TypedContract<T> extends TypedSource<T>, Subscription {
}
