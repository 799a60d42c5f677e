/*
 * Models a vote that Gson maps from JSON, where SerializedName renames startTime, endTime,
 * summary, mySelect and optionInfo. Questions own their options, while Summary and MySelect
 * entries point at a question by questionId and at options by optionId. The create*Map helpers
 * index those lists by id so lookups don't scan. Lists can be null after parsing, so getOrCreate*
 * methods allocate them on demand and readers guard with CollectionUtils. Deep copies are made by
 * a Gson write-then-read round trip. The local id counters are seeded from list sizes by the init*
 * methods and advanced by incrementAndGet*.
 */
package com.telnevio.weldefen.main.vp.meeting.vote.model;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import app.util2.CollectionUtils;
import app.util2.GsonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class VoteModel implements Serializable {

    private static final long serialVersionUID = 9007224863385675334L;

    /**
     * Takes part in equals and hashCode like the server-mapped fields, so a locally created vote
     * never equals an otherwise identical one without this flag.
     */
    private boolean createdByLocal;
    private int anonymous;
    private String title;
    private int resultPublished;
    private int joined;
    private int status;
    @SerializedName("startTime")
    private long voteStartTime;
    @SerializedName("endTime")
    private long voteEndTime;
    private int votesNumbers;
    private String voteId;
    private List<Question> questions;
    @SerializedName("summary")
    private List<Summary> summaryList;
    @SerializedName("mySelect")
    private List<MySelect> mySelectList;

    /**
     * A local counter for issuing question ids; equals and hashCode leave it out, so two models
     * that differ only here compare equal.
     */
    private int questionIncCount;

    /**
     * Creates the list if it is null. It does not check for an existing question with the same id,
     * so duplicates can be added.
     */
    public void addQuestion(@NonNull Question question) {
        getOrCreateQuestions().add(question);
    }

    /**
     * Copies the whole model by serializing it to JSON and parsing it back. The copy gets fresh
     * nested lists and objects, so editing its questions or options leaves this instance
     * unchanged.
     */
    public VoteModel copy() {
        final Gson gson = GsonUtils.getInstance().getOrdinaryGson();
        return gson.fromJson(gson.toJson(this), VoteModel.class);
    }

    /**
     * Create a map which key is questionId and value is MySelect.
     */
    @NonNull
    public Map<Integer, MySelect> createMySelectMap() {
        // A null or empty selection list yields an empty map, never null.
        final Map<Integer, MySelect> map = new HashMap<>();

        if (CollectionUtils.isListNotEmpty(mySelectList)) {
            for (MySelect mySelect : mySelectList) {
                // A later entry with the same questionId overwrites an earlier one. For example,
                // two MySelect objects for question 3 leave only the second in the map.
                map.put(mySelect.getQuestionId(), mySelect);
            }
        }

        return map;
    }

    /**
     * Create a map which key is questionId and value is Summary.
     */
    @NonNull
    public Map<Integer, Summary> createSummaryMap() {
        final Map<Integer, Summary> map = new HashMap<>();

        if (CollectionUtils.isListNotEmpty(summaryList)) {
            for (Summary summary : summaryList) {
                // As with selections, the last Summary seen for a questionId is the one the map
                // keeps.
                map.put(summary.getQuestionId(), summary);
            }
        }

        return map;
    }

    /**
     * Scans for the first question with a matching id, then removes it with List.remove(Object),
     * which uses equals. Because q is the first element with that id, the element removed is q
     * itself. The method returns false when the list is null or empty or has no match, and only
     * one of several same-id questions is removed per call.
     */
    public boolean deleteQuestion(int questionIdToDel) {
        Question q = null;

        if (CollectionUtils.isListNotEmpty(questions)) {
            for (Question question : questions) {
                if (questionIdToDel == question.getQuestionId()) {
                    q = question;
                    break;
                }
            }
        }

        if (q != null) {
            return questions.remove(q);
        }

        return false;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        VoteModel voteModel = (VoteModel) o;
        // Compares every field except questionIncCount, and hashCode hashes the same set of
        // fields, so equal models always share a hash.
        return createdByLocal == voteModel.createdByLocal &&
                anonymous == voteModel.anonymous &&
                resultPublished == voteModel.resultPublished &&
                joined == voteModel.joined &&
                status == voteModel.status &&
                voteStartTime == voteModel.voteStartTime &&
                voteEndTime == voteModel.voteEndTime &&
                votesNumbers == voteModel.votesNumbers &&
                Objects.equals(voteId, voteModel.voteId) &&
                Objects.equals(title, voteModel.title) &&
                Objects.equals(questions, voteModel.questions) &&
                Objects.equals(summaryList, voteModel.summaryList) &&
                Objects.equals(mySelectList, voteModel.mySelectList);
    }

    public int getAnonymous() {
        return anonymous;
    }

    public int getJoined() {
        return joined;
    }

    @NonNull
    public List<MySelect> getOrCreateMySelectList() {
        // Returns the live list, so callers that add or remove entries change this model directly.
        if (mySelectList == null) {
            mySelectList = new ArrayList<>();
        }
        return mySelectList;
    }

    @NonNull
    public List<Question> getOrCreateQuestions() {
        if (questions == null) {
            questions = new ArrayList<>();
        }
        return questions;
    }

    /**
     * Not annotated NonNull like its siblings, but it allocates the list when it is missing and so
     * never returns null.
     */
    public List<Summary> getOrCreateSummaryList() {
        if (summaryList == null) {
            summaryList = new ArrayList<>();
        }
        return summaryList;
    }

    /**
     * Returns the first question with a matching id, or null when there is no match or no list.
     */
    public Question getQuestionById(int questionId) {
        if (CollectionUtils.isListNotEmpty(questions)) {
            for (Question question : questions) {
                if (questionId == question.getQuestionId()) {
                    return question;
                }
            }
        }
        return null;
    }

    public int getQuestionSize() {
        return CollectionUtils.listSize(questions);
    }

    public int getResultPublished() {
        return resultPublished;
    }

    public int getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public long getVoteEndTime() {
        return voteEndTime;
    }

    public String getVoteId() {
        return voteId;
    }

    public long getVoteStartTime() {
        return voteStartTime;
    }

    public int getVotesNumbers() {
        return votesNumbers;
    }

    @Override
    public int hashCode() {
        return Objects.hash(voteId, createdByLocal, anonymous, title, resultPublished,
                joined, status, voteStartTime, voteEndTime, votesNumbers, questions,
                summaryList, mySelectList);
    }

    /**
     * Pre-increment: once initQuestionIncCount has seen 3 questions, the next call returns 4 and
     * the one after returns 5.
     */
    public int incrementAndGetQuestionCount() {
        return ++questionIncCount;
    }

    public void initQuestionIncCount() {
        // Call this before incrementAndGetQuestionCount on a loaded model; otherwise the counter
        // starts at 0 and the first id handed out is 1.
        questionIncCount = CollectionUtils.listSize(questions);
    }

    public boolean isCreatedByLocal() {
        return createdByLocal;
    }

    public void setAnonymous(int anonymous) {
        this.anonymous = anonymous;
    }

    public void setCreatedByLocal(boolean createdByLocal) {
        this.createdByLocal = createdByLocal;
    }

    public void setJoined(int joined) {
        this.joined = joined;
    }

    public void setMySelectList(List<MySelect> mySelectList) {
        this.mySelectList = mySelectList;
    }

    public void setResultPublished(int resultPublished) {
        this.resultPublished = resultPublished;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSummaryList(@NonNull List<Summary> summaryList) {
        this.summaryList = summaryList;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVoteEndTime(long voteEndTime) {
        this.voteEndTime = voteEndTime;
    }

    public void setVoteId(String voteId) {
        this.voteId = voteId;
    }

    public void setVoteStartTime(long voteStartTime) {
        this.voteStartTime = voteStartTime;
    }

    public void setVotesNumbers(int votesNumbers) {
        this.votesNumbers = votesNumbers;
    }

    /**
     * Records the option ids chosen for one question, matched to its Question by questionId.
     */
    public static final class MySelect implements Serializable {

        private static final long serialVersionUID = 4923770079035680408L;

        private int questionId;
        private List<Integer> select;

        /**
         * Create a map which key and value are both option id.
         */
        public Map<Integer, Integer> createSelectOptionIdMap() {
            // Uses the map as a set of option ids: each key maps to itself and duplicates
            // collapse, so a select list of [2, 5, 2] gives {2=2, 5=5}. A null or empty list gives
            // an empty map.
            final Map<Integer, Integer> map = new HashMap<>();

            if (CollectionUtils.isListNotEmpty(select)) {
                for (Integer optionId : select) {
                    map.put(optionId, optionId);
                }
            }

            return map;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            MySelect mySelect = (MySelect) o;
            return questionId == mySelect.questionId &&
                    Objects.equals(select, mySelect.select);
        }

        @NonNull
        public List<Integer> getOrCreateSelect() {
            // Returns the live list; callers add selected option ids to it directly.
            if (select == null) {
                select = new ArrayList<>();
            }
            return select;
        }

        public int getQuestionId() {
            return questionId;
        }

        @Override
        public int hashCode() {
            return Objects.hash(questionId, select);
        }

        public void setQuestionId(int questionId) {
            this.questionId = questionId;
        }

        public void setSelect(@NonNull List<Integer> select) {
            this.select = select;
        }
    }

    /**
     * One choice within a Question, identified by optionId; equality compares both the id and the
     * description.
     */
    public static final class Option implements Serializable {

        private static final long serialVersionUID = -3501829994769282771L;

        private int optionId;
        private String optionDesc;

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            Option option = (Option) o;
            return optionId == option.optionId &&
                    Objects.equals(optionDesc, option.optionDesc);
        }

        public String getOptionDesc() {
            return optionDesc;
        }

        public int getOptionId() {
            return optionId;
        }

        @Override
        public int hashCode() {
            return Objects.hash(optionId, optionDesc);
        }

        public void setOptionDesc(String optionDesc) {
            this.optionDesc = optionDesc;
        }

        public void setOptionId(int optionId) {
            this.optionId = optionId;
        }
    }

    /**
     * One question with its ordered options; optionIncCount is left out of equals and hashCode,
     * just as questionIncCount is on the outer model.
     */
    public static final class Question implements Serializable {

        private static final long serialVersionUID = 4070007297562740654L;

        private int questionId;
        private int type;
        private String title;
        private List<Option> options;

        private int optionIncCount;

        public void addOption(@NonNull Option option) {
            getOrCreateOptions().add(option);
        }

        /**
         * Uses the same Gson round trip as VoteModel.copy, so the returned question has its own
         * options list and Option objects.
         */
        @NonNull
        public Question copy() {
            final Gson gson = GsonUtils.getInstance().getOrdinaryGson();
            return gson.fromJson(gson.toJson(this), Question.class);
        }

        /**
         * Removes the first option with the given id and returns false when there is none. Because
         * that option is the first one with its id, the equals-based remove takes exactly that
         * element.
         */
        public boolean deleteOption(int optionIdToDel) {
            Option opt = null;

            if (CollectionUtils.isListNotEmpty(options)) {
                for (Option option : options) {
                    if (optionIdToDel == option.getOptionId()) {
                        opt = option;
                        break;
                    }
                }
            }

            if (opt != null) {
                return options.remove(opt);
            }

            return false;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            Question question = (Question) o;
            return questionId == question.questionId &&
                    type == question.type &&
                    Objects.equals(title, question.title) &&
                    Objects.equals(options, question.options);
        }

        /**
         * Returns the first option with a matching id, or null.
         */
        public Option getOptionById(int optionId) {
            if (CollectionUtils.isListNotEmpty(options)) {
                for (Option option : options) {
                    if (optionId == option.getOptionId()) {
                        return option;
                    }
                }
            }

            return null;
        }

        public int getOptionSize() {
            return CollectionUtils.listSize(options);
        }

        @NonNull
        public List<Option> getOrCreateOptions() {
            if (options == null) {
                options = new ArrayList<>();
            }
            return options;
        }

        public int getQuestionId() {
            return questionId;
        }

        public String getTitle() {
            return title;
        }

        public int getType() {
            return type;
        }

        @Override
        public int hashCode() {
            return Objects.hash(questionId, title, type, options);
        }

        /**
         * After initOptionIncCount on a question with 2 options, this returns 3, then 4 on the
         * next call.
         */
        public int incrementAndGetOptionCount() {
            return ++optionIncCount;
        }

        public void initOptionIncCount() {
            optionIncCount = CollectionUtils.listSize(options);
        }

        public void setQuestionId(int questionId) {
            this.questionId = questionId;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setType(int type) {
            this.type = type;
        }
    }

    /**
     * Result data for one question, linked by questionId, holding a list of per-option tallies
     * that JSON names optionInfo.
     */
    public static final class Summary implements Serializable {

        private static final long serialVersionUID = 2089471487467168173L;

        private int questionId;
        @SerializedName("optionInfo")
        private List<OptionInfo> optionInfoList;

        /**
         * Create a map which key is optionId and value is OptionInfo.
         */
        @NonNull
        public Map<Integer, OptionInfo> createOptionInfoMap() {
            // Indexes the tallies by optionId; a repeated optionId keeps the last entry, and a
            // null or empty list gives an empty map.
            final Map<Integer, OptionInfo> map = new HashMap<>();

            if (CollectionUtils.isListNotEmpty(optionInfoList)) {
                for (OptionInfo optionInfo : optionInfoList) {
                    map.put(optionInfo.getOptionId(), optionInfo);
                }
            }

            return map;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            Summary summary = (Summary) o;
            return questionId == summary.questionId &&
                    Objects.equals(optionInfoList, summary.optionInfoList);
        }

        @NonNull
        public List<OptionInfo> getOrCreateOptionInfoList() {
            if (optionInfoList == null) {
                optionInfoList = new ArrayList<>();
            }
            return optionInfoList;
        }

        public int getQuestionId() {
            return questionId;
        }

        @Override
        public int hashCode() {
            return Objects.hash(questionId, optionInfoList);
        }

        public void setOptionInfoList(List<OptionInfo> optionInfoList) {
            this.optionInfoList = optionInfoList;
        }

        public void setQuestionId(int questionId) {
            this.questionId = questionId;
        }

        /**
         * Tally for one option: votesNumber, percent and the members list are stored exactly as
         * parsed, and equality compares all four fields.
         */
        public static final class OptionInfo implements Serializable {

            private static final long serialVersionUID = 405449095251908921L;

            private int optionId;
            private int votesNumber;
            private int percent;
            private List<String> members;

            @Override
            public boolean equals(Object o) {
                if (this == o) return true;
                if (o == null || getClass() != o.getClass()) return false;
                OptionInfo that = (OptionInfo) o;
                return optionId == that.optionId &&
                        votesNumber == that.votesNumber &&
                        percent == that.percent &&
                        Objects.equals(members, that.members);
            }

            public List<String> getMembers() {
                return members;
            }

            public int getOptionId() {
                return optionId;
            }

            public int getPercent() {
                return percent;
            }

            public int getVotesNumber() {
                return votesNumber;
            }

            @Override
            public int hashCode() {
                return Objects.hash(optionId, votesNumber, percent, members);
            }

            public void setMembers(List<String> members) {
                this.members = members;
            }

            public void setOptionId(int optionId) {
                this.optionId = optionId;
            }

            public void setPercent(int percent) {
                this.percent = percent;
            }

            public void setVotesNumber(int votesNumber) {
                this.votesNumber = votesNumber;
            }
        }
    }
}
