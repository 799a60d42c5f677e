/*
 * Visibility contract with its type argument fixed to Void, adding nothing.
 */
package viewholder;

import behavior.Visibility;

public interface ViewHolderApi extends Visibility<Void> {
}
