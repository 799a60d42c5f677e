package teldalio;

import androidx.annotation.NonNull;

import com.telnevio.weldefen.main.data.domain.TeldaLioInfo;

/**
 * 描述：与能量点相关的回调
 */
public interface TeldaLioCallback {
    /**
     * 收到“开启AI翻译”的通知
     */
    void onAiTranslateEnabled();

    /**
     * 收到“关闭AI翻译”的通知
     */
    void onAiTranslateDisabled(int reason);

    /**
     * 收到“能量点消耗信息”的通知
     */
    void onTeldaLioCost(@NonNull TeldaLioInfo info);
}
