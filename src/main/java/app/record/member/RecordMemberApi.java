/*
 * Retrofit interface that posts form-encoded fields to update participant names in a recording and
 * returns a BaseEntity with a ModifyMemberInfo list.
 */
package app.record.member;

import com.telnevio.core.retrofit.BaseEntity;
import com.telnevio.weldefen.main.vp.record.entity.ModifyMemberInfo;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface RecordMemberApi {

    @POST("/tmt/asr/updateRecordMemberName")
    @FormUrlEncoded
    Call<BaseEntity<List<ModifyMemberInfo>>> updateRecordMemberName(@FieldMap Map<String, String> params);
}
