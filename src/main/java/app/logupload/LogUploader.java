/*
 * Uploads one log file as a multipart octet-stream part through LogUploadApi, using the request
 * helpers inherited from CommonRequestParams.
 */
package app.logupload;

import com.telnevio.core.retrofit.BaseEntity;
import com.telnevio.weldefen.main.data.retrofit.factory.ServiceFactory;

import app.callback.BusinessCallback;
import app.net.CommonRequestParams;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;

public class LogUploader extends CommonRequestParams {
    /**
     * Returns the text after the last slash, so "/data/logs/app.log" gives "app.log"; with no
     * slash the whole input is returned.
     */
    public static String getFileName(String fullContainName) {
        int start = fullContainName.lastIndexOf("/");
        if (start != -1) {
            return fullContainName.substring(start + 1);
        } else {
            return fullContainName;
        }
    }

    public static int uploadFile(File file, BusinessCallback<BaseEntity<Object>> callback) {
        RequestBody requestBody = RequestBody.create(MEDIA_OCTET_STREAM, file);
        Map<String, RequestBody> map = new HashMap<>();
        // Retrofit puts the map key inside name="..." of the Content-Disposition header, so the
        // embedded quote adds a filename parameter: name="file"; filename="<millis>_app.log". The
        // millis prefix keeps repeated uploads of one file apart.
        map.put("file\"; filename=\"" + System.currentTimeMillis() + "_" + getFileName(file.getAbsolutePath()), requestBody);
        buildBodyParts(map);
        return sendRequest(ServiceFactory.createService(LogUploadApi.class).uploadLog(map), callback);
    }
}
