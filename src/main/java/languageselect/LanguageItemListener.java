package languageselect;

import android.content.Context;

import androidx.annotation.NonNull;

import com.telnevio.weldefen.main.vp.record.langselect.LanguageVo;

import java.util.List;

/**
 * Clicks in a language list: a click on a language (or the confirm of the checked one), and a
 * click on an item of the list, which checks it.
 */
public interface LanguageItemListener {

    void onLanguageClick(@NonNull Context context, @NonNull LanguageVo languageVo);

    void onLanguageItemClick(@NonNull List<LanguageVo> languageList, @NonNull LanguageVo languageVo);
}
