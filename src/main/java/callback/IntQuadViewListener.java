/*
 * Single-method callback that receives three int values followed by a View.
 */
package callback;

import android.view.View;

public interface IntQuadViewListener {
    void accept(int first, int second, int third, View view);
}
