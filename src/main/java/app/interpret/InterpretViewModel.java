/*
 * Holds the interpret screen's source language, target language and timbre as LiveData. All three
 * are filled from LangPreferences when the component initializes, and the target is derived from
 * the source.
 */
package app.interpret;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.telnevio.weldefen.conf.component.langdataholder.logic.InterpretTimbre;

import app.base.LifecycleComponent;

import app.component2.ComponentHost;

import app.lang.LangPreferences;

import java.util.Objects;

import org.zendanex.droid.lib.enumeration.Language;

public class InterpretViewModel extends LifecycleComponent {

    public MutableLiveData<Language> sourceLang = new MutableLiveData<>();
    public MutableLiveData<Language> targetLang = new MutableLiveData<>();
    public MutableLiveData<InterpretTimbre> timbre = new MutableLiveData<>();

    public InterpretViewModel(Context context, ComponentHost host) {
        super(context, host);
    }

    /**
     * Returns the first entry of Language.getLanguageWithoutOriginalList() that differs from the
     * given language, or null when the list has no other entry. A null argument throws
     * NullPointerException from requireNonNull.
     */
    private Language pickOtherLanguage(@NonNull Language sourceLang) {
        Objects.requireNonNull(sourceLang, "getDifferentLang language is null");
        Language otherLang = null;
        for (Language language : Language.getLanguageWithoutOriginalList()) {
            if (language != sourceLang) {
                otherLang = language;
                break;
            }
        }
        return otherLang;
    }

    private void updateTargetLang() {
        Language sourceLang = this.sourceLang.getValue();
        this.targetLang.setValue(pickOtherLanguage(sourceLang));
    }

    private void updateTimbre() {
        this.timbre.setValue(LangPreferences.getInterpretTimbre());
    }

    private void updateSourceLang() {
        this.sourceLang.setValue(LangPreferences.getSourceLanguage());
    }

    @Override
    protected void onInit() {
        updateSourceLang();
        // Must run after updateSourceLang, because it reads sourceLang back with getValue. Called
        // earlier, it would pass null and pickOtherLanguage would throw.
        updateTargetLang();
        updateTimbre();
    }

    @Override
    protected void onStop() {

    }
}
