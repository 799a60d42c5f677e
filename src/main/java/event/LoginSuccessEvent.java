package event;

/**
 * 登录成功事件
 * Posted after a login that was started from the login guide succeeded.
 */
public class LoginSuccessEvent {

    @Override
    public String toString() {
        return "LoginSuccessEvent{}";
    }
}
