/*
 * Callbacks a view implements so presenters can show and hide loading.
 */
package app.base2;

public interface ViewContract {
    /**
     * 显示loading
     */
    void showLoading(String loadingMsg);
    /**
     * 隐藏loading
     */
    void hideLoading();
}
