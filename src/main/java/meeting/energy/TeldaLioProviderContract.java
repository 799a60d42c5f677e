/*
 * Defines what the UI reads and calls on a translation-point provider: read-only LiveData for
 * loading state, active translation users, dialog events, point totals and the member permission,
 * plus commands to set the role, record a user, toggle member access and store points per owner.
 */
package meeting.energy;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;

import com.telnevio.core2.base.component.OneShotValue;
import com.telnevio.weldefen.main.data.domain.TeldaLioInfo;

import app.callback2.LabeledFlag;
import app.callback2.TextDialogData;

import java.util.Set;

public interface TeldaLioProviderContract {
    @NonNull
    LiveData<LabeledFlag> getLoadingState();

    @NonNull
    LiveData<Set<String>> getUsingTranslateUserIds();

    @NonNull
    LiveData<OneShotValue<TextDialogData>> getDialogEvent();

    @NonNull
    LiveData<TeldaLioInfo> getTeldaLioInfo();

    /**
     * 是否允许成员使用字幕、翻译
     */
    @NonNull
    LiveData<Boolean> getAllowMemberAiTranslateLive();

    void setUserRole(int role);

    /**
     * 添加正在使用字幕、翻译的用户
     */
    void addUsingTranslateUserId(@NonNull String userId);

    /**
     * 切换是否允许成员使用字幕、翻译
     */
    boolean toggleAllowMemberUseTranslate();

    /**
     * 更新指定所有者的开销积分
     */
    void updateTeldaLioInfo(@NonNull String conferenceId, @NonNull TeldaLioInfo teldaLioInfo);
}
