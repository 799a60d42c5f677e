/*
 * Abstract contract that lets permission code read a rationale and launch intents whether it holds
 * an Activity or only a Context.
 */
package permission3;

import android.content.Context;
import android.content.Intent;

/**
 * 权限申请相关辅助封装
 */
public abstract class PermissionHelper {

    public abstract Context getContext();

    public abstract boolean shouldShowRationale(String permission);

    public abstract void startIntent(Intent intent);

    public abstract void startIntentForResult(Intent intent, int requestCode);
}
