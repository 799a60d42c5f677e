/*
 * Two-argument boolean test over values of two possibly different types.
 */
package predicates;

public interface PairPredicate<T1, T2> {
    boolean test(T1 t1, T2 t2);
}
