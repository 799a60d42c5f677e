/*
 * A VisibilityController over an item view that carries no data.
 */
package app.sysmsg.notification;

import android.view.View;

import behavior.VisibilityController;

public class EmptyViewHolder2 extends VisibilityController<Void> {
    public EmptyViewHolder2(View itemView) {
        super(itemView);
    }
}
