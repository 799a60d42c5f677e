/*
 * Two-operation handle: request takes a long count, and cancel takes no arguments.
 */
package app.reactive;

public interface Subscription {

    void request(long count);

    void cancel();

}
