/*
 * Builds and sends the request for all home banners, using the shared parameter helpers inherited
 * from CommonRequestParams.
 */
package banner;

import com.telnevio.core.retrofit.BaseEntity;
import com.telnevio.weldefen.main.data.domain.LoggedHomeBannerData;
import com.telnevio.weldefen.main.data.retrofit.factory.ServiceFactory;

import app.callback.BusinessCallback;
import app.net.CommonRequestParams;

import java.util.HashMap;
import java.util.List;

import retrofit2.Call;

public class LoggedHomeBannerRequest extends CommonRequestParams {

    public static int getAllBanners(BusinessCallback<BaseEntity<List<LoggedHomeBannerData>>> callback) {

        HashMap<String, String> params = new HashMap<>();

        // The map carries only the common parameters; this call adds no fields of its own.
        fillCommonParams(params);

        Call<BaseEntity<List<LoggedHomeBannerData>>> call = ServiceFactory.createService(BannerService.class).requestBanners(params);

        // The int returned is whatever sendRequest gives back for this call.
        return sendRequest(call, callback);
    }

}
