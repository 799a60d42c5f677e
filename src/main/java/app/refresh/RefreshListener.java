package app.refresh;

import com.scwang.smart.refresh.layout.api.RefreshComponent;

/**
 * A part of a refresh layout (its header or footer) that follows the layout's pull and refresh
 * state.
 */
public interface RefreshListener extends RefreshComponent {
}
