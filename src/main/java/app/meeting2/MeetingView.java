package app.meeting2;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.MutableLiveData;

import com.telnevio.weldefen.main.vp.meeting.inconf.main.InConfMainPresenter;

import app.component2.ComponentRegistry;
import app.component2.ToolbarState;

import ui.slide.SlideContainerHost;

/**
 * Adds access to the in-conference page and fragments to the slide container host.
 */
public interface MeetingView extends SlideContainerHost {

    InConfMainPresenter getInConfMainPage();

    MutableLiveData<Boolean> getBooleanLiveData();


    FragmentManager getFragmentManager();

    /**
     * The meeting's components, the same registry the media engine hands out.
     */
    ComponentRegistry getViewModels();

    /**
     * The meeting's subtitle and translate state.
     */
    ToolbarState getStates();
}
