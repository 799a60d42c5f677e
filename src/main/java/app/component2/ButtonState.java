/*
 * Exposes a button's label and a writable count LiveData.
 */
package app.component2;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

public interface ButtonState {
    String getLabel();

    @NonNull
    MutableLiveData<Integer> getCountData();
}
