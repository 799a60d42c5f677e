/*
 * Button state whose label is the account code, read on each call, and whose count LiveData starts
 * at 1.
 */
package viewmodel;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import app.component2.ButtonState;
import com.telnevio.weldefen.main.data.account.AccountMemory;

public class UserStatusImpl implements ButtonState {

    private final MutableLiveData<Integer> statusLive = new MutableLiveData<>(1);

    /**
     * Accepts exactly 1, 2 and 3; the initial LiveData value of 1 lies in that set.
     */
    public static boolean isValidStatus(int status) {
        return status == 1
                || status == 2
                || status == 3;
    }

    public UserStatusImpl() {
    }

    @Override
    public String getLabel() {
        return AccountMemory.getInstance().getCode();
    }

    @NonNull
    @Override
    public MutableLiveData<Integer> getCountData() {
        return statusLive;
    }
}
