package guide;

/**
 * 监听器
 */
public interface GuideListener {
    /**
     * Paired with onRemove; both receive the same b_2 argument type.
     */
    void onShow(com.app.hubert.guide.core.b_2 controller);

    void onRemove(com.app.hubert.guide.core.b_2 controller);

}
