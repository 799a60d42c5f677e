/*
 * Retrofit interface whose uploadLog sends each map entry as one multipart part in a POST and
 * parses the reply as BaseEntity<Object>.
 */
package app.logupload;

import com.telnevio.core.retrofit.BaseEntity;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;

public interface LogUploadApi {
    @Multipart
    @POST("/tmt/clientLog/upload")
    Call<BaseEntity<Object>> uploadLog(@PartMap Map<String, RequestBody> map);

}
