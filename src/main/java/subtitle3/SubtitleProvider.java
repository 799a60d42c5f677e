/*
 * Contract for subtitle display state and the user's spoken language, exposed as LiveData for
 * observers. updateShowSubtitle and setSubtitleShown change whether subtitles are shown.
 * updateMyLanguage changes the language and takes optional success and failure callbacks.
 */
package subtitle3;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Consumer;
import androidx.lifecycle.LiveData;

import com.telnevio.core.retrofit.BaseEntity;

import app.callback2.LabeledFlag;

public interface SubtitleProvider {
    void updateShowSubtitle(boolean showSubtitle, boolean requiredNetworkRequest);

    void setSubtitleShown(boolean enable);

    void updateMyLanguage(Context context, @NonNull String oldLanguageCode, @NonNull String languageCode, boolean isBgReq, @Nullable Runnable onSuccess, @Nullable Consumer<BaseEntity> onFailure);

    @NonNull
    LiveData<LabeledFlag> getSubtitleState();

    @NonNull
    LiveData<Boolean> getSubtitleShown();

    @NonNull
    LiveData<String> getMyLanguage();
}
