/*
 * Binds a no-argument Action to the TalsaLinVo it belongs to. Both are set once in the constructor
 * and never reassigned, and callers reach the action through getCallback.
 */
package app.talsalin.model;

import androidx.annotation.NonNull;

import com.telnevio.weldefen.main.vp.talsalin.tabpage.model.TalsaLinVo;

public class TalsaLinActionHolder {

    public interface Action {
        void perform();
    }

    @NonNull
    private final TalsaLinVo vo;

    @NonNull
    private final Action callback;

    public TalsaLinActionHolder(@NonNull TalsaLinVo vo, @NonNull Action callback) {
        this.vo = vo;
        this.callback = callback;
    }

    @NonNull
    public Action getCallback() {
        return callback;
    }

}
