package home.presenter;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.telnevio.weldefen.main.data.domain.GoHomePageParams;

/**
 * Reads the home page's launch params from the extras HomeActivity was started with.
 */
public class GoHomePageParamsUtil {

    /**
     * Null when the bundle is null or holds no params under GO_MAIN_PAGE_ENTITY.
     */
    @Nullable
    public static GoHomePageParams fromBundle(@Nullable Bundle bundle) {
        if (bundle == null) {
            return null;
        }
        Object params = bundle.getSerializable(GoHomePageParams.GO_MAIN_PAGE_ENTITY);
        return params instanceof GoHomePageParams ? (GoHomePageParams) params : null;
    }
}
