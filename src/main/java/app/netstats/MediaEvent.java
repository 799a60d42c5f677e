package app.netstats;

/**
 * One local network quality reading: the round-trip lag in ms (-1 when unknown) and its level
 * (0 unknown, 1 worst ... 5 best).
 */
public class MediaEvent {

    private long lag = -1;

    private int lagLevel = 0;

    public long getLag() {
        return lag;
    }

    public int getLagLevel() {
        return lagLevel;
    }

    public void setLag(long lag) {
        this.lag = lag;
    }

    public void setLagLevel(int lagLevel) {
        this.lagLevel = lagLevel;
    }
}
