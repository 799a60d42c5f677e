/*
 * Retrofit interface with one form-encoded POST to the conference set path, sending each map entry
 * as a form field.
 */
package app.conference.api;

import com.telnevio.core.retrofit.BaseEntity;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 会议设置API.
 */
public interface ConferenceSetApi {
    @POST("/tmt/conference/set")
    @FormUrlEncoded
    Call<BaseEntity<Object>> setConference(@FieldMap Map<String, String> params);
}
