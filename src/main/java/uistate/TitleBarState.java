package uistate;

/**
 * Title bar of the record detail page: the visibilities (View.VISIBLE / GONE) of the bar, its title
 * and its share, more and delete buttons, and the title text.
 */
public class TitleBarState {
    private final int titleBarVisibility;
    private final int titleViewVisibility;
    private final String title;
    private final int shareVisibility;
    private final int moreVisibility;
    private final int deleteVisibility;

    public TitleBarState(int titleBarVisibility, int titleViewVisibility, String title, int shareVisibility, int moreVisibility, int deleteVisibility) {
        this.titleBarVisibility = titleBarVisibility;
        this.titleViewVisibility = titleViewVisibility;
        this.title = title;
        this.shareVisibility = shareVisibility;
        this.moreVisibility = moreVisibility;
        this.deleteVisibility = deleteVisibility;
    }

    public int getTitleBarVisibility() {
        return titleBarVisibility;
    }

    public int getTitleViewVisibility() {
        return titleViewVisibility;
    }

    public String getTitle() {
        return title;
    }

    public int getShareVisibility() {
        return shareVisibility;
    }

    public int getMoreVisibility() {
        return moreVisibility;
    }

    public int getDeleteVisibility() {
        return deleteVisibility;
    }
}
