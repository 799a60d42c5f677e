/*
 * Abstract video-conference fragment that presents itself to page components as a ViewContract
 * through componentHolder. The holder gives components three things: the fragment itself as the
 * model, the orientationProvider field, and the media engine taken from the ConferenceMemory
 * singleton as the host. A component's progress messages go to the base class's loading indicator
 * through showMessage and close.
 */
package com.telnevio.weldefen.conf.videoconf;

import android.app.Activity;

import androidx.annotation.NonNull;

import app.component2.ComponentHost;
import app.conference.ConferenceMemory;
import app.model.ModelHolder;
import app.orientation.OrientationProvider;
import contract.ViewContract;

import com.telnevio.weldefen.conf.common.widget.slideinoutcontainer.SlideInOutContainer;
import com.telnevio.weldefen.main.databinding.FragmentVideoConfBinding;
import com.telnevio.weldefen.main.vp.meeting.inconf.main.BaseVideoConfFragment;

public abstract class VideoConfComponentFragment extends BaseVideoConfFragment implements ViewContract {

    protected FragmentVideoConfBinding binding;

    /**
     * getProvider reads orientationProvider each time it is called, not when the holder is built,
     * so it does not matter that the field is declared and initialised after this one.
     */
    private ModelHolder<ViewContract> componentHolder = new ModelHolder<ViewContract> () {

        @NonNull
        @Override
        public ViewContract getModel() {
            return VideoConfComponentFragment.this;
        }

        @Override
        public OrientationProvider getProvider() {
            return orientationProvider;
        }

        @NonNull
        @Override
        public ComponentHost getConfig() {
            return ConferenceMemory.getInstance().getMediaEngine();
        }
    };

    private OrientationProvider orientationProvider = new OrientationProvider() {

        @Override
        public int getOrientation() {
            // Reads the orientation from the current resources on every call, so it follows
            // rotations; getResources needs the fragment to be attached to a context.
            return getResources().getConfiguration().orientation;
        }
    };

    @Override
    public SlideInOutContainer getSlideContainer() {
        // The video page has no slide-in container, so a component asking for one gets null.
        return null;
    }

    @Override
    public Activity getActivity2() {
        return getActivity();
    }

    /**
     * A component's progress message: shown as the loading message.
     */
    @Override
    public void showMessage(String message) {
        showLoading(message);
    }

    /**
     * Ends a component's progress message.
     */
    @Override
    public void close() {
        hideLoading();
    }

    /**
     * Sets up the video page's components, which reach this fragment through componentHolder. The
     * video page has no components of its own yet.
     */
    protected void initComponentViews() {
    }

    protected void onComponentHidden() {

    }
}
