package personal.info;

/**
 * The subscription line of the personal info page: shown for Pro users only, as the title text
 * followed by the expiry date in its expiry colour.
 */
public class UserInfoState {
    private final boolean visible;
    private final int titleResId;
    private final String typeText;
    private final int typeColorId;

    public UserInfoState(boolean visible, int titleResId, String typeText, int typeColorId) {
        this.visible = visible;
        this.titleResId = titleResId;
        this.typeText = typeText;
        this.typeColorId = typeColorId;
    }

    public boolean isVisible() {
        return visible;
    }

    public int getTitleResId() {
        return titleResId;
    }

    public String getTypeText() {
        return typeText;
    }

    public int getTypeColorId() {
        return typeColorId;
    }
}
