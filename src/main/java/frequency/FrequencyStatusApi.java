/*
 * Retrofit service declaration: fetchStatus posts the map as URL-encoded form fields to the
 * frequency status path and returns an unexecuted Call wrapping a FrequencyStatus payload.
 */
package frequency;

import com.telnevio.core.retrofit.BaseEntity;
import com.telnevio.weldefen.main.data.domain.FrequencyStatus;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface FrequencyStatusApi {
    @FormUrlEncoded
    @POST("/tmt/frequency/status")
    Call<BaseEntity<FrequencyStatus>> fetchStatus(@FieldMap Map<String, String> params);
}
