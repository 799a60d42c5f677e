package app.refresh;

import com.scwang.smart.refresh.layout.api.RefreshHeader;

/**
 * The header of a refresh layout, shown while the list is pulled down and refreshing.
 */
public interface EditItem extends RefreshListener, RefreshHeader {
}
