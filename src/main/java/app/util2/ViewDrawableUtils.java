/*
 * Sets a drawable resource as a TextView's left compound drawable.
 */
package app.util2;

import android.graphics.drawable.Drawable;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

public class ViewDrawableUtils {
    public static void setCompoundDrawableRes(TextView textView, @DrawableRes int drawableRes) {
        Drawable drawable = null;
        // Resource id 0 yields a null drawable, which clears the left image; top, right and bottom
        // are always cleared.
        if(drawableRes != 0) {
            drawable = textView.getContext().getResources().getDrawable(drawableRes);
        }

        textView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
    }
}
