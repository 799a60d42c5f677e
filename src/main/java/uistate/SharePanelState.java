package uistate;

/**
 * Share panel request of the record detail page: show or hide, with the view permission text and
 * whether the permission row can be tapped (only the record's editor may change it).
 */
public class SharePanelState {
    private final boolean show;
    private final String permissionText;
    private final boolean permissionEnabled;

    public SharePanelState(boolean show, String permissionText, boolean permissionEnabled) {
        this.show = show;
        this.permissionText = permissionText;
        this.permissionEnabled = permissionEnabled;
    }

    public boolean isShow() {
        return show;
    }

    public String getPermissionText() {
        return permissionText;
    }

    public boolean isPermissionEnabled() {
        return permissionEnabled;
    }
}
