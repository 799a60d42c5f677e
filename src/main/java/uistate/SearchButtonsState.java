package uistate;

/**
 * Visibilities (View.VISIBLE / GONE) of the search and copy buttons beside the tabs.
 */
public class SearchButtonsState {
    private final int searchVisibility;
    private final int copyVisibility;

    public SearchButtonsState(int searchVisibility, int copyVisibility) {
        this.searchVisibility = searchVisibility;
        this.copyVisibility = copyVisibility;
    }

    public int getSearchVisibility() {
        return searchVisibility;
    }

    public int getCopyVisibility() {
        return copyVisibility;
    }
}
