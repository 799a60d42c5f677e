/*
 * Declares the contract for a controller that runs effect generation: callers register and
 * unregister with StartGenerateParams, pick a material with setSelectedMaterial, and observe
 * loading, pending-effect, generate-state, result and material streams as LiveData. It also lets
 * callers test an effect with canGenerate, swap an effect per PelriRiaType, ask for a single
 * frame, cancel, and release resources at the end.
 */
package app.pelriria;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;

import com.telnevio.core2.base.component.OneShotValue;
import com.telnevio.weldefen.main.component.pelriria.model.PelriRiaType;
import com.telnevio.weldefen.main.data.preview.effect.pelriria.controller.uistate.StartGenerateUIState;
import com.telnevio.weldefen.main.data.preview.effect.pelriria.effect.FrameCallback;

import app.effect2.EffectProcessData;
import uistate.StopButtonState;
import app.belvavan.PelriRiaModel;

public interface PelriRiaGenerateController {

    /**
     * 特效选中监听
     */
    interface OnEffectSelectedListener {
        /**
         * 特效选中回调
         */
        void onEffectSelected(@NonNull EffectProcessData effectData, boolean isUserSelect);
    }

    /**
     * 开始生成特效的参数
     */
    class StartGenerateParams {

        /**
         * Both fields are set only by the constructor and there are no setters, so the values
         * cannot change once the object is built.
         */
        private boolean usedInMeeting;
        @Nullable
        private String conferenceUri;

        public StartGenerateParams(boolean usedInMeeting, @Nullable String conferenceUri) {
            this.usedInMeeting = usedInMeeting;
            this.conferenceUri = conferenceUri;
        }

        @Nullable
        public String getConferenceUri() {
            return conferenceUri;
        }

        public boolean isUsedInMeeting() {
            return usedInMeeting;
        }

        @Override
        public String toString() {
            return "StartGenerateEffectParams{" +
                    "usedInMeeting=" + usedInMeeting +
                    ", conferenceUri='" + conferenceUri + '\'' +
                    '}';
        }
    }

    /**
     * Paired with removeCallback, each taking a StartGenerateParams that tells whether the caller
     * is in a meeting and which conference it belongs to.
     */
    void addCallback(@NonNull StartGenerateParams param);

    void removeCallback(@NonNull StartGenerateParams param);

    /**
     * 释放资源
     */
    void release();

    /**
     * Loading state is wrapped in OneShotValue rather than exposed as a plain Boolean.
     */
    LiveData<OneShotValue<Boolean>> getLoadingState();

    LiveData<PelriRiaModel> getPendingEffect();

    LiveData<StartGenerateUIState> getGenerateState();

    LiveData<StopButtonState> getGenerateResult();

    /**
     * 设置选中的特效
     */
    void setSelectedMaterial(@Nullable PelriRiaModel effectData);

    LiveData<PelriRiaModel> getMaterialLiveData();

    boolean canGenerate(@NonNull EffectProcessData effectData);

    void updateEffect(@NonNull PelriRiaType type, @NonNull PelriRiaModel effectData);

    void requestOneFrame(@NonNull FrameCallback frameCallback);

    void cancel();

    /**
     * Whether the effect runs on the standalone effects page; chooses the analytics service.
     */
    void setStandalone(boolean standalone);
}
