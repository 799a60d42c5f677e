/*
 * A settings row widget: a horizontal LinearLayout holding a description text with an optional
 * left icon, a value text, an optional value image, a badge and a right arrow. Construction first
 * reads the styled XML attributes into fields, then inflates the child layout and finds its views,
 * then copies the fields onto those views. This order matters because initViews needs the padding
 * fields and every refresh method needs the views. Each public setter updates one field and calls
 * its matching refresh method, so the fields hold the state and the views follow them.
 */
package com.telnevio.core.view.settingitem;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.telnevio.core.R;

import app.util2.ExceptionUtils;
import app.util2.FileLogger;
import app.util2.FontUtils;
import app.util2.ImageLoaderUtil;

/**
 * 设置选项自定义View
 */
public class SettingItem extends LinearLayout {

    /**
     * 三种小红点类型:
     *  <p>未定义:不显示红点</p>
     *  <p>红点:不显示数值 (如: *) </p>
     *  <p>红点:显示数值 (如: 9 *)</p>
     *  <p>标签</p>
     */
    public enum RedDotType {
        /**
         * Each constant carries the int that the si_red_dot_type attribute yields; valueOf(int)
         * maps that int back to a constant.
         */
        NONE(-1), RED_DOT(0), RED_DOT_WITH_NUMBER(1), LABEL(2),
        ;

        private final int value;

        RedDotType(int value) {
            this.value = value;
        }

        /**
         * Linear search over the constants by their int, overloading the name-based
         * valueOf(String) that every enum has; an unmatched int such as 5 returns NONE instead of
         * throwing, so an unknown attribute value simply hides the badge.
         */
        public static RedDotType valueOf(int value) {
            RedDotType[] types = values();
            for (RedDotType type : types) {
                if (type.value == value) {
                    return type;
                }
            }

            return NONE;
        }
    }

    public SettingItem(Context context) {
        this(context, null);
    }

    public SettingItem(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors chain here, so every instance reads its attributes and builds its
     * views exactly once, during construction.
     */
    public SettingItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    /**
     * State read from XML or set by the setters; each field is what its refresh method copies onto
     * a view. For the resource ids, 0 means no image.
     */
    private int descLeftImageRes;
    private String descText;
    private int descTextColor;
    private int descTextSize;
    private boolean descTextMedium;

    private CharSequence valueText;
    private int valueTextColor;
    private boolean valueTextMedium;
    private int valueDefaultImageRes;
    private String valueImageUrl;

    private RedDotType redDotType;
    private String redDotValue;

    private int paddingStart;
    private int paddingEnd;

    private boolean showRightArrow;

    /**
     * Found in initViews and null before it, so no refresh method may run before initViews.
     */
    private ImageView descLeftImageView;
    private TextView descTextView;
    private TextView valueTextView;
    private ImageView valueImageView;
    private ImageView redDotView;
    private TextView redDotWithTextView;
    private ImageView rightArrowView;

    private void initAttributes(Context context, @Nullable AttributeSet attrs) {
        readAttributes(context, attrs);
        initViews();
        refreshAll();
    }

    private void refreshAll() {
        refreshDescLeftImage();
        refreshDescText();
        refreshDescTextColor();
        refreshDescTextSize();
        refreshDescTextMedium();
        refreshValueText();
        refreshValueTextColor();
        refreshValueTextMedium();
        refreshValueImage();
        refreshRedDot();
        refreshRightArrow();
    }

    private void initViews() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        // Only the horizontal padding comes from attributes; top and bottom are forced to 0,
        // overriding any XML padding on the view.
        setPadding(paddingStart, 0, paddingEnd, 0);

        // attachToRoot is true, so the layout's children are added directly into this
        // LinearLayout.
        LayoutInflater.from(getContext()).inflate(R.layout.tmt_view_setting_item, this, true);
        descLeftImageView = findViewById(R.id.itemDescTextLeftIv);
        descTextView = findViewById(R.id.itemDescTv);
        valueTextView = findViewById(R.id.itemValueTv);
        valueImageView = findViewById(R.id.itemValueIv);
        redDotView = findViewById(R.id.redDotIv);
        redDotWithTextView = findViewById(R.id.redDotWithTextTv);
        rightArrowView = findViewById(R.id.rightArrowIv);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray ta = null;
        try {
            // When attrs is null, as with the one-argument constructor, every read below returns
            // its default.
            ta = context.obtainStyledAttributes(attrs, R.styleable.SettingItem);

            descLeftImageRes = ta.getResourceId(R.styleable.SettingItem_si_item_desc_text_left_img, 0);
            descText = ta.getString(R.styleable.SettingItem_si_item_desc_text);
            descTextColor = ta.getColor(R.styleable.SettingItem_si_item_desc_text_color,
                    getResources().getColor(R.color.tmt_color_text_1));
            descTextSize = ta.getDimensionPixelSize(R.styleable.SettingItem_si_item_desc_text_size,
                    getResources().getDimensionPixelSize(R.dimen.tmt_dimen_font_16));
            // Both description and value text default to the medium font when the attribute is
            // absent.
            descTextMedium = ta.getBoolean(R.styleable.SettingItem_si_item_desc_text_font_medium, true);
            valueText = ta.getString(R.styleable.SettingItem_si_item_value_text);
            valueTextColor = ta.getColor(R.styleable.SettingItem_si_item_value_text_color,
                    getResources().getColor(R.color.tmt_color_text_3));
            valueTextMedium = ta.getBoolean(R.styleable.SettingItem_si_item_value_text_font_medium, true);
            // The default -1 maps to NONE, so no badge shows unless the attribute is set.
            redDotType = RedDotType.valueOf(ta.getInt(R.styleable.SettingItem_si_red_dot_type, -1));
            redDotValue = ta.getString(R.styleable.SettingItem_si_red_dot_value);

            paddingStart = ta.getDimensionPixelSize(R.styleable.SettingItem_si_item_padding_start, 0);
            paddingEnd = ta.getDimensionPixelSize(R.styleable.SettingItem_si_item_padding_end, 0);

            valueDefaultImageRes = ta.getResourceId(R.styleable.SettingItem_si_item_value_default_img, 0);

            showRightArrow = ta.getBoolean(R.styleable.SettingItem_si_show_right_arrow, true);
        } catch (Exception e) {
            FileLogger.error("SettingItem", ExceptionUtils.getStackTraceString(e));
        } finally {
            // Recycled in finally so it is released even after an exception.
            if (ta != null)
                ta.recycle();
        }
    }

    /**
     * Callers may load into this view directly, but a later setItemValueImageUrl reloads it
     * through refreshValueImage.
     */
    public ImageView getItemValueImageView() {
        return valueImageView;
    }

    public void setItemDescTextRes(@StringRes int strRes) {
        setItemDescText(getContext().getString(strRes));
    }

    public void setItemDescText(String s) {
        descText = s;
        refreshDescText();
    }

    private void refreshDescText() {
        // Null or empty text hides the view with GONE, so it takes no space in the row.
        if (TextUtils.isEmpty(descText)) {
            descTextView.setVisibility(GONE);
        } else {
            descTextView.setVisibility(VISIBLE);
            descTextView.setText(descText);
        }
    }

    private void refreshDescTextColor() {
        descTextView.setTextColor(descTextColor);
    }

    private void refreshDescTextMedium() {
        if (descTextMedium) {
            FontUtils.setSansSerifMediumFont(descTextView);
        } else {
            FontUtils.setSansSerifFont(descTextView);
        }
    }

    private void refreshDescLeftImage() {
        // The icon is applied as the view's background, not its image source.
        if (descLeftImageRes == 0) {
            descLeftImageView.setVisibility(GONE);
        } else {
            descLeftImageView.setVisibility(VISIBLE);
            descLeftImageView.setBackgroundResource(descLeftImageRes);
        }
    }

    private void refreshDescTextSize() {
        // descTextSize came from getDimensionPixelSize and is already in pixels, so
        // COMPLEX_UNIT_PX keeps it from being scaled by density a second time.
        descTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, descTextSize);
    }

    public void setItemValueTextRes(@StringRes int strRes) {
        setItemValueText(getContext().getString(strRes));
    }

    public void setItemValueText(CharSequence s) {
        valueText = s;
        refreshValueText();
    }

    private void refreshValueText() {
        valueTextView.setText(valueText);
    }

    public void setItemValueTextColor(@ColorInt int color) {
        valueTextColor = color;
        refreshValueTextColor();
    }

    private void refreshValueTextColor() {
        valueTextView.setTextColor(valueTextColor);
    }

    /**
     * Visibility is not kept in a field and no refresh method touches it, so a value set here
     * stays until called again.
     */
    public void setItemValueTvVisibility(int visibility) {
        valueTextView.setVisibility(visibility);
    }

    private void refreshValueTextMedium() {
        if (valueTextMedium) {
            FontUtils.setSansSerifMediumFont(valueTextView);
        } else {
            FontUtils.setSansSerifFont(valueTextView);
        }
    }

    private void refreshValueImage() {
        // The value image only appears when a default image was set in XML; with
        // si_item_value_default_img left at 0, setItemValueImageUrl stores the URL but the view
        // stays hidden.
        if (valueDefaultImageRes == 0) {
            valueImageView.setVisibility(GONE);
        } else {
            valueImageView.setVisibility(VISIBLE);

            Drawable defaultImgDrawable = getResources().getDrawable(valueDefaultImageRes);
            // The same default drawable is passed for both fallback arguments.
            ImageLoaderUtil.loadImageWithFallback(valueImageView,
                    valueImageUrl, 0, 0, defaultImgDrawable, defaultImgDrawable);
        }
    }

    private void refreshRedDot() {
        // Only RED_DOT shows the plain dot; the text badge needs a number or label type and a
        // non-empty value, so RED_DOT_WITH_NUMBER with "" hides both views.
        boolean showRedDot = redDotType == RedDotType.RED_DOT;
        boolean showRedDotWithText = (redDotType == RedDotType.RED_DOT_WITH_NUMBER || redDotType == RedDotType.LABEL)
                && !TextUtils.isEmpty(redDotValue);

        redDotView.setVisibility(showRedDot ? VISIBLE : GONE);
        redDotWithTextView.setVisibility(showRedDotWithText ? VISIBLE : GONE);

        if (showRedDotWithText) {
            redDotWithTextView.setText(redDotValue);

            if (redDotType == RedDotType.RED_DOT_WITH_NUMBER) {
                // A one-character value such as "9" gets the oval shape; "99" or longer gets the
                // rounded rectangle.
                redDotWithTextView.setBackgroundResource(redDotValue.length() == 1 ?
                        R.drawable.tmt_shape_oval_red_dot_with_number : R.drawable.tmt_shape_rounded_rectangle_red_dot_with_number);
            } else if (redDotType == RedDotType.LABEL) {
                redDotWithTextView.setBackgroundResource(R.drawable.tmt_shape_badge_label);
            }
        }
    }

    private void refreshRightArrow() {
        rightArrowView.setVisibility(showRightArrow ? VISIBLE : GONE);
    }

    public void setShowRightArrow(boolean showRightArrow) {
        this.showRightArrow = showRightArrow;
        refreshRightArrow();
    }

    /** 设置Item右侧图片的url链接 */
    public void setItemValueImageUrl(String imgUrl) {
        valueImageUrl = imgUrl;
        refreshValueImage();
    }

    /**
     * 设置小红点的类型与信息文本
     */
    public void setRedDot(RedDotType type, String value) {
        // A null type equals no constant, so refreshRedDot hides both badge views.
        redDotType = type;
        redDotValue = value;
        refreshRedDot();
    }
}
