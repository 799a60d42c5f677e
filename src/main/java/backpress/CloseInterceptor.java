/*
 * Lets an object say whether it currently agrees to be closed.
 */
package backpress;

public interface CloseInterceptor {

    boolean canClose();
}
