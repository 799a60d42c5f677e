/*
 * Static wrappers that turn record-management and summary requests into form POST calls. Each
 * method builds a fresh string map and lets the inherited fillCommonParams add the shared fields
 * first, then adds its own fields. It asks ServiceFactory for a RecordService proxy, whose chosen
 * method fixes the endpoint, and passes the resulting Call together with the caller's callback to
 * the inherited sendRequest. The int that sendRequest returns is handed back unchanged. Numeric
 * arguments are sent as decimal strings.
 */
package recordapi;

import com.telnevio.core.retrofit.BaseEntity;
import com.telnevio.weldefen.main.data.domain.MyRecords;
import com.telnevio.weldefen.main.data.domain.RecordFileDetail;
import com.telnevio.weldefen.main.data.domain.RecordFileViewPermissionApplyInfo;
import com.telnevio.weldefen.main.data.domain.record.GenerateSummaryInfo;
import com.telnevio.weldefen.main.data.retrofit.factory.ServiceFactory;
import com.telnevio.weldefen.main.utils.CommonUtil;

import java.util.HashMap;
import java.util.Map;

import app.callback.BusinessCallback;
import app.net.CommonRequestParams;
import playback.StatusAwareCallback;
import session.SessionExpiredBase;

/**
 * Inherits the static helpers fillCommonParams and sendRequest that each method below relies on.
 */
public class RecordApi extends CommonRequestParams {

    /**
     * 删除录制文件
     *
     * @param conferenceUri 会议唯一信息
     * @param recordId      录制文件id
     * @param callback      callback
     */
    public static int deleteRecord(String conferenceUri, String recordId,
        StatusAwareCallback<BaseEntity<Object>> callback) {
        Map<String, String> params = new HashMap<>();
        // Common fields go in before the method's own. On a key clash the method's value wins,
        // because HashMap.put replaces the earlier entry.
        fillCommonParams(params);
        params.put("conferenceUri", conferenceUri);
        params.put("recordId", recordId);

        // The map becomes the form body of the deleteRecord endpoint; the conference URI and
        // record id are the only fields added beyond the common ones.
        RecordService service = ServiceFactory.createService(RecordService.class);
        return sendRequest(service.deleteRecord(params), callback);
    }

    /**
     * 删除共享的录制文件
     *
     * @param recordId 录制文件id
     * @param callback callback
     */
    public static int deleteSharedRecord(String recordId,
        StatusAwareCallback<BaseEntity<Object>> callback) {
        Map<String, String> params = new HashMap<>();
        fillCommonParams(params);
        params.put("recordId", recordId);

        RecordService service = ServiceFactory.createService(RecordService.class);
        // Unlike deleteRecord, only the record id is sent here, with no conference URI.
        return sendRequest(service.deleteSharedRecord(params), callback);
    }

    /**
     * 修改文件名
     *
     * @param recordId    录制文件id
     * @param newRecordName 新文件名
     * @param callback    callback
     */
    public static int updateRecordName(String conferenceUri, String recordId, String newRecordName,
        StatusAwareCallback<BaseEntity<Object>> callback) {
        Map<String, String> params = new HashMap<>();
        fillCommonParams(params);
        params.put("conferenceUri", conferenceUri);
        params.put("recordId", recordId);
        // The new name is placed in the map exactly as passed; this method does no trimming or
        // length check.
        params.put("newRecordName", newRecordName);

        RecordService service = ServiceFactory.createService(RecordService.class);
        return sendRequest(service.updateRecordName(params), callback);
    }

    /**
     * 获取我的录制文件
     *
     * @param page     页码
     * @param pageSize 每页条数
     * @param callback callback
     */
    public static int getMyRecords(int page, int pageSize,
        SessionExpiredBase<BaseEntity<MyRecords>> callback) {
        Map<String, String> params = new HashMap<>();
        fillCommonParams(params);
        // For example, page 2 and pageSize 20 are sent as "2" and "20"; no range check is made
        // here.
        params.put("page", String.valueOf(page));
        params.put("pageSize", String.valueOf(pageSize));

        RecordService service = ServiceFactory.createService(RecordService.class);
        return sendRequest(service.getMyRecords(params), callback);
    }

    /**
     * 获取录制文件详情
     *
     * @param recordId 录制文件id
     * @param callback callback
     */
    public static int getRecordInfo(String recordId,
        SessionExpiredBase<BaseEntity<RecordFileDetail>> callback) {
        Map<String, String> params = new HashMap<>();
        fillCommonParams(params);
        params.put("recordId", recordId);
        // getRecordInfo is the only method in this class that adds the app language, taken from
        // CommonUtil.getAppLanguage().
        params.put("language", CommonUtil.getAppLanguage());
        RecordService service = ServiceFactory.createService(RecordService.class);
        return sendRequest(service.getRecordInfo(params), callback);
    }

    /**
     * 录制文件设置权限
     *
     * @param recordId   录制文件id
     * @param permission 权限
     * @param callback   callback
     */
    public static int setPermission(String recordId, int permission,
        StatusAwareCallback<BaseEntity<Object>> callback) {
        Map<String, String> params = new HashMap<>();
        fillCommonParams(params);
        params.put("recordId", recordId);
        // The permission int is sent as its decimal text; which values are valid is not defined in
        // this class.
        params.put("permission", String.valueOf(permission));

        RecordService service = ServiceFactory.createService(RecordService.class);
        return sendRequest(service.setPermission(params), callback);
    }

    /**
     * 申请查看权限
     *
     * @param recordId 录制文件id
     * @param callback callback
     */
    public static int applyPermission(String recordId, String reason,
        StatusAwareCallback<BaseEntity<Object>> callback) {
        Map<String, String> params = new HashMap<>();
        fillCommonParams(params);
        params.put("recordId", recordId);
        // The reason text is sent as given alongside the record id.
        params.put("reason", reason);

        RecordService service = ServiceFactory.createService(RecordService.class);
        return sendRequest(service.applyPermission(params), callback);
    }

    public static int getPermissionApply(String recordId, String permissionRequestId, StatusAwareCallback<BaseEntity<RecordFileViewPermissionApplyInfo>> callback) {
        Map<String, String> params = new HashMap<>();
        fillCommonParams(params);
        params.put("recordId", recordId);
        params.put("permissionRequestId", permissionRequestId);
        RecordService service = ServiceFactory.createService(RecordService.class);
        return sendRequest(service.getPermissionApply(params), callback);
    }

    public static int updatePermissionApply(String recordId, String permissionRequestId, int status, StatusAwareCallback<BaseEntity<Object>> callback) {
        Map<String, String> params = new HashMap<>();
        fillCommonParams(params);
        params.put("recordId", recordId);
        params.put("permissionRequestId", permissionRequestId);
        // Concatenating with "" yields the same decimal text as String.valueOf; for example,
        // status 1 becomes "1".
        params.put("status", status + "");
        RecordService service = ServiceFactory.createService(RecordService.class);
        return sendRequest(service.updatePermissionApply(params), callback);
    }

    public static int getSummaryRemainTimes(BusinessCallback<BaseEntity<GenerateSummaryInfo>> callback) {
        Map<String, String> params = new HashMap<>();
        // Only the common fields are sent, since this request takes no arguments of its own.
        fillCommonParams(params);
        RecordService service = ServiceFactory.createService(RecordService.class);
        // This method and startSummary pass a BusinessCallback, while the others pass
        // StatusAwareCallback or SessionExpiredBase, so sendRequest's parameter must accept all
        // three.
        return sendRequest(service.getSummaryRemainTimes(params), callback);
    }

    public static int startSummary(String recordId, BusinessCallback<BaseEntity<Object>> callback) {
        Map<String, String> params = new HashMap<>();
        fillCommonParams(params);
        params.put("recordId", recordId);

        RecordService service = ServiceFactory.createService(RecordService.class);
        return sendRequest(service.startSummary(params), callback);
    }
}
