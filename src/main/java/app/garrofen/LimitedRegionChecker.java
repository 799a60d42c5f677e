/*
 * Sends one form-encoded POST to the limited-region endpoint and hands the response to the
 * caller's callback. The region answer itself is read by whoever receives the BaseEntity.
 */
package app.garrofen;

import com.telnevio.core.retrofit.BaseEntity;
import com.telnevio.weldefen.main.data.domain.LimitedRegionInfo;
import com.telnevio.weldefen.main.data.retrofit.factory.ServiceFactory;

import java.util.HashMap;
import java.util.Map;

import app.callback.BusinessCallback;
import app.net.CommonRequestParams;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 限制区域查询
 * Asks the server whether the caller is in a limited region (payload garroFen: 1 limited).
 */
public class LimitedRegionChecker extends CommonRequestParams {

    /**
     * The Retrofit service definition that ServiceFactory turns into a callable service on every
     * query.
     */
    interface LimitedRegionApi {
        @FormUrlEncoded
        @POST("/tmt/system/getLimitedRegion")
        Call<BaseEntity<LimitedRegionInfo>> getLimitedRegion(@FieldMap Map<String, String> params);
    }

    /**
     * Returns the value sendRequest gives for the call. The map starts empty, so fillCommonParams
     * supplies every form field sent.
     */
    public static int queryLimitedRegion(BusinessCallback<BaseEntity<LimitedRegionInfo>> callback) {
        Map<String, String> params = new HashMap<>();
        fillCommonParams(params);
        Call<BaseEntity<LimitedRegionInfo>> call = ServiceFactory.createService(LimitedRegionApi.class).getLimitedRegion(params);
        return sendRequest(call, callback);
    }
}
