package languageselect;

import androidx.annotation.StringRes;

import com.telnevio.weldefen.main.vp.record.langselect.LanguageVo;

import java.util.List;

/**
 * What a language select dialog shows: whether it is visible, its title, the languages (one of
 * them checked), the confirm button and the hint below the list, and the listener for its clicks.
 */
public class LanguageSelectState {

    private boolean visible;
    private final String title;
    private final List<LanguageVo> languageList;
    private final String confirmText;
    private final boolean confirmEnabled;
    @StringRes
    private final int hintRes;
    private final LanguageItemListener listener;

    public LanguageSelectState(boolean visible, String title, List<LanguageVo> languageList, String confirmText,
                               boolean confirmEnabled, @StringRes int hintRes, LanguageItemListener listener) {
        this.visible = visible;
        this.title = title;
        this.languageList = languageList;
        this.confirmText = confirmText;
        this.confirmEnabled = confirmEnabled;
        this.hintRes = hintRes;
        this.listener = listener;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public String getTitle() {
        return title;
    }

    public List<LanguageVo> getLanguageList() {
        return languageList;
    }

    public String getConfirmText() {
        return confirmText;
    }

    public boolean isConfirmEnabled() {
        return confirmEnabled;
    }

    @StringRes
    public int getHintRes() {
        return hintRes;
    }

    public LanguageItemListener getListener() {
        return listener;
    }
}
