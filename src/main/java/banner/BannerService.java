/*
 * Retrofit service that POSTs form-encoded fields to the banner endpoint and gets back a
 * BaseEntity wrapping the list of logged-in home banners.
 */
package banner;

import com.telnevio.core.retrofit.BaseEntity;
import com.telnevio.weldefen.main.data.domain.LoggedHomeBannerData;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface BannerService {

    @FormUrlEncoded
    @POST(value = "/tmt/system/banner/getAllBanners")
    Call<BaseEntity<List<LoggedHomeBannerData>>> requestBanners(@FieldMap Map<String, String> params);
}
