// Stand-in for RequestManager of com.yanzhenjie.permission (AndPermission), which no registry the build uses
// serves. Runs bridge requests one after another on the main thread. A permission request asks the system
// through the source activity's ActivityResultRegistry and calls back when the user has answered (at once
// when everything is already granted); a source that is no activity cannot ask, so it is called back at once
// and its re-check sees the real permission state.
package com.yanzhenjie.permission.bridge;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Looper;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import java.util.ArrayDeque;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public final class RequestManager {

    private static final RequestManager INSTANCE = new RequestManager();

    public static RequestManager get() {
        return INSTANCE;
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ArrayDeque<BridgeRequest> queue = new ArrayDeque<>();
    private final AtomicInteger nextKey = new AtomicInteger();
    private boolean running;

    private RequestManager() {
    }

    public void add(BridgeRequest request) {
        mainHandler.post(() -> {
            queue.add(request);
            runNext();
        });
    }

    private void runNext() {
        if (running || queue.isEmpty()) {
            return;
        }
        running = true;
        BridgeRequest request = queue.poll();
        ComponentActivity activity = findActivity(request.getSource().getContext());
        if (request.getType() != BridgeRequest.TYPE_PERMISSION || activity == null || activity.isFinishing()
                || request.getPermissions() == null || request.getPermissions().isEmpty()) {
            finish(request);
            return;
        }
        String key = "bridge_request#" + nextKey.getAndIncrement();
        ActivityResultLauncher<String[]>[] holder = new ActivityResultLauncher[1];
        holder[0] = activity.getActivityResultRegistry().register(key,
                new ActivityResultContracts.RequestMultiplePermissions(),
                (Map<String, Boolean> result) -> {
                    if (holder[0] != null) {
                        holder[0].unregister();
                    }
                    finish(request);
                });
        holder[0].launch(request.getPermissions().toArray(new String[0]));
    }

    private void finish(BridgeRequest request) {
        running = false;
        if (request.getCallback() != null) {
            request.getCallback().onCallback();
        }
        runNext();
    }

    private static ComponentActivity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof ComponentActivity) {
                return (ComponentActivity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
