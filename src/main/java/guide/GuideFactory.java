package guide;

import androidx.fragment.app.Fragment;

import com.app.hubert.guide.core.Builder;

/**
 * 引导层入口：为 fragment 所在的 activity 创建引导层
 */
public class GuideFactory {

    public static Builder create(Fragment fragment) {
        return new Builder(fragment);
    }
}
