/*
 * Single-method callback that receives three int values in one call.
 */
package callback;

public interface IntTripleListener {
    void accept(int first, int second, int third);
}
