package fragment;

import androidx.fragment.app.Fragment;

/**
 * 表示具备将其fragment加到owner宿主上的能力
 */
public interface FragmentCallback {

    /**
     * 将fragment添加到owner上
     *
     * @param fragment 要添加的fragment
     */
    void attachFragment(Fragment fragment);

    /**
     * 就绪时回调
     */
    void onReady();
}
