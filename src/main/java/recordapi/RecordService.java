/*
 * Retrofit interface declaring the form-encoded POST endpoints that RecordApi calls. Each method
 * takes the whole parameter map as @FieldMap, so every entry becomes one URL-encoded form field,
 * and Retrofit rejects a null key or value in that map. Each returns a Call whose body is parsed
 * into a BaseEntity wrapping the declared payload type. Every path starts with "/", which Retrofit
 * resolves against the host of the base URL rather than appending it to the base path.
 */
package recordapi;

import com.telnevio.core.retrofit.BaseEntity;
import com.telnevio.weldefen.main.data.domain.MyRecords;
import com.telnevio.weldefen.main.data.domain.RecordFileDetail;
import com.telnevio.weldefen.main.data.domain.RecordFileViewPermissionApplyInfo;
import com.telnevio.weldefen.main.data.domain.record.GenerateSummaryInfo;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface RecordService {
    @FormUrlEncoded
    @POST("/tmt/record/getMyRecords")
    Call<BaseEntity<MyRecords>> getMyRecords(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/tmt/record/getRecordInfo")
    Call<BaseEntity<RecordFileDetail>> getRecordInfo(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/tmt/record/deleteRecord")
    Call<BaseEntity<Object>> deleteRecord(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/tmt/record/deleteSharedRecord")
    Call<BaseEntity<Object>> deleteSharedRecord(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/tmt/record/updateRecordName")
    Call<BaseEntity<Object>> updateRecordName(@FieldMap Map<String, String> params);

    /**
     * The four permission endpoints share a permission sub-path. Set, apply and updateApply return
     * BaseEntity<Object>, while getApply returns the apply-info payload.
     */
    @FormUrlEncoded
    @POST("/tmt/record/permission/set")
    Call<BaseEntity<Object>> setPermission(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/tmt/record/permission/apply")
    Call<BaseEntity<Object>> applyPermission(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/tmt/record/permission/getApply")
    Call<BaseEntity<RecordFileViewPermissionApplyInfo>> getPermissionApply(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/tmt/record/permission/updateApply")
    Call<BaseEntity<Object>> updatePermissionApply(@FieldMap Map<String, String> params);

    /**
     * The two summary endpoints use a different path prefix from the record endpoints above.
     */
    @FormUrlEncoded
    @POST("/tmt/sm/getSummaryRemainTimes")
    Call<BaseEntity<GenerateSummaryInfo>> getSummaryRemainTimes(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/tmt/sm/startSummary")
    Call<BaseEntity<Object>> startSummary(@FieldMap Map<String, String> params);
}
