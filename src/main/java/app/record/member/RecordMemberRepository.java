/*
 * Builds and sends the request that renames members of a recording. Common parameters are filled
 * first and the three request fields are put after them. The call from the ServiceFactory service
 * is handed to sendRequest together with the callback.
 */
package app.record.member;

import com.telnevio.core.retrofit.BaseEntity;
import com.telnevio.weldefen.main.data.retrofit.factory.ServiceFactory;
import com.telnevio.weldefen.main.vp.record.entity.ModifyMemberInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.net.CommonRequestParams;
import playback.StatusAwareCallback;
import retrofit2.Call;

public class RecordMemberRepository extends CommonRequestParams {

    /**
     * 更新录制中的参会人名称
     */
    public static int updateRecordMemberName(String conferenceUri, String recordId,
                                             String memberInfo, StatusAwareCallback<BaseEntity<List<ModifyMemberInfo>>> callback) {
        final Map<String, String> params = new HashMap<>();
        // Common parameters go in first, so any same-named key put afterwards overrides them.
        fillCommonParams(params);
        params.put("conferenceUri", conferenceUri);
        params.put("recordId", recordId);
        params.put("memberInfo", memberInfo);

        final RecordMemberApi recordMemberApi = ServiceFactory.createService(RecordMemberApi.class);
        final Call<BaseEntity<List<ModifyMemberInfo>>> call = recordMemberApi.updateRecordMemberName(params);

        // The int comes from sendRequest, and the response is delivered through the callback.
        return sendRequest(call, callback);
    }
}
