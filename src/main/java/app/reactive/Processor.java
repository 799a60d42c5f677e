/*
 * Combines Source2 of T and Sink of R into one type with no members of its own.
 */
package app.reactive;

public interface Processor<T, R> extends Source2<T>, Sink<R> {

}
