/*
 * A single editable option row inside a question card: a description field capped at 200
 * characters, a divider and a delete button. bind stores the option and shows its text, while
 * setCallback supplies where edits and deletions go; the question holder sets the callback before
 * calling bind. Focused edits send the trimmed text through onDescChanged, and delete taps send
 * the stored option through onDelete.
 */
package com.telnevio.weldefen.main.vp.meeting.vote.fragment.edit.adapter.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.vp.meeting.vote.fragment.edit.vo.EditVoteQuestionVo;

import app.util2.ClickUtils;

public class QuestionOptionView extends LinearLayout {

    private EditText optionEditText;
    private View divider;
    private ViewGroup deleteLayout;

    private OptionCallback callback;

    /**
     * Set by bind; until then a delete tap passes null to the callback.
     */
    private EditVoteQuestionVo.Option option;

    public QuestionOptionView(Context context) {
        this(context, null);
    }

    public QuestionOptionView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QuestionOptionView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        LayoutInflater.from(getContext()).inflate(R.layout.tmt_view_edit_vote_question_option, this, true);

        deleteLayout = findViewById(R.id.deleteLayout);
        // The delete listener is set once here; the option it reports is read from the option
        // field at tap time, so rebinding changes what it sends.
        deleteLayout.setOnClickListener(this::onDeleteClick);

        optionEditText = findViewById(R.id.optionEt);
        optionEditText.setFilters(new InputFilter[]{ new InputFilter.LengthFilter(200)});

        divider = findViewById(R.id.divider);

        optionEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Requires focus so that bind's setText, which also fires this watcher, is not
                // reported; with no callback set, the edit is dropped.
                if (optionEditText.hasFocus() && callback != null) {
                    callback.onDescChanged(getOptionDescTrim());
                }
            }
        });
    }

    private void onDeleteClick(View view) {
        // A tap is ignored when ClickUtils.isGlobalFastClick() reports true or when no callback is
        // set.
        if (ClickUtils.isGlobalFastClick()) {
            return;
        }

        if (callback != null) {
            callback.onDelete(option);
        }
    }

    private String getOptionDescTrim() {
        Editable editable = optionEditText.getText();

        if (editable == null) {
            return "";
        }

        return editable.toString().trim();
    }

    public void bind(@NonNull EditVoteQuestionVo.Option option, boolean isLast) {
        this.option = option;

        optionEditText.setText(option.getOptionDesc());
        // isLast true shows the divider; false removes it from the layout entirely.
        divider.setVisibility(isLast ? View.VISIBLE : View.GONE);
        // Whether the delete button appears is the option's own choice, via isShowDeleteBtn().
        deleteLayout.setVisibility(option.isShowDeleteBtn() ? View.VISIBLE : View.GONE);
    }

    public void setCallback(OptionCallback callback) {
        this.callback = callback;
    }

    public interface OptionCallback {

        void onDelete(@NonNull EditVoteQuestionVo.Option option);

        void onDescChanged(String desc);
    }

}
