/*
 * Builder whose build step returns a WheelPickerView made from the config it inherits from
 * PickerBuilder.
 */
package app.picker.builder

import android.content.Context
import app.picker.widget.WheelPickerView
import ui.PickerBuilder
import callback.IntQuadViewListener
import picker.Picker

class ConferencePickerBuilder(context: Context, listener: IntQuadViewListener):
    PickerBuilder(context, listener) {

    /**
     * Unchecked cast: the same WheelPickerView is returned as Picker<T> for whatever T the caller
     * asks for.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T> build(): Picker<T> {
        return WheelPickerView(config) as Picker<T>
    }

}
