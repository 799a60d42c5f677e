/*
 * Chat message field with a clear icon on its right side and hooks for "@" mentions and space
 * deletion. The constructor takes the XML right drawable, or a default, as the clear icon, hides
 * it, registers focus handling and puts a MentionFilter in front of any existing input filters.
 * Each text change notifies the TextChangedListener and shows the icon only when text is present.
 * A touch lifted on the icon's horizontal band clears the text. When watchAtDelete is on, the
 * filter reports a typed "@" and a deleted space to the same listener.
 */
package com.telnevio.weldefen.main.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import com.telnevio.weldefen.main.R;
import util.CharUtils;

/**
 * 消息输入框
 */
public class ChatInputEditText extends AppCompatEditText implements View.OnFocusChangeListener, TextWatcher {
    private Drawable clearIcon;
    private TextChangedListener textChangedListener;
    /**
     * Off by default; MentionFilter reports nothing until setIfWatchAtDelete turns it on.
     */
    private boolean watchAtDelete = false;

    public ChatInputEditText(Context context) {
        this(context, null, 0);
    }

    public ChatInputEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ChatInputEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initClearIcon();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Overrides TextView's own change hook, so it runs on every edit without the TextWatcher
        // having to be registered.
        super.onTextChanged(s, start, before, count);
        if (textChangedListener != null){
            textChangedListener.onTextChanged();
        }
        handleTextChange(getText().toString());
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * The local isEmpty holds true when the text has at least one character. For "hi" the icon
     * shows and the listener hears empty false; for "" the icon hides and it hears empty true.
     */
    private boolean handleTextChange(String text) {
        boolean isEmpty = text.length() > 0;
        setClearIconVisible(isEmpty);
        if (textChangedListener != null) textChangedListener.onEmptyStateChanged(this, !isEmpty);
        return !isEmpty;
    }

    private void initClearIcon() {
        // 获取设置XML设置的drawableRight
        clearIcon = getCompoundDrawables()[2];
        if (clearIcon == null) {
            clearIcon = getResources().getDrawable(R.drawable.ic_clear);
        }
        // Bounds must be set because setCompoundDrawables, unlike the intrinsic-bounds variant,
        // draws with the drawable's own bounds.
        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
        // 默认设置隐藏图标
        setClearIconVisible(false);
        // 设置焦点改变的监听
        setOnFocusChangeListener(this);

        this.addMentionFilter(this);
    }

    public void addMentionFilter(TextView ev) {
        if (ev == null) return;
        // The current filters are copied one slot to the right so the new filter runs first; a
        // view with 2 filters ends up with 3.
        int size = ev.getFilters() != null ? (ev.getFilters().length + 1) : 1;
        InputFilter[] newFilters = new InputFilter[size];

        MentionFilter newFilter = new MentionFilter();
        newFilters[0] = newFilter;

        if (ev.getFilters() != null) {
            for (int i = 0; i < ev.getFilters().length; i++) {
                newFilters[i + 1] = ev.getFilters()[i];
            }
        }

        ev.setFilters(newFilters);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The icon shows only when the field has focus and non-empty text.
        boolean isEmpty = getText().length() > 0;
        setClearIconVisible(hasFocus && isEmpty);
    }

    /**
     * 因为我们不能直接给EditText设置点击事件，所以我们用记住我们按下的位置来模拟点击事件 当我们按下的位置 在EditText的宽度 - 图标到控件右边的间距 - 图标的宽度
     * 和 EditText的宽度 - 图标到控件右边的间距之间我们就算点击了图标，竖直方向就没有考虑
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // 必须是有drawableRight
        if (getCompoundDrawables()[2] != null) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // 抬起位置在清除图标的水平范围内
                boolean isInnerWidth = (event.getX() > (getWidth() - getPaddingRight() - clearIcon.getIntrinsicWidth()))
                        && (event.getX() < (getWidth() - getPaddingRight()));
                if (isInnerWidth) {
                    this.setText("");
                }
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * 设置清除图标的显示与隐藏，调用setCompoundDrawables为EditText绘制上去
     */
    public void setClearIconVisible(boolean visible) {
        Drawable right = visible ? clearIcon : null;
        setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
    }

    public void setIfWatchAtDelete(boolean watchAtDelete) {
        this.watchAtDelete = watchAtDelete;
    }

    public void setRightDrawableVisible(boolean visible) {
        setClearIconVisible(visible);
        if (!visible) {
            // Once the icon is cleared here, later calls that show the icon pass null as the right
            // drawable.
            this.clearIcon = null;
        }
    }

    public void setTextChangedListener(TextChangedListener textChangedListener) {
        this.textChangedListener = textChangedListener;
    }

    class MentionFilter implements InputFilter {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            if (watchAtDelete) {
                // A single typed "@" counts as a mention start when the field is empty with the
                // cursor at 0, or when the last character of the existing text is not whitespace
                // per CharUtils.
                if (start == 0 && end == 1 && source.toString().equals("@")) {
                    boolean atEnableInput = false;
                    if (dest == null || dest.length() <= 0) {
                        atEnableInput = dstart == 0;
                    }
                    else {
                        char curChar = dest.charAt(dest.length() - 1);
                        atEnableInput = !CharUtils.isWhitespace(curChar);
                    }

                    if (textChangedListener != null && atEnableInput) {
                        textChangedListener.onAtInput();
                    }
                }
                else if (dend - dstart == 1 && dest.toString().charAt(dstart) == ' ') {
                    if (textChangedListener != null) {
                        textChangedListener.onSpaceInput();
                    }
                }
            }
            // Input is returned unchanged in every branch, so the filter only reports events. The
            // space branch fires when exactly one character of the existing text is being replaced
            // or deleted and that character is a space.
            return source;
        }
    }

    public interface TextChangedListener {
        void onEmptyStateChanged(View view, boolean isEmpty);

        void onSpaceInput();

        void onAtInput();

        void onTextChanged();
    }
}
