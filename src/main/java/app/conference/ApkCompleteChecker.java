package app.conference;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;

import java.io.File;

/**
 * Tells whether the installed app is complete: an app published as split APKs declares that it
 * needs its splits (manifest meta-data com.android.vending.splits.required); a copy installed from
 * the base APK alone then has none of them. Every split the system lists must also be on disk.
 */
public final class ApkCompleteChecker {
    private static final String SPLITS_REQUIRED = "com.android.vending.splits.required";

    private ApkCompleteChecker() {
    }

    public static boolean isApkCompleted(@NonNull Context context) {
        ApplicationInfo appInfo;
        try {
            appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        String[] splitDirs = appInfo.splitSourceDirs;
        Bundle metaData = appInfo.metaData;
        if (metaData != null && metaData.getBoolean(SPLITS_REQUIRED, false) && (splitDirs == null || splitDirs.length == 0)) {
            return false;
        }
        if (splitDirs != null) {
            for (String splitDir : splitDirs) {
                if (splitDir == null || !new File(splitDir).exists()) {
                    return false;
                }
            }
        }
        return true;
    }
}
