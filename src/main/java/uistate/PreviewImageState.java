package uistate;

import androidx.annotation.DrawableRes;

/**
 * Preview image of a video record: its url and the drawable shown while it loads or fails.
 */
public class PreviewImageState {
    private final String imageUrl;
    @DrawableRes
    private final int placeholderRes;

    public PreviewImageState(String imageUrl, @DrawableRes int placeholderRes) {
        this.imageUrl = imageUrl;
        this.placeholderRes = placeholderRes;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    @DrawableRes
    public int getPlaceholderRes() {
        return placeholderRes;
    }
}
