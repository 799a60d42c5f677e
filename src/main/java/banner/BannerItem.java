package banner;

import androidx.annotation.DrawableRes;

/**
 * One page of the visitor home banner: a picture with a title and a line of text.
 */
public class BannerItem {
    @DrawableRes
    private final int imageRes;
    private final String title;
    private final String content;

    public BannerItem(@DrawableRes int imageRes, String title, String content) {
        this.imageRes = imageRes;
        this.title = title;
        this.content = content;
    }

    @DrawableRes
    public int getImageRes() {
        return imageRes;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
