/*
 * Marker view type for UpdatePresenter; it adds no members.
 */
package app.update2;

import app.base2.ViewContract;

public interface UpdateView extends ViewContract {
}
