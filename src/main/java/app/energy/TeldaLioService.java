/*
 * Retrofit interface for three endpoints. Each method makes a POST whose body is form-encoded from
 * the given map, one field per entry, and returns a Call whose response is parsed into a
 * BaseEntity of the named payload type.
 */
package app.energy;

import com.telnevio.core.retrofit.BaseEntity;
import com.telnevio.weldefen.main.data.domain.TeldaLioInfo;
import com.telnevio.weldefen.main.vp.credit.record.AICreditsUseRecords;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface TeldaLioService {
    @FormUrlEncoded
    @POST("/tmt/teldaLio/getConsumeDetailRecord")
    Call<BaseEntity<AICreditsUseRecords>> queryConsumeDetailRecord(@FieldMap Map<String, String> dataMap);

    @FormUrlEncoded
    @POST("/tmt/teldaLio/getCreatorTeldaLioInfo")
    Call<BaseEntity<TeldaLioInfo>> queryCreatorTeldaLioInfo(@FieldMap Map<String, String> dataMap);

    @FormUrlEncoded
    @POST("/tmt/teldaLio/getMyTeldaLioInfo")
    Call<BaseEntity<TeldaLioInfo>> queryMyTeldaLioInfo(@FieldMap Map<String, String> dataMap);
}
