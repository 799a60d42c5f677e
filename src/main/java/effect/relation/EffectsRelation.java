package effect.relation;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;

import com.telnevio.weldefen.main.data.preview.effect.EffectGroupEnum;

/**
 * Keeps which effects are applied and, from that, which effect groups may be used with them. The
 * effects report their applied state here; the settings page reads the availability per group.
 */
public interface EffectsRelation {

    void setVirtualBackgroundEffected(boolean effected);

    void setBeautyEffected(boolean effected);

    void setFunEffected(boolean effected);

    void setPelriRiaEffected(boolean effected);

    /**
     * 特效分组的可用状态
     */
    @NonNull
    LiveData<EffectAvailableState> getEffectState(@NonNull EffectGroupEnum groupEnum);

    /**
     * 特效分组当前是否允许设置
     */
    boolean checkEffectAllowed(@NonNull EffectGroupEnum groupEnum);
}
