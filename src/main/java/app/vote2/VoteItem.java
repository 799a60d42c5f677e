/*
 * Holds one vote question for a recycler list: its title, how many choices may be picked, how many
 * people voted, its options and whether it is selected. It implements ListItem with an id from
 * RecyclerItemUtils and a settable view type that starts at 0. VoteOption carries each option's
 * label, count, rank, voters and display flags, and formats its count as a percentage. No field
 * here is checked against another; for example, nothing ties maxChoices to the number of options.
 */
package app.vote2;

import androidx.annotation.NonNull;

import app.recycler.ListItem;
import app.recycler.RecyclerItemUtils;

import java.text.DecimalFormat;
import java.util.List;

public class VoteItem implements ListItem {
    private VoteListener listener;

    private String title;
    private int maxChoices;
    private int totalVoters;
    private List<VoteOption> options;
    private boolean selected;
    private int itemViewType = 0;

    /**
     * Callbacks a VoteItem only stores; nothing in this class invokes them.
     */
    public interface VoteListener {
        void onOptionChanged(int index, int itemIndex, boolean checked);

        void onSelectionChanged(@NonNull VoteItem voteItem, @NonNull List<Integer> indexes);
    }

    public VoteListener getListener() {
        return listener;
    }

    public List<VoteOption> getOptions() {
        return options;
    }

    public int getTotalVoters() {
        return totalVoters;
    }

    public String getTitle() {
        return title;
    }

    public int getMaxChoices() {
        return maxChoices;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public String getId() {
        // Derived by RecyclerItemUtils from this instance, not from any vote field.
        return RecyclerItemUtils.getItemTag(this);
    }

    @Override
    public int getItemViewType() {
        return itemViewType;
    }

    public void setListener(VoteListener listener) {
        this.listener = listener;
    }

    public void setItemViewType(int itemViewType) {
        this.itemViewType = itemViewType;
    }

    public void setOptions(List<VoteOption> options) {
        this.options = options;
    }

    public void setTotalVoters(int totalVoters) {
        this.totalVoters = totalVoters;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMaxChoices(int maxChoices) {
        this.maxChoices = maxChoices;
    }

    /**
     * One answer option; its flags are independent booleans, so any mix such as checked and
     * disabled can be set.
     */
    public static final class VoteOption {
        private int index;
        private String label;
        private int count;
        private boolean checked;
        private boolean disabled;
        private boolean hidden;
        private boolean highlighted;
        private int rank;
        private boolean pinned;
        /**
         * Held as given by setVoters and null until set.
         */
        private List<String> voters;

        /**
         * The #.# pattern keeps at most one decimal and drops a trailing .0; each option has its
         * own formatter.
         */
        private final DecimalFormat formatter = new DecimalFormat("#.#");

        public List<String> getVoters() {
            return voters;
        }

        public String getLabel() {
            return label;
        }

        public int getIndex() {
            return index;
        }

        public int getCount() {
            return count;
        }

        public String getPercentText() {
            // Divides the count by 10 before formatting: count 456 gives "45.6%", 500 gives "50%"
            // and 0 gives "0%".
            float percent = count * 1.0f / 10;
            return formatter.format(percent) + "%";
        }

        public int getRank() {
            return rank;
        }

        public boolean isChecked() {
            return checked;
        }

        public boolean isPinned() {
            return pinned;
        }

        public boolean isHighlighted() {
            return highlighted;
        }

        public boolean isHidden() {
            return hidden;
        }

        public boolean isDisabled() {
            return disabled;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }

        public void setPinned(boolean pinned) {
            this.pinned = pinned;
        }

        public void setVoters(List<String> voters) {
            this.voters = voters;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public void setHighlighted(boolean highlighted) {
            this.highlighted = highlighted;
        }

        public void setHidden(boolean hidden) {
            this.hidden = hidden;
        }

        public void setDisabled(boolean disabled) {
            this.disabled = disabled;
        }

        public void setRank(int rank) {
            this.rank = rank;
        }
    }
}
