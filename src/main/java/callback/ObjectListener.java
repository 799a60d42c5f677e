/*
 * Single-method callback that receives one untyped Object value.
 */
package callback;

public interface ObjectListener {
    void accept(Object value);
}
