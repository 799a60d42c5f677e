/*
 * Value holder for an index, label, count, tag and state, where state starts at 0.
 */
package player3;

public class Segment {

    /**
     * The fields are package-private, so classes in player3 can change them even though no setters
     * exist here.
     */
    String tag;
    int index;
    String label;
    int count;
    int state;

    public Segment(int index, String label, int count) {
        this.index = index;
        this.label = label;
        this.count = count;
        this.state = 0;
    }

    public int getIndex() {
        return index;
    }

    public String getLabel() {
        return label;
    }

    public int getCount() {
        return count;
    }

    public String getTag() {
        return tag;
    }

    public int getState() {
        return state;
    }
}
