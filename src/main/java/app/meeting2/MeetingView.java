package app.meeting2;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.MutableLiveData;

import com.telnevio.weldefen.main.vp.meeting.inconf.main.InConfPresenter;

import ui.slide.SlideContainerHost;

/**
 * Adds access to the in-conference page and fragments to the slide container host.
 */
public interface MeetingView extends SlideContainerHost {

    InConfPresenter getInConfMainPage();

    MutableLiveData<Boolean> getBooleanLiveData();


    FragmentManager getFragmentManager();
}
