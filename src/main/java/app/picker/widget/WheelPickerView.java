/*
 * Binds Picker to ConfTimeZone items by supplying a ConferenceItemPickerView, built on the
 * picker's view, as its wheel options.
 */
package app.picker.widget;

import android.view.View;

import com.bigkoo.pickerview.view.WheelOptions;
import com.telnevio.weldefen.main.data.conference.entity.ConfTimeZone;

import app.picker.view.ConferenceItemPickerView;
import picker.Picker;
import picker.config.PickerOptions;

/**
 * Options picker whose wheels show time zones by their display name.
 */
public class WheelPickerView extends Picker<ConfTimeZone> {

    public WheelPickerView(PickerOptions options) {
        super(options);
    }

    @Override
    protected WheelOptions<ConfTimeZone> createWheelOptions(View view, boolean restoreItem) {
        // restoreItem is passed through unchanged, and each call creates a new options object.
        return new ConferenceItemPickerView(view, restoreItem);
    }
}
