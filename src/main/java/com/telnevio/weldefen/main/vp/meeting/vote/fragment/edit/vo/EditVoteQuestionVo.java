/*
 * Holds the editable state of one vote question as a recycler list item: its title, selection
 * limit, flags and options, plus a listener that receives the row's user actions. The adapter
 * reads the getters to draw the row, and the setters write edits back into the same object; the
 * row's id and view type come from the ListItem contract.
 */
package com.telnevio.weldefen.main.vp.meeting.vote.fragment.edit.vo;

import androidx.annotation.NonNull;

import app.recycler.ListItem;
import app.recycler.RecyclerItemUtils;

import java.io.Serializable;
import java.util.List;

public class EditVoteQuestionVo implements ListItem {

    /**
     * Fixed at construction and the only field that never changes, while the title, flags and
     * options can all be edited.
     */
    private final int questionId;
    private String title;
    private int maxSelect;
    /**
     * expanded, required and multipleChoice are not constructor parameters, so each starts false
     * until its setter is called.
     */
    private boolean expanded;
    private boolean required;
    private boolean multipleChoice;
    /**
     * The constructor stores the caller's list itself, not a copy, so additions or removals made
     * through that list show up here.
     */
    private List<Option> options;
    @NonNull
    private final EditVoteQuestionListener listener;

    public EditVoteQuestionVo(int questionId, String title, int maxSelect, List<Option> options,
            @NonNull EditVoteQuestionListener listener) {
        this.questionId = questionId;
        this.title = title;
        this.maxSelect = maxSelect;
        this.options = options;
        this.listener = listener;
    }

    @NonNull
    public EditVoteQuestionListener getListener() {
        return listener;
    }

    public List<Option> getOptions() {
        return options;
    }

    public int getQuestionId() {
        return questionId;
    }

    public String getTitle() {
        return title;
    }

    public int getMaxSelect() {
        return maxSelect;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public boolean isRequired() {
        return required;
    }

    @Override
    public int getItemViewType() {
        // Every question row reports the same constant type, so the adapter picks one layout for
        // all of them.
        return 1;
    }

    @Override
    public String getId() {
        // The list id comes from RecyclerItemUtils applied to this object, not from questionId.
        return RecyclerItemUtils.getItemTag(this);
    }

    public boolean isMultipleChoice() {
        return multipleChoice;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public void setMultipleChoice(boolean multipleChoice) {
        this.multipleChoice = multipleChoice;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMaxSelect(int maxSelect) {
        this.maxSelect = maxSelect;
    }

    /**
     * Row actions reported back to the owner; each carries the question it came from, and
     * option-level callbacks add the option or its id.
     */
    public static interface EditVoteQuestionListener {
        void onQuestionDelete(@NonNull EditVoteQuestionVo question);
        void onQuestionCopy(@NonNull EditVoteQuestionVo question);
        void onOptionDelete(@NonNull EditVoteQuestionVo question, int optionId);
        void onOptionDescChanged(@NonNull EditVoteQuestionVo question, @NonNull Option option, String desc);
        void onChoiceTypeChanged(@NonNull EditVoteQuestionVo question, int type);
        void onOptionAdd(@NonNull EditVoteQuestionVo question);
        void onQuestionChanged(@NonNull EditVoteQuestionVo question, String title);
    }

    /**
     * One answer choice; serialVersionUID is fixed so the serialized form does not depend on the
     * default computed from the class shape.
     */
    public final static class Option implements Serializable {

        private static final long serialVersionUID = 2340587801230538568L;

        /**
         * Stays fixed while the description changes, so onOptionDelete can name an option by id
         * alone.
         */
        private final int optionId;
        private String optionDesc;
        private boolean showDeleteBtn;

        public Option(int optionId, String optionDesc, boolean showDeleteBtn) {
            this.optionId = optionId;
            this.optionDesc = optionDesc;
            this.showDeleteBtn = showDeleteBtn;
        }

        public String getOptionDesc() {
            return optionDesc;
        }

        public int getOptionId() {
            return optionId;
        }

        public boolean isShowDeleteBtn() {
            return showDeleteBtn;
        }

        public void setOptionDesc(String optionDesc) {
            this.optionDesc = optionDesc;
        }

        public void setShowDeleteBtn(boolean showDeleteBtn) {
            this.showDeleteBtn = showDeleteBtn;
        }
    }
}
