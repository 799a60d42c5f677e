package guide;

/**
 * 监听器
 */
public interface GuideListener {
    /**
     * Paired with onRemove; both receive the same Controller argument type.
     */
    void onShow(com.app.hubert.guide.core.Controller controller);

    void onRemove(com.app.hubert.guide.core.Controller controller);

}
