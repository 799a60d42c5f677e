/*
 * Declares nothing of its own; implementing it means implementing SlideContainerHost.
 */
package contract;

import ui.slide.SlideContainerHost;

public interface ViewContract extends SlideContainerHost {
}
