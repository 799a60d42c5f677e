/*
 * Retrofit interface that posts a form-encoded field map to the update endpoint and returns a call
 * for a BaseEntity wrapping UpdateInfo.
 */
package app.update;

import com.telnevio.core.retrofit.BaseEntity;
import com.telnevio.weldefen.main.data.domain.UpdateInfo;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface AppUpdateService {
    @FormUrlEncoded
    @POST("/tmt/tool/appUpdate")
    Call<BaseEntity<UpdateInfo>> requestUpdate(@FieldMap Map<String, String> params);

}
