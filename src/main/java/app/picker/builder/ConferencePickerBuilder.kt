package app.picker.builder

import android.content.Context
import app.picker.widget.WheelPickerView
import ui.a_2
import callback.f_2
import p.b_2

class ConferencePickerBuilder(context: Context, listener: f_2):
    a_2(context, listener) {

    /**
     * The cast is unchecked, so T must suit WheelPickerView.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T> a(): b_2<T> {
        return WheelPickerView(a) as b_2<T>
    }

}
