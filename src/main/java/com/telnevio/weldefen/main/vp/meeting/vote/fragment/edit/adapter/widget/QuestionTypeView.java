/*
 * A checkable chip with an icon and a label whose background, icon and text color each swap
 * between a normal and a checked resource. All of these come from XML attributes read once at
 * construction; after that only setChecked changes the look, redrawing only when the state really
 * changes. It starts unchecked, so the constructor draws the normal look.
 */
package com.telnevio.weldefen.main.vp.meeting.vote.fragment.edit.adapter.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.telnevio.weldefen.main.R;

import app.util2.FileLogger;
import app.util2.ExceptionUtils;

/**
 * 单选/多选
 */
public class QuestionTypeView extends LinearLayout {

    private TextView textView;
    private ImageView iconImage;

    /**
     * Null when the view is created without attributes or the label attribute is absent.
     */
    private String text;
    /**
     * Resource ids default to 0 when the attribute is missing; setBackgroundResource treats 0 as
     * removing the background.
     */
    private int normalBackground;
    private int checkedBackground;
    private int normalIcon;
    private int checkedIcon;
    /**
     * Both colors fall back to tmt_color_text_1 when not given in XML.
     */
    private int normalTextColor;
    private int checkedTextColor;

    private boolean isChecked = false;

    public QuestionTypeView(Context context) {
        this(context, null);
    }

    public QuestionTypeView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QuestionTypeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context, attrs);
    }

    private void init(Context context, @Nullable AttributeSet attrs) {
        // Order matters: attributes must be read and views found before updateView uses them.
        readAttributes(context, attrs);
        inflateLayout();
        initViews();
    }

    private void initViews() {
        updateView();
    }

    private void inflateLayout() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);

        LayoutInflater.from(getContext()).inflate(R.layout.tmt_view_vote_question_type, this, true);

        iconImage = findViewById(R.id.iconIv);
        textView = findViewById(R.id.textTv);
    }

    private void readAttributes(Context context, AttributeSet attributeSet) {
        TypedArray ta = null;

        try {
            ta = context.obtainStyledAttributes(attributeSet, R.styleable.QuestionTypeView);

            text = ta.getString(R.styleable.QuestionTypeView_vqtv_text);
            normalBackground = ta.getResourceId(R.styleable.QuestionTypeView_vqtv_background_normal, 0);
            checkedBackground = ta.getResourceId(R.styleable.QuestionTypeView_vqtv_background_checked, 0);

            normalIcon = ta.getResourceId(R.styleable.QuestionTypeView_vqtv_icon_normal, 0);
            checkedIcon = ta.getResourceId(R.styleable.QuestionTypeView_vqtv_icon_checked, 0);

            normalTextColor = ta.getColor(R.styleable.QuestionTypeView_vqtv_text_color_normal, context.getResources().getColor(R.color.tmt_color_text_1));
            checkedTextColor = ta.getColor(R.styleable.QuestionTypeView_vqtv_text_color_checked, context.getResources().getColor(R.color.tmt_color_text_1));
        } catch (Exception ex) {
            // On any failure the error is logged and fields not yet read keep their defaults (null
            // text, 0 ids and colors); construction still succeeds.
            FileLogger.error("QuestionTypeView", ExceptionUtils.getMessage(ex));
        } finally {
            if (ta != null) {
                // The TypedArray is recycled whether reading succeeded or not.
                ta.recycle();
            }
        }
    }

    private void updateView() {
        textView.setText(text);

        setBackgroundResource(isChecked ? checkedBackground : normalBackground);
        iconImage.setImageResource(isChecked ? checkedIcon : normalIcon);
        textView.setTextColor(isChecked ? checkedTextColor : normalTextColor);
    }

    public void setChecked(boolean checked) {
        // Skips redraws when the state is unchanged, so calling it on every bind is cheap; for
        // example, setChecked(false) on a new view does nothing.
        if (isChecked != checked) {
            isChecked = checked;
            updateView();
        }
    }

}
