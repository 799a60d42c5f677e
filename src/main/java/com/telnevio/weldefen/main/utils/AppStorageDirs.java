/*
 * Builds, and creates on demand, the app's folder tree under AppFileUtils' preferred files
 * directory. The tree runs from env_<environment> to one folder per account (or not_logged_in),
 * then record/<recordCode>, which holds asrResult, chapterResult and summaryResult. customObdeFen
 * and head sit directly under the base. Each getter calls mkdirs when a folder is missing, so
 * callers can write into the returned File at once, and the record getters re-walk the whole chain
 * on every call.
 */
package com.telnevio.weldefen.main.utils;

import android.content.Context;

import androidx.annotation.NonNull;

import java.io.File;

import app.util2.AppFileUtils;
import com.telnevio.weldefen.main.data.account.AccountMemory;
import debug.config.DebugConfig;

public class AppStorageDirs {
    public static File getAsrResultDir(@NonNull Context context, @NonNull String recordCode) {
        File dir = new File(getRecordDir(context, recordCode), "asrResult");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
    /**
     * The folder name is chosen at call time: the account code when an email login is active,
     * otherwise not_logged_in, so data written before and after login lands in different folders.
     */
    public static File getAccountDir(Context context) {
        String accountCode = "not_logged_in";
        if (AccountMemory.getInstance().isEmailLoggedIn())
            accountCode = AccountMemory.getInstance().getCode();
        File dir = new File(getEnvDir(context), accountCode);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static File getChapterResultDir(Context context, @NonNull String recordCode) {
        File dir = new File(getRecordDir(context, recordCode), "chapterResult");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static File getCustomObdeFenDir(Context context) {
        // The leading separator does not escape the base, because new File(parent, child) joins
        // the two into base/customObdeFen.
        File dir = new File(getBaseDir(context), File.separator + "customObdeFen");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * Any environment value is turned into text, so if getEnv returns 2 the folder is env_2 and
     * every environment keeps its own account data.
     */
    public static File getEnvDir(Context context) {
        String env = String.valueOf(DebugConfig.getEnv());
        String subEnvDirName = "env_" + env;
        File dir = new File(getBaseDir(context), subEnvDirName);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    private static File getBaseDir(Context context) {
        return AppFileUtils.getPreferredFilesDir(context);
    }

    public static File getHeadDir(Context context) {
        File dir = new File(getBaseDir(context), File.separator + "head");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    private static File getRecordDir(Context context, @NonNull String recordCode) {
        File dir = new File(getAccountDir(context), "record");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File recordCodeDir = new File(dir, recordCode);
        if (!recordCodeDir.exists()) {
            recordCodeDir.mkdirs();
        }
        return recordCodeDir;
    }

    public static File getSummaryResultDir(Context context, @NonNull String recordCode) {
        File dir = new File(getRecordDir(context, recordCode), "summaryResult");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
