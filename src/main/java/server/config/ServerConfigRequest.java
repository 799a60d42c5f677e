/*
 * Fetches the server address config by trying each known IP in turn until one answers with a
 * usable payload, then stores it in ServerInfoMemory. loopGetServerIp sets a class-level flag and
 * starts requestAt at index 0; each failure, whether building the request, the network call or a
 * bad body, moves on to the next index, and the flag is cleared on success or when the list runs
 * out.
 */
package server.config;

import androidx.annotation.NonNull;

import com.telnevio.core.retrofit.BaseEntity;
import com.telnevio.weldefen.main.data.retrofit.factory.ServiceFactory;
import com.telnevio.weldefen.main.data.serverinfo.ServersConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.net.CommonRequestParams;
import app.serverinfo.ServerInfoMemory;
import app.util2.FileLogger;

import okhttp3.HttpUrl;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 获取服务器地址配置
 * Asks the server for its address config (long link, media server, web server, available IPs),
 * trying the known IPs one after another until one answers, and keeps the answer in
 * ServerInfoMemory (persisted).
 */
public class ServerConfigRequest {

    private static final String TAG = "ServerConfigRequest";

    /**
     * Read and written only under the class lock through the two synchronized methods, so a new
     * loop can start only after finishLoop has run.
     */
    private static boolean looping = false;

    interface ServerConfigApi {
        @FormUrlEncoded
        @POST("/tmt/system/getServerConfig")
        Call<BaseEntity<ServersConfig>> getServerConfig(@FieldMap Map<String, String> params);
    }

    /**
     * Starts one loop over the available IPs; a call while a loop runs is ignored.
     */
    public static synchronized void loopGetServerIp() {
        if (looping) {
            FileLogger.debug(TAG, "loopGetServerIp : already looping");
            return;
        }
        looping = true;
        // Copies the list, so the indexes stay valid even if the stored list changes during the
        // loop.
        List<String> ipList = new ArrayList<>(ServerInfoMemory.getInstance().getAvailableIpList());
        requestAt(ipList, 0);
    }

    private static synchronized void finishLoop() {
        looping = false;
    }

    private static void requestAt(@NonNull final List<String> ipList, final int index) {
        // Past the last IP, or at once for an empty list, the loop gives up and frees the flag.
        if (index >= ipList.size()) {
            FileLogger.error(TAG, "loopGetServerIp : no ip answered");
            finishLoop();
            return;
        }
        String ip = ipList.get(index);
        Call<BaseEntity<ServersConfig>> call;
        try {
            Retrofit base = ServiceFactory.getRetrofit();
            // Keeps the base URL's scheme, port and path and swaps only the host; an IP the URL
            // builder rejects throws and skips to the next index without a network call.
            HttpUrl baseUrl = base.baseUrl().newBuilder().host(ip).build();
            Map<String, String> params = new HashMap<>();
            CommonRequestParams.fillCommonParams(params);
            call = base.newBuilder().baseUrl(baseUrl).build()
                    .create(ServerConfigApi.class).getServerConfig(params);
        } catch (Exception e) {
            FileLogger.error(TAG, "loopGetServerIp : ip=" + ip + ", " + e);
            requestAt(ipList, index + 1);
            return;
        }
        call.enqueue(new Callback<BaseEntity<ServersConfig>>() {
            @Override
            public void onResponse(Call<BaseEntity<ServersConfig>> call, Response<BaseEntity<ServersConfig>> response) {
                BaseEntity<ServersConfig> body = response.body();
                // Success needs a body with status 0 and a payload; an HTTP error, a null body or
                // another status all move on to the next IP.
                if (body != null && body.getStatus() == 0 && body.getPayload() != null) {
                    FileLogger.debug(TAG, "loopGetServerIp : got config from ip=" + ip);
                    ServerInfoMemory.getInstance().saveServerInfo(body.getPayload(), true);
                    finishLoop();
                } else {
                    FileLogger.warn(TAG, "loopGetServerIp : ip=" + ip + ", code=" + response.code());
                    requestAt(ipList, index + 1);
                }
            }

            @Override
            public void onFailure(Call<BaseEntity<ServersConfig>> call, Throwable t) {
                FileLogger.warn(TAG, "loopGetServerIp : ip=" + ip + ", " + t);
                requestAt(ipList, index + 1);
            }
        });
    }
}
