package teldalio;

/**
 * What the AI credit button shows: the credit count, whether the button is shown at all and
 * whether the recharge icon is shown beside the count.
 */
public class TeldaLioState {

    private final int credit;
    private final boolean buttonVisible;
    private final boolean rechargeIconVisible;

    public TeldaLioState(int credit, boolean buttonVisible, boolean rechargeIconVisible) {
        this.credit = credit;
        this.buttonVisible = buttonVisible;
        this.rechargeIconVisible = rechargeIconVisible;
    }

    public int getCredit() {
        return credit;
    }

    public boolean isButtonVisible() {
        return buttonVisible;
    }

    public boolean isRechargeIconVisible() {
        return rechargeIconVisible;
    }
}
