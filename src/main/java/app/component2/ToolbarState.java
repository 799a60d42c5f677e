/*
 * Toolbar state: title, subtitle, loading and host flags as LiveData, subtitle and translate
 * providers, and a visibility flag readable both as LiveData and directly.
 */
package app.component2;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import subtitle3.SubtitleProvider;

import translate.TranslateProvider;

public interface ToolbarState {
    String getTitle();

    String getSubtitle();

    MutableLiveData<Boolean> getLoadingState();

    @NonNull
    MutableLiveData<Boolean> getHostLiveData();

    @NonNull
    SubtitleProvider getSubtitleSettings();

    @NonNull
    TranslateProvider getTranslateProvider();

    @NonNull
    LiveData<Boolean> getVisibleData();

    boolean isVisible();

    void setVisible(boolean visible);
}
