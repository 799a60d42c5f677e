package app.picker.view

import android.view.View
import app.picker.adapter.ConferenceItemWheelAdapter
import com.telnevio.weldefen.main.data.conference.entity.ConfTimeZone
import p.c_2
import q.a_2

class ConferenceItemPickerView(
    view: View,
    cyclic: Boolean
) : c_2<ConfTimeZone>(view, cyclic) {

    /**
     * Supplies the adapter that shows each time zone option by display name.
     */
    override fun e(optionsItems: MutableList<ConfTimeZone>): a_2<ConfTimeZone> {
        return ConferenceItemWheelAdapter(optionsItems)
    }
}
