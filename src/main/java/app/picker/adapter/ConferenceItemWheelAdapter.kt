/*
 * Feeds ConfTimeZone entries to a picker wheel.
 */
package app.picker.adapter

import com.telnevio.weldefen.main.data.conference.entity.ConfTimeZone
import com.bigkoo.pickerview.adapter.ArrayWheelAdapter

/**
 * Wheel adapter for type [ConfTimeZone]
 */
class ConferenceItemWheelAdapter(items: MutableList<ConfTimeZone>) :
    ArrayWheelAdapter<ConfTimeZone>(items) {

    /**
     * Returns the entry's display name as the row text, so the wheel shows names rather than
     * objects.
     */
    override fun getItem(index: Int): String? {
        return items[index].getDisplayName()
    }
}
