/*
 * What a slide-in/out panel needs from its host: the container, an Activity, message display and
 * closing.
 */
package ui.slide;

import android.app.Activity;

import com.telnevio.weldefen.conf.common.widget.slideinoutcontainer.SlideInOutContainer;

public interface SlideContainerHost {

    SlideInOutContainer   getSlideContainer();

    Activity getActivity2();

    void showMessage(String message);

    void close();
}
