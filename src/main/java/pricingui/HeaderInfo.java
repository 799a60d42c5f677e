package pricingui;

/**
 * Header of the pricing page: shown or hidden, with its title and description.
 */
public class HeaderInfo {
    private final boolean visible;
    private final String title;
    private final String desc;

    public HeaderInfo(boolean visible, String title, String desc) {
        this.visible = visible;
        this.title = title;
        this.desc = desc;
    }

    public boolean isVisible() {
        return visible;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }
}
