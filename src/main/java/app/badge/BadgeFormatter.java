package app.badge;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.ellevik.teameet.login.activity.LoginRegistrationProcessHostActivity;
import com.telnevio.core.base.BaseApplication;
import com.telnevio.weldefen.main.data.domain.login.LoginRegistrationProcessParams;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 构建信息与通用界面辅助
 * Build facts (debug build, build info, device support) and small view and navigation helpers
 * shared by many pages.
 */
public class BadgeFormatter {

    /**
     * True for a debuggable build of the app.
     */
    public static boolean isDebug() {
        Context context = BaseApplication.getInstance();
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * The build info as JSON: "FLAVOR" (the build has no flavors, so it is empty) and
     * "versionDateTime", the time the installed package was last updated.
     */
    @NonNull
    public static String getBuildInfo() throws JSONException {
        JSONObject info = new JSONObject();
        info.put("FLAVOR", "");
        String dateTime = "";
        Context context = BaseApplication.getInstance();
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            dateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(packageInfo.lastUpdateTime));
        } catch (Exception ignored) {
            // The date stays empty when the package cannot be read.
        }
        info.put("versionDateTime", dateTime);
        return info.toString();
    }

    /**
     * The generation effect needs a 64-bit device.
     */
    public static boolean isPelriRiaSupported() {
        return Build.SUPPORTED_64_BIT_ABIS != null && Build.SUPPORTED_64_BIT_ABIS.length > 0;
    }

    /**
     * Shows the text of the resource, or hides the view for resource id 0.
     */
    public static void setTextRes(@NonNull TextView textView, @StringRes int resId) {
        if (resId == 0) {
            textView.setVisibility(View.GONE);
            return;
        }
        textView.setVisibility(View.VISIBLE);
        textView.setText(resId);
    }

    public static void startLoginProcess(@NonNull Activity activity, @NonNull LoginRegistrationProcessParams params) {
        LoginRegistrationProcessHostActivity.gotoThisPage(activity, params);
    }
}
