/*
 * Switches the first tracked view between two ConstraintLayout arrangements as the mode changes.
 * In full screen the view is pinned to its parent's top and bottom. Otherwise it wraps its content
 * and sits below modify_mode_title_bar. Views whose params are not ConstraintLayout params are
 * left unchanged.
 */
package viewlayout;

import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.telnevio.weldefen.main.R;

import app.util2.CollectionUtils;

public class ConstraintLayoutToggle extends ModeAwareLayout {
    public ConstraintLayoutToggle(View v) {
        super(v);
    }

    private void applyConstraints(boolean exitFullscreen) {
        if (CollectionUtils.isListNotEmpty(views)) {
            // Only the first view is adjusted, even if more were passed in.
            View view = views.get(0);

            ViewGroup.LayoutParams params = view.getLayoutParams();

            if (params instanceof ConstraintLayout.LayoutParams) {
                ConstraintLayout.LayoutParams cParams = (ConstraintLayout.LayoutParams) params;

                if (exitFullscreen) {
                    cParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    cParams.topToBottom = R.id.modify_mode_title_bar;
                    // Each branch clears the other branch's top constraint, so the view's top edge
                    // is never pinned two ways at once.
                    cParams.topToTop = ConstraintLayout.LayoutParams.UNSET;
                    cParams.bottomToBottom = ConstraintLayout.LayoutParams.UNSET;
                } else {
                    // In ConstraintLayout a height of 0 means match constraints, so the parent top
                    // and bottom constraints set the height.
                    cParams.height = 0;
                    cParams.topToBottom = ConstraintLayout.LayoutParams.UNSET;
                    cParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
                    cParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
                }

                // Setting the changed params back on the view makes it lay out again.
                view.setLayoutParams(cParams);
            }
        }
    }

    @Override
    protected void onFullScreen() {
        applyConstraints(false);
    }

    @Override
    protected void onExitFullScreen() {
        applyConstraints(true);
    }
}
