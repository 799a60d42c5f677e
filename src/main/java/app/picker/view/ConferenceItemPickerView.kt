/*
 * Wheel options view for ConfTimeZone items; it reuses the base WheelOptions behaviour and only
 * supplies a ConferenceItemWheelAdapter, so each row shows its time zone's display name.
 */
package app.picker.view

import android.view.View
import app.picker.adapter.ConferenceItemWheelAdapter
import com.telnevio.weldefen.main.data.conference.entity.ConfTimeZone
import com.bigkoo.pickerview.view.WheelOptions
import com.contrarywind.adapter.WheelAdapter

class ConferenceItemPickerView(
    view: View,
    restoreItem: Boolean
) : WheelOptions<ConfTimeZone>(view, restoreItem) {

    override fun createAdapter(optionsItems: MutableList<ConfTimeZone>): WheelAdapter<ConfTimeZone> {
        return ConferenceItemWheelAdapter(optionsItems)
    }
}
