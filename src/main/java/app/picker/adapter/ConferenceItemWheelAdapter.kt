package app.picker.adapter

import com.telnevio.weldefen.main.data.conference.entity.ConfTimeZone
import k.a_2

/**
 * Wheel adapter for type [ConfTimeZone]
 */
class ConferenceItemWheelAdapter(items: MutableList<ConfTimeZone>) :
    a_2<ConfTimeZone>(items) {

    /**
     * The wheel shows each time zone by its display name.
     */
    override fun getItem(index: Int): String? {
        return a[index].getDisplayName()
    }
}
