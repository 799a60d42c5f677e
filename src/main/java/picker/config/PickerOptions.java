/*
 * Holds every setting for a wheel picker as public mutable fields with defaults, and callers set
 * them directly before the picker reads them. The int constructor also chooses the layout
 * resource.
 */
package picker.config;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.bigkoo.pickerview.R;
import com.contrarywind.view.WheelView;

import java.util.Calendar;

import callback.CancelListener;
import callback.CustomListener;
import callback.DateListener;
import callback.DateViewListener;
import callback.IntQuadViewListener;
import callback.IntTripleListener;

/**
 * Configuration options for the picker.
 */
public class PickerOptions {

    public View.OnClickListener onClickListener;
    public boolean cyclic = false;

    public String textContentConfirm, textContentCancel, textContentTitle, labelHour, labelMinute, labelSecond;
    public int backgroundRes, textColorCancel, bgColor, subtitleColor, titleColor, textSizeContent;
    public boolean cancelable = false;
    public boolean outsideCancelable = false;
    public boolean dialog = false;
    public boolean showTitle = false;
    public ViewGroup contentContainer;
    public Context context;
    /**
     * Six display flags; only the first three are on by default.
     */
    public boolean[] enabledFields = new boolean[] {
            true, true, true,
            false, false, false
    }; // 显示类型
    /**
     * Three flags, with the first and third on by default.
     */
    public boolean[] enabledLevels = new boolean[] {
            true, false, true
    };
    public Calendar startDate;
    public boolean dialogCancelable;
    public CustomListener customListener;
    public IntQuadViewListener optionsSelectListener;
    public CancelListener cancelListener;
    /**
     * Has no initializer and so starts at 0, unlike visibleItems below, which defaults to 9.
     */
    public int visibleItemCount;
    public DateListener timeChangedListener;
    public DateViewListener dateSetListener;
    public IntTripleListener optionsSelectChangeListener;

    public boolean isFocusable = false;
    public boolean isAutoDismiss = false;

    public int layoutId; //自定义布局

    public int gravity = Gravity.CENTER;//内容显示位置 左对齐，右对齐或者居中对齐
    /**
     * Colors are packed ARGB ints; the leading FF makes them fully opaque.
     */
    public int centerTextColor = 0xFF057DFF;//中间文字颜色
    public int outTextColor = 0xFF057DFF;//两边文字颜色
    public boolean showSubmit = true;

    public int textColorCenter = 0xFF057DFF;
    public int textColorOut = 0xFF000000;

    public int centerItemTextColor = -1;
    public int pickerBgColor = 0xFFF5F5F5;//选中区域背景颜色
    public int textSizeTitle = 0xFFffffff;
    public int titleGravity = Gravity.CENTER;//标题内容显示位置 左对齐，右对齐或者居中对齐

    public int itemTextSize = 18;//条目文字大小
    public int titleTextSize = 18;//标题栏文字大小
    public int titleTextColor = 0xFFA8A8A8;//标题文字颜色
    public int subtitleTextColor = 0xFF2A2A2A;//副标题文字颜色
    public int dividerTextColor = 0xFFD5D5D5;//分割线颜色
    public int pickerBackgroundColor = 0xFFFFFFFF;
    /**
     * Spacing between the two divider lines, as a multiple of the radius, per the inline note.
     */
    public float lineSpacingMultiplier = 1.6f; //两条横线间距（单位 半径的倍数）
    public boolean showDivider = true; //是否只显示中间选中项的divider

    public boolean isTranslucent = false; //是否透明,隐藏PickerView背景

    public Typeface typeface = Typeface.DEFAULT;

    public WheelView.DividerType dividerType = WheelView.DividerType.FILL;

    /**
     * Should be an odd number of at least 3, such as the default 9, or items display incompletely.
     */
    public int visibleItems = 9; //显示item条目 总数应为>=3的奇数否则显示item 不完全,默认9

    public boolean isCurved = false;

    /**
     * Fields without initializers start at the Java defaults: 0 for numbers, false for booleans
     * and null for references.
     */
    public int cancelTextColor, itemsVisibleCount, buttonTextSize, submitTextColor, marginBottom, dividerLineColor, outItemTextColor, titleBarTextColor, titleBarTextSize;
    public boolean cyclic1, cyclic2, cyclic3;
    public boolean alphaGradient;
    public float lineSpacingFactor;
    public String label1, label2, label3;

    public boolean drawLines;
    public float lineSpacing;
    public int dividerColor, minuteInterval, textSizeSubmitCancel, textColorConfirm, textColorTitle;
    public String titleText;
    /**
     * Null until assigned; neither constructor sets it.
     */
    public boolean[] type;

    /**
     * A type of 1 selects the options layout; every other value, such as 0 or 2, selects the time
     * layout.
     */
    public PickerOptions(int type) {
        this.layoutId = type == 1 ? R.layout.pickerview_options : R.layout.pickerview_time;
    }

    /**
     * Leaves layoutId at 0, so a layout must be assigned before use.
     */
    public PickerOptions() {

    }
}
