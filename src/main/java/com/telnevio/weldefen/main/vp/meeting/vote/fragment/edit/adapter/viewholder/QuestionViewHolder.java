/*
 * Binds one vote question card in the edit list: the question text, the single/multiple choice
 * pair, one option row per option, and the add-option, copy and delete controls. Every user action
 * is forwarded to the bound item's listener together with that item; the holder changes only its
 * own views, except that choice clicks also check the pressed choice at once. bindData replaces
 * the listeners and rebuilds the option rows on each bind, so a recycled holder's controls report
 * to the item it now shows.
 */
package com.telnevio.weldefen.main.vp.meeting.vote.fragment.edit.adapter.viewholder;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.telnevio.core.view.recyclerview.BaseViewHolder;
import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.vp.meeting.vote.fragment.edit.adapter.widget.QuestionOptionView;
import com.telnevio.weldefen.main.vp.meeting.vote.fragment.edit.adapter.widget.QuestionTypeView;
import com.telnevio.weldefen.main.vp.meeting.vote.fragment.edit.vo.EditVoteQuestionVo;

import java.util.List;

import app.util2.CollectionUtils;
import app.util2.ClickUtils;
import app.util2.ViewDrawableUtils;

import app.recycler.ListItem;

public class QuestionViewHolder extends BaseViewHolder<EditVoteQuestionVo> {

    private final EditText questionEditText;
    private final QuestionTypeView singleChoiceView;
    private final QuestionTypeView multipleChoiceView;
    private final LinearLayout optionContainer;

    private final TextView addTextView;

    private final ViewGroup copyLayout;
    private final ImageView copyIcon;

    private final ViewGroup deleteLayout;
    private final ImageView deleteIcon;

    public QuestionViewHolder(@NonNull View itemView) {
        super(itemView);

        // 问题
        questionEditText = itemView.findViewById(R.id.voteQuestionEt);
        // The 200-character cap applies both to typing and to the setText done in bind.
        questionEditText.setFilters(new InputFilter[]{ new InputFilter.LengthFilter(200)});

        // 单选/多选
        singleChoiceView = itemView.findViewById(R.id.singleChoiceView);
        multipleChoiceView = itemView.findViewById(R.id.multipleChoiceView);

        // 选项
        optionContainer = itemView.findViewById(R.id.optionContainer);

        // 添加选项
        addTextView = itemView.findViewById(R.id.addTv);

        // 复制
        copyLayout = itemView.findViewById(R.id.copyLayout);
        copyIcon = itemView.findViewById(R.id.copyIv);

        // 删除
        deleteLayout = itemView.findViewById(R.id.deleteLayout);
        deleteIcon = itemView.findViewById(R.id.deleteIv);
    }

    /**
     * Each option row gets its own callback: deletion reports the id of the option the row hands
     * back, while description edits report the option captured here along with the new trimmed
     * text.
     */
    private QuestionOptionView createOptionView(@NonNull EditVoteQuestionVo voteQuestionItem, @NonNull EditVoteQuestionVo.Option option) {
        QuestionOptionView optionView = new QuestionOptionView(context);
        optionView.setCallback(new QuestionOptionView.OptionCallback() {
            @Override
            public void onDelete(@NonNull EditVoteQuestionVo.Option adapterOption) {
                voteQuestionItem.getListener().onOptionDelete(voteQuestionItem, adapterOption.getOptionId());
            }

            @Override
            public void onDescChanged(String desc) {
                voteQuestionItem.getListener().onOptionDescChanged(voteQuestionItem, option, desc);
            }
        });

        return (optionView);
    }

    private String getQuestionText() {
        Editable editable = questionEditText.getText();
        // A null Editable gives an empty string; otherwise surrounding spaces are trimmed before
        // the text reaches the listener.
        if (editable == null) {
            return "";
        }
        return editable.toString().trim();
    }

    private static void onCopyClick(EditVoteQuestionVo voteQuestionItem, View v) {
        // Each action handler drops the tap when ClickUtils.isGlobalFastClick() reports true,
        // before touching views or the listener.
        if (ClickUtils.isGlobalFastClick()) {
            return;
        }
        voteQuestionItem.getListener().onQuestionCopy(voteQuestionItem);
    }

    private static void onDeleteClick(EditVoteQuestionVo voteQuestionItem, View v) {
        if (ClickUtils.isGlobalFastClick()) {
            return;
        }
        voteQuestionItem.getListener().onQuestionDelete(voteQuestionItem);
    }

    private void onSingleChoiceClick(EditVoteQuestionVo voteQuestionItem, View v) {
        if (ClickUtils.isGlobalFastClick()) {
            return;
        }

        // The pair is checked here before the listener hears of it, so it updates even if the list
        // is not rebound; 0 marks single choice.
        setChoiceType(0);
        voteQuestionItem.getListener().onChoiceTypeChanged(voteQuestionItem, 0);
    }

    private void onMultipleChoiceClick(EditVoteQuestionVo voteQuestionItem, View v) {
        if (ClickUtils.isGlobalFastClick()) {
            return;
        }
        // Any nonzero maxSelect reads as multiple choice in setChoiceType, and 1 is the value sent
        // to the listener.
        setChoiceType(1);
        voteQuestionItem.getListener().onChoiceTypeChanged(voteQuestionItem, 1);
    }

    private static void onAddOptionClick(EditVoteQuestionVo voteQuestionItem, View v) {
        if (ClickUtils.isGlobalFastClick()) {
            return;
        }
        voteQuestionItem.getListener().onOptionAdd(voteQuestionItem);
    }

    private void bindCopy(@NonNull EditVoteQuestionVo voteQuestionItem) {
        copyLayout.setOnClickListener(v -> onCopyClick(voteQuestionItem, v));
        // The copy icon's enabled look follows isRequired(); the click listener is set either way,
        // so a tap reaches onQuestionCopy whatever the icon shows.
        copyIcon.setImageResource(voteQuestionItem.isRequired() ? R.drawable.tmt_ic_vote_copy_enable : R.drawable.tmt_ic_vote_copy_disable);
    }

    private void bindDelete(@NonNull EditVoteQuestionVo voteQuestionItem) {
        deleteLayout.setOnClickListener(v -> onDeleteClick(voteQuestionItem, v));
        // The delete icon's enabled look follows isMultipleChoice(); as with copy, taps are
        // forwarded regardless of the icon.
        deleteIcon.setImageResource(voteQuestionItem.isMultipleChoice() ? R.drawable.tmt_ic_vote_delete_enable : R.drawable.tmt_ic_vote_delete_disable);
    }

    private void bindOptions(@NonNull EditVoteQuestionVo voteQuestionItem) {
        List<EditVoteQuestionVo.Option> options = voteQuestionItem.getOptions();

        // Option rows are rebuilt from scratch each bind, so no views or callbacks from a previous
        // item remain.
        optionContainer.removeAllViews();

        // A null or empty option list leaves the container empty.
        if (CollectionUtils.isListNotEmpty(options)) {
            for (EditVoteQuestionVo.Option option : options) {
                QuestionOptionView optionView = createOptionView(voteQuestionItem, option);
                // Every row is bound with isLast true, so each one shows its divider.
                optionView.bind(option, true);

                optionContainer.addView(optionView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
    }

    private void bindChoiceType(@NonNull EditVoteQuestionVo voteQuestionItem) {
        // maxSelect 0 checks single choice; any other value, such as 3, checks multiple choice.
        setChoiceType(voteQuestionItem.getMaxSelect());
        singleChoiceView.setOnClickListener(v -> onSingleChoiceClick(voteQuestionItem, v));
        multipleChoiceView.setOnClickListener(v -> onMultipleChoiceClick(voteQuestionItem, v));
    }

    private void setChoiceType(int maxSelect) {
        if (maxSelect == 0) {
            singleChoiceView.setChecked(true);
            multipleChoiceView.setChecked(false);
        } else {
            singleChoiceView.setChecked(false);
            multipleChoiceView.setChecked(true);
        }
    }

    private void bindAddOption(@NonNull EditVoteQuestionVo voteQuestionItem) {
        addTextView.setOnClickListener(v -> onAddOptionClick(voteQuestionItem, v));

        // The add-option label's color and icon follow isExpanded(); the click listener is
        // attached regardless, so taps are forwarded in either state.
        final boolean isEnable = voteQuestionItem.isExpanded();

        addTextView.setTextColor(context.getResources().getColor(isEnable ? R.color.tmt_color_text_main : R.color.tmt_color_text_disabled));
        ViewDrawableUtils.setCompoundDrawableRes(addTextView, isEnable ? R.drawable.tmt_ic_vote_add_enable : R.drawable.tmt_ic_vote_add_disable);
    }

    private void bindQuestionText(@NonNull EditVoteQuestionVo voteQuestionItem) {
        // The text is set before the old watcher is detached, so the previous item's watcher sees
        // this change; it reports only while the field has focus.
        questionEditText.setText(voteQuestionItem.getTitle());

        // The previous watcher is kept in the tag so a recycled holder only has one
        Object tag = questionEditText.getTag();
        if (tag instanceof TextWatcher) {
            questionEditText.removeTextChangedListener((TextWatcher) tag);
        }

        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A setText on an unfocused field is ignored here; only focused edits send the
                // trimmed text to onQuestionChanged.
                if (questionEditText.hasFocus()) {
                    voteQuestionItem.getListener().onQuestionChanged(voteQuestionItem, getQuestionText());
                }
            }
        };
        questionEditText.addTextChangedListener(watcher);

        questionEditText.setTag(watcher);
    }

    @Override
    public void bindData(@NonNull EditVoteQuestionVo voteQuestionItem, List<ListItem> items, int pos) {
        // 问题
        bindQuestionText(voteQuestionItem);

        // 单选/多选
        bindChoiceType(voteQuestionItem);

        // 选项
        bindOptions(voteQuestionItem);

        // 添加选项
        bindAddOption(voteQuestionItem);

        // 复制
        bindCopy(voteQuestionItem);

        // 删除
        bindDelete(voteQuestionItem);
    }

}
