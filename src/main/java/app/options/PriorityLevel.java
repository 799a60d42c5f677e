/*
 * Priority levels ranked 0 to 10, each plain or sticky. A level covers levels of higher rank. next
 * advances a plain level to the following table entry and leaves a sticky one unchanged.
 */
package app.options;

/**
 * 优先级等级 0 ～ 10，分为普通与粘性两种
 */
public class PriorityLevel {
    public final static PriorityLevel level0 = new PriorityLevel(0, false);
    public final static PriorityLevel level1Sticky = new PriorityLevel(1, true);
    public final static PriorityLevel level2 = new PriorityLevel(2, false);
    public final static PriorityLevel level3Sticky = new PriorityLevel(3, true);
    public final static PriorityLevel level4 = new PriorityLevel(4, false);
    public final static PriorityLevel level5Sticky = new PriorityLevel(5, true);
    public final static PriorityLevel level6 = new PriorityLevel(6, false);
    public final static PriorityLevel level7Sticky = new PriorityLevel(7, true);
    public final static PriorityLevel level8 = new PriorityLevel(8, false);
    public final static PriorityLevel level9Sticky = new PriorityLevel(9, true);
    public final static PriorityLevel level10 = new PriorityLevel(10, false);
    public final static PriorityLevel level10Sticky = new PriorityLevel(10, true);

    /**
     * Index equals rank for ranks 0 to 10, and level10Sticky sits at index 11, which next relies
     * on.
     */
    public final static PriorityLevel levels[] = new PriorityLevel[] {
            level0, level1Sticky, level2,
            level3Sticky, level4, level5Sticky,
            level6, level7Sticky, level8, level9Sticky, level10, level10Sticky
    };

    public final int rank;          // 等级，用于对比
    public final boolean sticky;    // 是否粘性，粘性等级的 next() 返回自身

    private PriorityLevel(int rank, boolean sticky) {
        this.rank = rank;
        this.sticky = sticky;
    }

    public boolean covers(PriorityLevel other) {
        // A lower rank covers a higher one. Because && binds first, an equal rank is covered only
        // if this level is plain or is level9Sticky, e.g. level3Sticky does not cover itself.
        return rank < other.rank ||
                (!sticky || level9Sticky == this) && rank == other.rank;
    }

    public PriorityLevel next() {
        // A plain level of rank r moves to index r+1, e.g. level2 to level3Sticky and level10 to
        // level10Sticky.
        return sticky ? this : levels[rank + 1];
    }
}
