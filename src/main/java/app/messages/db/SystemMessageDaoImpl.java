/*
 * Implements the message DAO against a Room database by binding each SQL statement's parameters by
 * hand and mapping cursor rows back into SystemMessage objects. Insertion and the read-flag update
 * each run inside their own transaction. The older-message query reads its rows in a single cursor
 * pass. The constructor builds insert, delete and update adapters plus a shared read-flag
 * statement, all tied to the same database. Each public method asserts it is not inside a
 * suspending transaction before it touches the database.
 */
package app.messages.db;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.telnevio.weldefen.main.data.db.SystemMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class SystemMessageDaoImpl implements SystemMessageDao {
  // Database that owns every adapter and statement below; all transactions begin and end on it.
  private final RoomDatabase __db;

  // Its query's column order fixes bind positions 1 to 10 used by its bind method.
  private final EntityInsertionAdapter<SystemMessage> __insertionAdapterOfSystemMessage;

  private final EntityDeletionOrUpdateAdapter<SystemMessage> __deletionAdapterOfSystemMessage;

  private final EntityDeletionOrUpdateAdapter<SystemMessage> __updateAdapterOfSystemMessage;

  private final SharedSQLiteStatement __preparedStmtOfUpdateReadStatus;

  public SystemMessageDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSystemMessage = new EntityInsertionAdapter<SystemMessage>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR IGNORE turns a row that conflicts with an existing one into a no-op instead of
        // an error.
        return "INSERT OR IGNORE INTO `msg_center` (`id`,`type`,`title`,`content`,`icon`,`img_url`,`time`,`conference_uri`,`read`,`ext`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SystemMessage value) {
        // Nullable string columns bind SQL NULL explicitly; time and read are primitives and bind
        // as integers.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getType() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getType());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTitle());
        }
        if (value.getContent() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getContent());
        }
        if (value.getIcon() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getIcon());
        }
        if (value.getImgUrl() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getImgUrl());
        }
        stmt.bindLong(7, value.getTimeMillis());
        if (value.getConferenceUri() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getConferenceUri());
        }
        stmt.bindLong(9, value.getRead());
        if (value.getExtStr() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getExtStr());
        }
      }
    };
    // Deletes by id, so only the id is bound.
    this.__deletionAdapterOfSystemMessage = new EntityDeletionOrUpdateAdapter<SystemMessage>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `msg_center` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SystemMessage value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
      }
    };
    this.__updateAdapterOfSystemMessage = new EntityDeletionOrUpdateAdapter<SystemMessage>(__db) {
      @Override
      public String createQuery() {
        // UPDATE OR ABORT fails the statement on a constraint conflict; id is both assigned and
        // used as the WHERE key.
        return "UPDATE OR ABORT `msg_center` SET `id` = ?,`type` = ?,`title` = ?,`content` = ?,`icon` = ?,`img_url` = ?,`time` = ?,`conference_uri` = ?,`read` = ?,`ext` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SystemMessage value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getType() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getType());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTitle());
        }
        if (value.getContent() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getContent());
        }
        if (value.getIcon() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getIcon());
        }
        if (value.getImgUrl() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getImgUrl());
        }
        stmt.bindLong(7, value.getTimeMillis());
        if (value.getConferenceUri() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getConferenceUri());
        }
        stmt.bindLong(9, value.getRead());
        if (value.getExtStr() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getExtStr());
        }
        // Position 11 is the WHERE id, bound from the same value as position 1, so the row is
        // matched by its own key.
        if (value.getId() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getId());
        }
      }
    };
    // One compiled statement shared across calls; each call must acquire it and release it when
    // done.
    this.__preparedStmtOfUpdateReadStatus = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "update msg_center set read=? where id=?";
        return _query;
      }
    };
  }

  @Override
  public List<Long> insertMessages(List<SystemMessage> newMessages) {
    // Room rejects this blocking call when it runs inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    // A single transaction makes the whole batch commit together or not at all.
    __db.beginTransaction();
    try {
      // Ids come back in input order, with -1 for rows skipped by IGNORE.
      List<Long> _result = __insertionAdapterOfSystemMessage.insertAndReturnIdsList(newMessages);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // If setTransactionSuccessful was not reached, endTransaction rolls back, so an exception
      // during insert discards the whole batch.
      __db.endTransaction();
    }
  }

  @Override
  public List<SystemMessage> loadOlderMessages(int count, long oldestMsgTime) {
    // Placeholders are ordered time first, then limit, which is the reverse of the method's
    // parameters.
    final String _sql = "select * from msg_center where time< ? order by time desc limit ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // Example: count 20 and oldestMsgTime 5000 bind ?1=5000 and ?2=20, returning at most 20 rows
    // with time below 5000, newest first.
    _statement.bindLong(_argIndex, oldestMsgTime);
    _argIndex = 2;
    _statement.bindLong(_argIndex, count);
    __db.assertNotSuspendingTransaction();
    // Plain query outside a transaction with no cancellation signal; the false flag skips Room's
    // cursor copying.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are resolved once by name; a missing column throws instead of reading the
      // wrong field.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
      final int _cursorIndexOfImgUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "img_url");
      final int _cursorIndexOfTimeMillis = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final int _cursorIndexOfConferenceUri = CursorUtil.getColumnIndexOrThrow(_cursor, "conference_uri");
      final int _cursorIndexOfRead = CursorUtil.getColumnIndexOrThrow(_cursor, "read");
      final int _cursorIndexOfExtStr = CursorUtil.getColumnIndexOrThrow(_cursor, "ext");
      final List<SystemMessage> _result = new ArrayList<SystemMessage>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final SystemMessage _item;
        _item = new SystemMessage();
        final String _tmpId;
        // Each nullable text column is checked with isNull, so SQL NULL becomes a Java null.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        _item.setId(_tmpId);
        final String _tmpType;
        if (_cursor.isNull(_cursorIndexOfType)) {
          _tmpType = null;
        } else {
          _tmpType = _cursor.getString(_cursorIndexOfType);
        }
        _item.setType(_tmpType);
        final String _tmpTitle;
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        }
        _item.setTitle(_tmpTitle);
        final String _tmpContent;
        if (_cursor.isNull(_cursorIndexOfContent)) {
          _tmpContent = null;
        } else {
          _tmpContent = _cursor.getString(_cursorIndexOfContent);
        }
        _item.setContent(_tmpContent);
        final String _tmpIcon;
        if (_cursor.isNull(_cursorIndexOfIcon)) {
          _tmpIcon = null;
        } else {
          _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
        }
        _item.setIcon(_tmpIcon);
        final String _tmpImgUrl;
        if (_cursor.isNull(_cursorIndexOfImgUrl)) {
          _tmpImgUrl = null;
        } else {
          _tmpImgUrl = _cursor.getString(_cursorIndexOfImgUrl);
        }
        _item.setImgUrl(_tmpImgUrl);
        // time and read go straight to primitive setters without a null check.
        _item.setTimeMillis(_cursor.getLong(_cursorIndexOfTimeMillis));
        final String _tmpConferenceUri;
        if (_cursor.isNull(_cursorIndexOfConferenceUri)) {
          _tmpConferenceUri = null;
        } else {
          _tmpConferenceUri = _cursor.getString(_cursorIndexOfConferenceUri);
        }
        _item.setConferenceUri(_tmpConferenceUri);
        _item.setRead(_cursor.getInt(_cursorIndexOfRead));
        final String _tmpExtStr;
        if (_cursor.isNull(_cursorIndexOfExtStr)) {
          _tmpExtStr = null;
        } else {
          _tmpExtStr = _cursor.getString(_cursorIndexOfExtStr);
        }
        _item.setExtStr(_tmpExtStr);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query statement released even when mapping throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void updateReadStatus(String messageId, int read) {
    __db.assertNotSuspendingTransaction();
    // Takes the shared compiled statement, which is returned through release in the finally block.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateReadStatus.acquire();
    int _argIndex = 1;
    // SQL order is read first, then id, which is the reverse of the method's parameters.
    _stmt.bindLong(_argIndex, read);
    _argIndex = 2;
    // A null id binds NULL, and because id=NULL is never true in SQL, no row changes.
    if (messageId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, messageId);
    }
    __db.beginTransaction();
    try {
      // Runs inside a transaction, so the change commits only once setTransactionSuccessful has
      // run.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released after the transaction ends, so the next call can reuse the shared statement.
      __preparedStmtOfUpdateReadStatus.release(_stmt);
    }
  }

  // No type converters are needed because every column maps to a string, long or int.
  public static List<Class<?>> requiredConverters() {
    return Collections.emptyList();
  }
}
