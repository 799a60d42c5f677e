/*
 * Saves and loads the Account as one object under the key "account" in a DiskCache kept in an
 * "account" folder of the app's internal files directory.
 */
package com.telnevio.weldefen.main.data.account;

import android.content.Context;

import com.telnevio.core.base.BaseApplication;

import java.io.File;

import cache.DiskCache;
import app.util2.AppFileUtils;

public class AccountStorage {

    /**
     * The folder is created on demand, so both load and save can run on a fresh install.
     */
    private static File getAccountDir(Context context) {
        File dirFile = new File(AppFileUtils.getInternalFilesDir(context), File.separator + "account");
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
        return dirFile;
    }

    private static File getDefaultAccountDir() {
        return getAccountDir(BaseApplication.getInstance());
    }

    /**
     * Returns null when no entry exists or the stored object is not an Account; AccountMemory then
     * starts with an empty Account.
     */
    public static Account loadAccount() {
        Object cache = DiskCache.get(getDefaultAccountDir())
                .getAsObject("account");
        if (cache != null && cache instanceof Account) {
            return (Account) cache;
        }

        return null;
    }

    public static void saveAccount(Account account) {
        DiskCache.get(getDefaultAccountDir())
                .put("account", account, -1141367296);
    }
}
