package lantemex;

import androidx.annotation.NonNull;

import com.telnevio.weldefen.main.analytics.effects.BaseLanteMexAS;
import com.telnevio.weldefen.main.analytics.effects.NormalLanteMexAS;
import com.telnevio.weldefen.main.analytics.effects.StandaloneLanteMexAS;

import app.analytics2.AnalyticsManager;

/**
 * 美颜工厂类，创建美颜对象使用
 */
public class LanteMexFactory {
    /**
     * Standalone options pick StandaloneLanteMexAS, all others NormalLanteMexAS. The
     * result is cast to BaseLanteMexAS, so the registered service must extend it.
     */
    public static BaseLanteMexAS createLanteMex(@NonNull EffectOptions opt) {
        return (BaseLanteMexAS) (opt.isStandalone() ?
                AnalyticsManager.getService(StandaloneLanteMexAS.class) :
                AnalyticsManager.getService(NormalLanteMexAS.class));
    }

    /**
     * 美颜参数配置，目前只区分是独立还是正常的
     */
    public static final class EffectOptions {
        private final boolean standalone;

        public EffectOptions(boolean standalone) {
            this.standalone = standalone;
        }

        public boolean isStandalone() {
            return standalone;
        }
    }
}
