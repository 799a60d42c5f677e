/*
 * Builds a bottom dialog of option wheels from a PickerOptions holder, all in the constructor, so
 * styling and the button listeners must be in the options before the Picker is created. The
 * layout's title, cancel and submit views are styled, the WheelOptions driver takes the per-wheel
 * settings, and the window is stretched to full width at the bottom with a transparent background.
 * Data goes in through setNPicker and setSelectOptions. Submit passes the current wheel indexes to
 * the select listener, both buttons then dismiss, and every dismissal reaches the dismiss
 * listener.
 */
package picker;

import android.app.Dialog;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.bigkoo.pickerview.R;
import com.bigkoo.pickerview.view.WheelOptions;

import java.util.List;

import callback.ObjectListener;
import picker.config.PickerOptions;

/**
 * Options picker shown as a dialog at the bottom of the screen: a top bar with cancel, title and
 * submit, and up to three wheels.
 */
public class Picker<T> {

    protected final PickerOptions options;
    private final Dialog dialog;
    private final View contentView;
    private final WheelOptions<T> wheelOptions;
    private final View btnSubmit;
    /**
     * This is the only field set after construction; it is read at dismissal time, so it may be
     * set at any point before then.
     */
    private ObjectListener onDismissListener;

    public Picker(PickerOptions options) {
        this.options = options;
        dialog = new Dialog(options.context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The layout is inflated with no parent, so the root's layout_ attributes are not applied,
        // and the window layout below sets the size.
        contentView = LayoutInflater.from(options.context).inflate(options.layoutId, null);
        // The custom hook runs before the top-bar views are looked up, so the ids tvTitle,
        // btnCancel and btnSubmit must still be present after it has run.
        if (options.customListener != null) {
            options.customListener.customLayout(contentView);
        }
        // options.gravity is used as a background resource id here: any value other than
        // Gravity.CENTER is passed to setBackgroundResource.
        if (options.gravity != Gravity.CENTER) {
            contentView.setBackgroundResource(options.gravity);
        }

        // This picker passes restoreItem as false; subclasses receive the flag through
        // createWheelOptions.
        wheelOptions = createWheelOptions(contentView, false);
        TextView tvTitle = contentView.findViewById(R.id.tvTitle);
        TextView btnCancel = contentView.findViewById(R.id.btnCancel);
        TextView submit = contentView.findViewById(R.id.btnSubmit);
        btnSubmit = submit;
        // A null text, a colour of 0 or a size of 0 or less keeps the value from the layout.
        setTopBarText(tvTitle, options.textContentTitle, options.titleBarTextColor, options.titleBarTextSize);
        setTopBarText(btnCancel, options.textContentCancel, options.cancelTextColor, options.buttonTextSize);
        setTopBarText(submit, options.textContentConfirm, options.submitTextColor, options.buttonTextSize);
        btnCancel.setOnClickListener(v -> {
            if (options.cancelListener != null) {
                options.cancelListener.onCancel(v);
            }
            // Both cancel and submit dismiss, whether or not a listener is set.
            dismiss();
        });
        submit.setOnClickListener(v -> {
            if (options.optionsSelectListener != null) {
                // Indexes 0 to 2 are read, one for each wheel, so the listener always gets three
                // values.
                int[] items = wheelOptions.getCurrentItems();
                options.optionsSelectListener.accept(items[0], items[1], items[2], v);
            }
            dismiss();
        });

        // A style setting is passed on only when it differs from its unset value: -1 for the
        // centre colour, 0 for the other colours, and 0 or less for sizes, spacing and counts.
        if (options.textSizeContent > 0) {
            wheelOptions.setTextContentSize(options.textSizeContent);
        }
        if (options.centerItemTextColor != -1) {
            wheelOptions.setTextColorCenter(options.centerItemTextColor);
        }
        if (options.outItemTextColor != 0) {
            wheelOptions.setTextColorOut(options.outItemTextColor);
        }
        if (options.dividerLineColor != 0) {
            wheelOptions.setDividerColor(options.dividerLineColor);
        }
        if (options.lineSpacingFactor > 0) {
            wheelOptions.setLineSpacingMultiplier(options.lineSpacingFactor);
        }
        if (options.itemsVisibleCount > 0) {
            wheelOptions.setItemsVisible(options.itemsVisibleCount);
        }
        // Cyclic mode, the alpha gradient, the labels and the change listener are passed on
        // unconditionally.
        wheelOptions.setCyclic(options.cyclic1, options.cyclic2, options.cyclic3);
        wheelOptions.setAlphaGradient(options.alphaGradient);
        wheelOptions.setLabels(options.label1, options.label2, options.label3);
        wheelOptions.setOptionsSelectChangeListener(options.optionsSelectChangeListener);

        dialog.setContentView(contentView);
        dialog.setCancelable(options.dialogCancelable);
        dialog.setCanceledOnTouchOutside(options.outsideCancelable);
        // This fires on any dismissal: the buttons, the back key, or an outside touch when those
        // are allowed.
        dialog.setOnDismissListener(d -> {
            if (onDismissListener != null) {
                onDismissListener.accept(this);
            }
        });
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            // Full width and content height place the top bar and wheels along the bottom edge.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    private static void setTopBarText(TextView view, String text, int color, int textSizeSp) {
        if (text != null) {
            view.setText(text);
        }
        if (color != 0) {
            view.setTextColor(color);
        }
        if (textSizeSp > 0) {
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
        }
    }

    /**
     * The wheels' driver; subclasses choose how the items are shown.
     */
    protected WheelOptions<T> createWheelOptions(View view, boolean restoreItem) {
        return new WheelOptions<>(view, restoreItem);
    }

    /**
     * Independent lists, one per wheel; a null list hides its wheel.
     */
    public void setNPicker(List<T> options1Items, List<T> options2Items, List<T> options3Items) {
        wheelOptions.setNPicker(options1Items, options2Items, options3Items);
    }

    /**
     * Only the first two wheels can be preselected, and the third always goes to index 0, so
     * setSelectOptions(3) selects (3, 0, 0).
     */
    public void setSelectOptions(int option1) {
        setSelectOptions(option1, 0);
    }

    public void setSelectOptions(int option1, int option2) {
        wheelOptions.setCurrentItems(option1, option2, 0);
    }

    /**
     * The submit button can be turned off while the selection is not valid.
     */
    public void setSubmitEnabled(boolean enabled) {
        btnSubmit.setEnabled(enabled);
        // A disabled button is also dimmed to 40% opacity.
        btnSubmit.setAlpha(enabled ? 1f : 0.4f);
    }

    /**
     * Called with this picker when it is dismissed.
     */
    public void setOnDismissListener(ObjectListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
