/*
 * Opens one Room database per process for the msg_center table and puts its file in a folder
 * chosen by the debug environment and the signed-in account. getInstance builds it lazily under
 * the class lock and keeps it until releaseInstance closes and clears it, so the path is fixed
 * when the database is first opened.
 */
package com.telnevio.weldefen.main.data.db;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.telnevio.core.base.BaseApplication;
import com.telnevio.weldefen.main.data.account.AccountMemory;

import app.messages.db.SystemMessageDao;

import debug.config.DebugConfig;

import java.io.File;

import app.util2.FileLogger;

@Database(entities = {SystemMessage.class}, version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {

    // Marked volatile so that the unlocked null check in getInstance sees a fully built instance
    // published by another thread.
    private static volatile AppDatabase instance;

    public static AppDatabase getInstance() {

        if (instance == null) {
            synchronized (AppDatabase.class) {
                // This second check inside the lock stops two threads that both passed the outer
                // check from building two databases.
                if (instance == null) {

                    String openedDBName = buildDatabasePath();

                    FileLogger.warn("AppDatabase", "getInstance() | openedDBName=" + openedDBName);

                    // An absolute path is passed as the name, so the file is opened at that path.
                    instance = Room.databaseBuilder(BaseApplication.getInstance(), AppDatabase.class, openedDBName).build();

                }
            }
        }
        return instance;
    }

    public abstract SystemMessageDao systemMessageDao();

    /**
     * 创建数据库路径
     * 注：不同环境/不同登陆用户 使用不同的数据库
     */
    private static String buildDatabasePath() {

        final String ENV_DIR = "env_" + DebugConfig.getEnv();
        final String APP_DIR = AccountMemory.getInstance().isEmailLoggedIn() ? AccountMemory.getInstance().getCode() : "not_logged_in"; // 未登录则统一记录“not_logged_in”
        final String DB_NAME = "tmt-database.db";

        // For env value E and account code C this gives <filesDir>/env_E/C/tmt-database.db;
        // without an email login, C becomes not_logged_in.
        String buildPath = BaseApplication.getInstance().getFilesDir().getAbsolutePath() + File.separator + ENV_DIR + File.separator + APP_DIR;

        File file = new File(buildPath);
        if (!file.exists()) {
            file.mkdirs();
        }

        return buildPath + File.separator + DB_NAME;
    }

    // This closes and drops the current instance. The next getInstance call opens the file for whichever
    // account is current then.
    public static void releaseInstance() {
        FileLogger.debug("AppDatabase", "releaseInstance");

        synchronized (AppDatabase.class) {
            if (instance != null) {
                instance.close();
            }
            instance = null;
        }
    }

}
