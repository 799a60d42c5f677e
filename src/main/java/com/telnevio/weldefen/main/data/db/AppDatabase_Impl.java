/*
 * Wires AppDatabase to SQLite through Room at schema version 1, with the single table msg_center.
 * createOpenHelper builds the open callback that creates, drops, opens and checks the schema.
 * createInvalidationTracker names the table whose writes notify observers, clearAllTables empties
 * it, and systemMessageDao hands out one shared DAO. Create, open and destructive-migration events
 * are passed on to every registered RoomDatabase.Callback.
 */
package com.telnevio.weldefen.main.data.db;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.messages.db.SystemMessageDao;
import app.messages.db.SystemMessageDaoImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Room implementation of AppDatabase (the class Room.databaseBuilder loads by name): one table,
 * msg_center, at version 1, served by SystemMessageDaoImpl.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {

  // Schema fingerprint that is written into room_master_table and handed to RoomOpenHelper, which
  // compares it with the stored one when the database opens; it has to change whenever the table
  // definitions change.
  private static final String IDENTITY_HASH = "f694cae5b87272bb614c4dd058cd744a";

  // volatile so that the double-checked creation in systemMessageDao makes a fully built DAO
  // visible to other threads.
  private volatile SystemMessageDao _systemMessageDao;

  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    // Delegate(1) carries the schema version, which RoomOpenHelper compares with the file's
    // version to choose between creating, migrating or recreating the database.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        // These columns must match onValidateSchema exactly: id is the text primary key, and time
        // and read are non-null integers.
        db.execSQL("CREATE TABLE IF NOT EXISTS `msg_center` (`id` TEXT NOT NULL, `type` TEXT, `title` TEXT, `content` TEXT, `icon` TEXT, `img_url` TEXT, `time` INTEGER NOT NULL, `conference_uri` TEXT, `read` INTEGER NOT NULL, `ext` TEXT, PRIMARY KEY(`id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps a single stored hash row, so recreating the tables overwrites
        // the old fingerprint instead of adding a second one.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '" + IDENTITY_HASH + "')");
      }

      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        // Only msg_center is dropped and room_master_table is kept; registered callbacks are then
        // told about the destructive migration.
        db.execSQL("DROP TABLE IF EXISTS `msg_center`");
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(@NonNull final SupportSQLiteDatabase db) {
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase db) {
        // The connection is stored before the invalidation tracker and the callbacks run, so both
        // work on the open database.
        mDatabase = db;
        internalInitInvalidationTracker(db);
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(@NonNull final SupportSQLiteDatabase db) {
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
      }

      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull final SupportSQLiteDatabase db) {
        final HashMap<String, TableInfo.Column> _columnsMsgCenter = new HashMap<String, TableInfo.Column>(10);
        // Arguments are the name, the SQL type, the not-null flag, the position in the primary key
        // (1 for id, 0 for every other column) and the default value.
        _columnsMsgCenter.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMsgCenter.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMsgCenter.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMsgCenter.put("content", new TableInfo.Column("content", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMsgCenter.put("icon", new TableInfo.Column("icon", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMsgCenter.put("img_url", new TableInfo.Column("img_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMsgCenter.put("time", new TableInfo.Column("time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMsgCenter.put("conference_uri", new TableInfo.Column("conference_uri", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMsgCenter.put("read", new TableInfo.Column("read", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMsgCenter.put("ext", new TableInfo.Column("ext", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMsgCenter = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMsgCenter = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMsgCenter = new TableInfo("msg_center", _columnsMsgCenter, _foreignKeysMsgCenter, _indicesMsgCenter);
        final TableInfo _existingMsgCenter = TableInfo.read(db, "msg_center");
        // On a mismatch the result is false and carries the expected and found table descriptions,
        // and Room then refuses to use a database of another shape.
        if (!_infoMsgCenter.equals(_existingMsgCenter)) {
          return new RoomOpenHelper.ValidationResult(false, "msg_center(com.telnevio.weldefen.main.data.db.SystemMessage).\n"
                  + " Expected:\n" + _infoMsgCenter + "\n"
                  + " Found:\n" + _existingMsgCenter);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, IDENTITY_HASH, IDENTITY_HASH);
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    return config.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only msg_center is tracked, so observable queries on it re-run after writes to that table.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "msg_center");
  }

  @Override
  public void clearAllTables() {
    // This must run off the main thread: rows are deleted inside a transaction, then the
    // write-ahead log is checkpointed and the file is vacuumed to shrink it.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `msg_center`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped while an outer transaction is
      // still open after endTransaction.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Tells Room which type converters SystemMessageDaoImpl needs.
    _typeConvertersMap.put(SystemMessageDao.class, SystemMessageDaoImpl.requiredConverters());
    return _typeConvertersMap;
  }

  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // Empty: this database declares no auto-migrations.
    return new HashSet<Class<? extends AutoMigrationSpec>>();
  }

  @Override
  @NonNull
  public List<Migration> getAutoMigrations(@NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    return new ArrayList<Migration>();
  }

  @Override
  public SystemMessageDao systemMessageDao() {
    // The first check takes no lock; the synchronized block below makes two threads that race on
    // the first call share one instance.
    if (_systemMessageDao != null) {
      return _systemMessageDao;
    } else {
      synchronized (this) {
        if (_systemMessageDao == null) {
          _systemMessageDao = new SystemMessageDaoImpl(this);
        }
        return _systemMessageDao;
      }
    }
  }
}
