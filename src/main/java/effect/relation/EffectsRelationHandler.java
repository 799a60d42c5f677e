package effect.relation;

import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.telnevio.weldefen.main.data.preview.effect.EffectGroupEnum;

import java.util.EnumMap;
import java.util.Map;

import app.util2.FileLogger;

/**
 * The magic camera replaces the camera picture with generated frames, so while it is applied the
 * background, beauty and fun groups are not available. The magic camera group itself is always
 * available; applying it replaces the picture the other effects were applied to.
 */
public class EffectsRelationHandler implements EffectsRelation {
    private final Map<EffectGroupEnum, MutableLiveData<EffectAvailableState>> states = new EnumMap<>(EffectGroupEnum.class);

    private volatile boolean virtualBackgroundEffected;
    private volatile boolean beautyEffected;
    private volatile boolean funEffected;
    private volatile boolean pelriRiaEffected;

    public EffectsRelationHandler() {
        for (EffectGroupEnum groupEnum : EffectGroupEnum.values()) {
            states.put(groupEnum, new MutableLiveData<>(new EffectAvailableState(groupEnum, true)));
        }
    }

    @Override
    public void setVirtualBackgroundEffected(boolean effected) {
        virtualBackgroundEffected = effected;
        updateStates();
    }

    @Override
    public void setBeautyEffected(boolean effected) {
        beautyEffected = effected;
        updateStates();
    }

    @Override
    public void setFunEffected(boolean effected) {
        funEffected = effected;
        updateStates();
    }

    @Override
    public void setPelriRiaEffected(boolean effected) {
        pelriRiaEffected = effected;
        updateStates();
    }

    @NonNull
    @Override
    public LiveData<EffectAvailableState> getEffectState(@NonNull EffectGroupEnum groupEnum) {
        return states.get(groupEnum);
    }

    @Override
    public boolean checkEffectAllowed(@NonNull EffectGroupEnum groupEnum) {
        return isAvailable(groupEnum);
    }

    private boolean isAvailable(@NonNull EffectGroupEnum groupEnum) {
        return groupEnum == EffectGroupEnum.MAGIC_CAM || !pelriRiaEffected;
    }

    private void updateStates() {
        FileLogger.debug("EffectsRelationHandler", "updateStates : bg=" + virtualBackgroundEffected + ",beauty=" + beautyEffected
                + ",fun=" + funEffected + ",pelriRia=" + pelriRiaEffected);
        for (Map.Entry<EffectGroupEnum, MutableLiveData<EffectAvailableState>> entry : states.entrySet()) {
            EffectAvailableState newState = new EffectAvailableState(entry.getKey(), isAvailable(entry.getKey()));
            MutableLiveData<EffectAvailableState> liveData = entry.getValue();
            if (Looper.myLooper() == Looper.getMainLooper() && newState.equals(liveData.getValue())) {
                continue;
            }
            // The effects report from their own thread; LiveData is set on the main thread only.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                liveData.setValue(newState);
            } else {
                liveData.postValue(newState);
            }
        }
    }
}
