/*
 * Holds the view state of a subtitle panel: a progress state, the selected text type (subtitle or
 * translate), one text holder for each type, and a holder for the message list. The constructor
 * starts in NOT_STARTED with type SUBTITLE. It creates a text holder for each of the two type
 * values, so lookups by either type find an entry. All fields are plain mutable fields with no
 * synchronization.
 */
package com.ellevik.teameet.component.vo;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SubtitleViewVo {

    /**
     * Filled with both enum keys in the constructor. No method adds or removes entries afterwards.
     */
    private final Map<StartingStep2StateVoType, SubtitleTextHolder> textByType;
    @NonNull
    private final SubtitleMsgHolder msgHolder;
    @NonNull
    private SubtitleViewState state;
    @NonNull
    private StartingStep2StateVoType type;

    public SubtitleViewVo() {
        state = SubtitleViewState.NOT_STARTED;
        type = StartingStep2StateVoType.SUBTITLE;
        textByType = new HashMap<>();
        // Both keys must be present. A missing key would make getTextByType return null despite
        // its @NonNull.
        textByType.put(StartingStep2StateVoType.SUBTITLE, new SubtitleTextHolder());
        textByType.put(StartingStep2StateVoType.TRANSLATE, new SubtitleTextHolder());
        msgHolder = new SubtitleMsgHolder();
    }

    @NonNull
    public SubtitleViewState getState() {
        return state;
    }

    @NonNull
    public SubtitleMsgHolder getMsgHolder() {
        return msgHolder;
    }

    @NonNull
    public SubtitleTextHolder getCurrentText() {
        // Follows the selected type. For example, after setType(TRANSLATE) it returns the
        // TRANSLATE holder, and its texts are kept separate from the SUBTITLE holder's.
        return getTextByType(type);
    }

    @NonNull
    public SubtitleTextHolder getTextByType(@NonNull StartingStep2StateVoType type) {
        return textByType.get(type);
    }

    @NonNull
    public StartingStep2StateVoType getType() {
        return type;
    }

    public void setState(@NonNull SubtitleViewState state) {
        this.state = state;
    }

    public void setType(@NonNull StartingStep2StateVoType type) {
        this.type = type;
    }

    /**
     * The panel's progress, from not started through two starting steps to started with messages
     * either shown or hidden.
     */
    public enum SubtitleViewState {
        NOT_STARTED, STARTING_STEP_1,
        STARTING_STEP_2,

        STARTED_SHOW_SUBTITLE_MSG,
        STARTED_HIDE_SUBTITLE_MSG,

    }

    public enum StartingStep2StateVoType {
        SUBTITLE,
        TRANSLATE
    }

    /**
     * The message list is returned directly, so callers add to and remove from it in place. The
     * dirty flag starts false and is only stored here.
     */
    public static class SubtitleMsgHolder {
        @NonNull
        private final List<SubtitleMsgVo> messages;
        private boolean dirty;

        public SubtitleMsgHolder() {
            messages = new ArrayList<>();
        }

        @NonNull
        public List<SubtitleMsgVo> getMessages() {
            return messages;
        }

        public boolean isDirty() {
            return dirty;
        }

        public void setDirty(boolean dirty) {
            this.dirty = dirty;
        }
    }

    /**
     * Both texts default to "" and their setters take non-null values.
     */
    public static class SubtitleTextHolder {

        @NonNull
        private String subtitleText;
        @NonNull
        private String translateText;
        /**
         * Unlike the other two texts, languageCode has no default and may be null.
         */
        private String languageCode;

        public SubtitleTextHolder() {
            subtitleText = "";
            translateText = "";
        }

        @NonNull
        public String getSubtitleText() {
            return subtitleText;
        }

        @NonNull
        public String getTranslateText() {
            return translateText;
        }

        public String getLanguageCode() {
            return languageCode;
        }

        public void setSubtitleText(@NonNull String subtitleText) {
            this.subtitleText = subtitleText;
        }

        public void setTranslateText(@NonNull String translateText) {
            this.translateText = translateText;
        }

        public void setLanguageCode(String languageCode) {
            this.languageCode = languageCode;
        }
    }
}
