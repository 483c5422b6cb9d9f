/*
 * Implements EventDao on Room's runtime classes with hand-bound SQL: insert a row, read a page of
 * rows by id, and delete rows up to an id. Both writes run in their own transaction, and all three
 * methods refuse to run inside a suspending transaction. The insert adapter and the delete
 * statement are built once in the constructor and reused; the delete statement is acquired and
 * released around each call.
 */
package de.solvaren.tracker.impl.persistence.dao;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import de.solvaren.tracker.internal.persistence.entities.EventEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class EventDaoImpl implements EventDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<EventEntity> __insertionAdapterOfEventEntity;

  private final SharedSQLiteStatement __preparedStmtOfDeleteUpTo;

  public EventDaoImpl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfEventEntity = new EntityInsertionAdapter<EventEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // nullif(?, 0) turns an id of 0, the default of a new EventEntity, into NULL so that
        // SQLite assigns the next id; a nonzero id is inserted as given, and INSERT OR ABORT fails
        // on a duplicate. Example: a fresh entity is stored as 42 when 41 is the largest id used
        // so far.
        return "INSERT OR ABORT INTO `event` (`type`,`tracked_at_ms`,`payload`,`id`) VALUES (?,?,?,nullif(?, 0))";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final EventEntity entity) {
        // Indices follow the placeholders of createQuery, with the id last.
        statement.bindString(1, entity.getType());
        statement.bindLong(2, entity.getTrackedAtMs());
        statement.bindString(3, entity.getPayload());
        statement.bindLong(4, entity.getId());
      }
    };
    this.__preparedStmtOfDeleteUpTo = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM event WHERE id <= ?";
        return _query;
      }
    };
  }

  @Override
  public long insert(final EventEntity event) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the id of the new row; ids assigned this way increase, which getEventsAfter's
      // paging and deleteUpTo's cut-off rely on.
      final long _result = __insertionAdapterOfEventEntity.insertAndReturnId(event);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteUpTo(final long id) {
    __db.assertNotSuspendingTransaction();
    // The shared statement is reused across calls, so it is released in the outer finally even
    // when the update throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteUpTo.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, id);
    try {
      __db.beginTransaction();
      try {
        // Gives the number of rows removed, which is 0 when no id lies at or below the given one.
        final int _result = _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteUpTo.release(_stmt);
    }
  }

  @Override
  public List<EventEntity> getEventsAfter(final long afterId, final int limit) {
    final String _sql = "SELECT * FROM event WHERE id > ? ORDER BY id LIMIT ?";
    // A pooled query with two bind slots; it is released in the finally, after the cursor is
    // closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, afterId);
    _argIndex = 2;
    // The limit is bound as a long; in SQLite a negative LIMIT means no upper bound.
    _statement.bindLong(_argIndex, limit);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfTrackedAtMs = CursorUtil.getColumnIndexOrThrow(_cursor, "tracked_at_ms");
      final int _cursorIndexOfPayload = CursorUtil.getColumnIndexOrThrow(_cursor, "payload");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final List<EventEntity> _result = new ArrayList<EventEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final EventEntity _item;
        final String _tmpType = _cursor.getString(_cursorIndexOfType);
        final long _tmpTrackedAtMs = _cursor.getLong(_cursorIndexOfTrackedAtMs);
        final String _tmpPayload = _cursor.getString(_cursorIndexOfPayload);
        // The id is not a constructor parameter of EventEntity, so it is set after construction
        // from its own column.
        _item = new EventEntity(_tmpType, _tmpTrackedAtMs, _tmpPayload);
        final long _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
