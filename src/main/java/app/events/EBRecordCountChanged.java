package app.events;

/**
 * 登录态变化事件
 * Posted when the login state changes; the value says how (0 after logout or expiry, 2 after an
 * email login, 3 after a third-party login).
 */
public class EBRecordCountChanged {

    private final int loginState;

    public EBRecordCountChanged(int loginState) {
        this.loginState = loginState;
    }

    @Override
    public String toString() {
        return "EBRecordCountChanged{loginState=" + loginState + '}';
    }
}
