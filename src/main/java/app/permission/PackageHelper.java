/*
 * A thin wrapper over a Context and its PackageManager for permission checks, package lookups and
 * caller identity checks, shared through PackageHelperHolder. The lookup methods pass
 * NameNotFoundException on to the caller. isCallerInstantApp relies on InstantApps for the app's
 * own process and on PackageManager for other callers.
 */
package app.permission;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Process;

import androidx.annotation.NonNull;

import app.util.SdkVersion;

import com.google.errorprone.annotations.ResultIgnorabilityUnspecified;

public class PackageHelper {

    protected @NonNull final Context context;

    public PackageHelper(@NonNull Context context) {
        this.context = context;
    }

    public int checkCallingPermission(@NonNull String permission) {
        // Checks the current IPC caller, or this process itself when no IPC is in progress, and
        // returns PERMISSION_GRANTED or PERMISSION_DENIED.
        return context.checkCallingOrSelfPermission(permission);
    }

    @ResultIgnorabilityUnspecified
    public int checkPermission(@NonNull String permission, @NonNull String packageName) {
        return context.getPackageManager().checkPermission(permission, packageName);
    }

    @ResultIgnorabilityUnspecified
    @NonNull
    public ApplicationInfo getApplicationInfo(
            @NonNull String packageName, int flags) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getApplicationInfo(packageName, flags);
    }

    @NonNull
    public CharSequence getApplicationLabel(@NonNull String packageName)
            throws PackageManager.NameNotFoundException {
        // Looks up ApplicationInfo with flags 0 first, so an unknown package throws before any
        // label is read.
        return context.getPackageManager().getApplicationLabel(
                context.getPackageManager().getApplicationInfo(packageName, 0));
    }

    @ResultIgnorabilityUnspecified
    @NonNull
    public PackageInfo getPackageInfo(@NonNull String packageName, int flags)
            throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(packageName, flags);
    }

    public boolean isCallerInstantApp() {
        // Outside a binder call, or when the app calls itself, the calling uid equals this
        // process's uid, so the cached self check applies.
        if (Binder.getCallingUid() == Process.myUid()) {
            return InstantApps.isInstantApp(context);
        }

        // Before Android O there is no per-package instant-app query here, so other callers count
        // as not instant.
        if (SdkVersion.isAtLeastO()) {
            String instantAppPackageName =
                    context.getPackageManager().getNameForUid(Binder.getCallingUid());
            // getNameForUid returns null for a uid with no package, and that case also gives
            // false.
            if (instantAppPackageName != null) {
                return context.getPackageManager().isInstantApp(instantAppPackageName);
            }
        }
        return false;
    }

    @TargetApi(19)
    public final boolean isPackageOfUid(int callingUid, @NonNull String callingPackage) {
        // From KitKat on, AppOpsManager.checkPackage throws SecurityException when the package
        // does not belong to the uid, and that exception becomes false.
        if (SdkVersion.isAtLeastKitKat()) {
            try {
                AppOpsManager appOpsManager =
                        (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                // A missing service raises NullPointerException, which the SecurityException catch
                // does not handle, so it reaches the caller.
                if (appOpsManager == null) {
                    throw new NullPointerException(
                            "context.getSystemService(Context.APP_OPS_SERVICE) is null");
                }

                appOpsManager.checkPackage(callingUid, callingPackage);

                return true;
            } catch (SecurityException e) {
                return false;
            }
        } else {
            // Before KitKat, every package sharing the uid is scanned for an exact name match; a
            // null list or a null name gives false.
            String[] packages = context.getPackageManager().getPackagesForUid(callingUid);
            if (callingPackage != null && packages != null) {
                for (int i = 0; i < packages.length; i++) {
                    if (callingPackage.equals(packages[i])) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
