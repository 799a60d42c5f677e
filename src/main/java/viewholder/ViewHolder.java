/*
 * Plain view holder: a VisibilityController over a root view with type argument Void.
 */
package viewholder;

import android.view.View;

import behavior.VisibilityController;

public class ViewHolder extends VisibilityController<Void> implements ViewHolderApi {

    public ViewHolder(View root) {
        super(root);
    }
}
