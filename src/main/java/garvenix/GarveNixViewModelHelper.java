/*
 * Picks the view model class for the button. Outside a meeting it is always the normal one; inside
 * a meeting it is the creator variant when the media engine's button-state label equals the
 * conference sponsor code.
 */
package garvenix;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.component2.ComponentHost;
import app.conference.ConferenceMemory;

import com.telnevio.weldefen.main.component.garvenix.viewmodel.BaseGarveNixBtnViewModel;
import com.telnevio.weldefen.main.component.garvenix.viewmodel.InMeetingCreatorGarveNixBtnViewModel;
import com.telnevio.weldefen.main.component.garvenix.viewmodel.NormalGarveNixBtnViewModel;

public class GarveNixViewModelHelper {
    @NonNull
    public static Class<? extends BaseGarveNixBtnViewModel> getViewModelClass(boolean inMeeting) {
        Class<? extends BaseGarveNixBtnViewModel> viewModel = NormalGarveNixBtnViewModel.class;
        if (inMeeting) {
            ComponentHost conferenceMediaEngine = ConferenceMemory.getInstance().getMediaEngine();
            String localParticipantId = conferenceMediaEngine.getButtonState().getLabel();
            String creatorParticipantId = ConferenceMemory.getInstance().getConferenceInfo().getConfSponsorCode();
            // TextUtils.equals treats two nulls as equal and one null as unequal, so missing
            // values on both sides also select the creator variant.
            if (TextUtils.equals(creatorParticipantId, localParticipantId)) {
                viewModel = InMeetingCreatorGarveNixBtnViewModel.class;
            }
        }
        return viewModel;
    }
}
