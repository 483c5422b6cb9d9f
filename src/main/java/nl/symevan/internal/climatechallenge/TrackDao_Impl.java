/*
 * Implements TrackDao on a RoomDatabase. Each suspend method hands a Callable to
 * CoroutinesRoom.execute, which runs it off the caller's thread and resumes the continuation with
 * its result. Writes go through one insertion adapter and two shared prepared statements, built
 * once in the constructor and reused across calls, and each write runs inside its own transaction.
 * Reads turn cursor rows into Track objects through a static converter, and the static
 * transit-mode converters are also used by TrackDetailsDao_Impl, so both DAOs agree on how a mode
 * is stored.
 */
package nl.symevan.internal.climatechallenge;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.annotation.NonNull;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import nl.symevan.climatechange.tracking.database.datatypes.TransitMode;
import nl.symevan.climatechange.tracking.database.entities.Track;

@SuppressWarnings({"unchecked", "deprecation"})
public final class TrackDao_Impl implements TrackDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Track> __insertionAdapterOfTrack;

  // Each shared statement is compiled once and handed out by acquire; release gives it back so the
  // next call can reuse it.
  private final SharedSQLiteStatement __preparedStmtOfEndTrack;

  private final SharedSQLiteStatement __preparedStmtOfDelete;

  public TrackDao_Impl(@NonNull RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTrack = new EntityInsertionAdapter<Track>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so a Track whose id is 0 gets its id from
        // SQLite, while a non-zero id is stored as given; OR ABORT makes a clashing id fail the
        // insert with an exception.
        return "INSERT OR ABORT INTO `track` (`track_id`,`track_transit_mode`,`track_start_time`,`track_end_time`,`track_upload_timestamp`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement, @NonNull final Track entity) {
        // Indexes 1 to 5 follow the column list above; end and upload timestamp are bound as NULL
        // when absent, so an open track stores a NULL end.
        statement.bindLong(1, entity.getId());
        statement.bindString(2, __TransitMode_enumToString(entity.getTransitMode()));
        statement.bindLong(3, entity.getStart());
        if (entity.getEnd() == null) {
          statement.bindNull(4);
        } else {
          statement.bindLong(4, entity.getEnd());
        }
        if (entity.getUploadTimestamp() == null) {
          statement.bindNull(5);
        } else {
          statement.bindLong(5, entity.getUploadTimestamp());
        }
      }
    };
    this.__preparedStmtOfEndTrack = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        return "UPDATE track SET track_end_time = ? WHERE track_id = ?";
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        return "DELETE FROM track WHERE track_id = ?";
      }
    };
  }

  @Override
  public Object insert(final Track track, final Continuation<? super Long> $completion) {
    // true runs the Callable in Room's transaction context; insertAndReturnId yields the new row
    // id, which TrackingController keeps as the open track's id.
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      @NonNull
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          final Long _result = __insertionAdapterOfTrack.insertAndReturnId(track);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object endTrack(final long trackId, final long end, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // Parameters follow the SQL order, end first and track id second; an id with no row
        // updates nothing and raises no error.
        final SupportSQLiteStatement _stmt = __preparedStmtOfEndTrack.acquire();
        _stmt.bindLong(1, end);
        _stmt.bindLong(2, trackId);
        try {
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          // Released even when the update throws, so a failed call does not keep the shared
          // statement.
          __preparedStmtOfEndTrack.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object delete(final long trackId, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // Removes only the track row; TrackingController deletes the track's distances and points
        // first, in the same transaction.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
        _stmt.bindLong(1, trackId);
        try {
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfDelete.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object getActiveTrack(final Continuation<? super Track> $completion) {
    final String _sql = "SELECT * FROM track WHERE track_end_time IS NULL ORDER BY track_start_time DESC LIMIT 1";
    // A one-shot query with no arguments, released in the finally below after its single read.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The signal lets a cancelled coroutine abort the running query.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Track>() {
      @Override
      public Track call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // No row means no open track, so the result is null; with ORDER BY start DESC and LIMIT
          // 1 the newest open track wins, e.g. open tracks starting at 100 and 200 give the one at
          // 200.
          return _cursor.moveToFirst() ? __entityCursorConverter_Track(_cursor) : null;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  /** Reads the track at the cursor's row; DistanceDao_Impl reads its tracks through it too. */
  static Track __entityCursorConverter_Track(@NonNull final Cursor _cursor) {
    // Columns are looked up by name, so the order of SELECT * does not matter; a missing column
    // throws.
    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "track_id");
    final int _cursorIndexOfTransitMode = CursorUtil.getColumnIndexOrThrow(_cursor, "track_transit_mode");
    final int _cursorIndexOfStart = CursorUtil.getColumnIndexOrThrow(_cursor, "track_start_time");
    final int _cursorIndexOfEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "track_end_time");
    final int _cursorIndexOfUploadTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "track_upload_timestamp");
    // isNull is checked first so a NULL end or upload timestamp becomes null, not a number.
    final Long _tmpEnd = _cursor.isNull(_cursorIndexOfEnd) ? null : _cursor.getLong(_cursorIndexOfEnd);
    final Long _tmpUploadTimestamp = _cursor.isNull(_cursorIndexOfUploadTimestamp) ? null : _cursor.getLong(_cursorIndexOfUploadTimestamp);
    return new Track(_cursor.getLong(_cursorIndexOfId),
        __TransitMode_stringToEnum(_cursor.getString(_cursorIndexOfTransitMode)),
        _cursor.getLong(_cursorIndexOfStart), _tmpEnd, _tmpUploadTimestamp);
  }

  @NonNull
  static String __TransitMode_enumToString(@NonNull final TransitMode _value) {
    // The stored text is the constant's own name, e.g. walking becomes "walking"; any other
    // constant reaches the default branch and throws.
    switch (_value) {
      case unknown: return "unknown";
      case walking: return "walking";
      case cycling: return "cycling";
      case car: return "car";
      default: throw new IllegalArgumentException("Can't convert enum to string, unknown enum value: " + _value);
    }
  }

  @NonNull
  static TransitMode __TransitMode_stringToEnum(@NonNull final String _value) {
    // The match is exact and case-sensitive: a row holding any other text, e.g. "Car", makes the
    // read throw IllegalArgumentException.
    switch (_value) {
      case "unknown": return TransitMode.unknown;
      case "walking": return TransitMode.walking;
      case "cycling": return TransitMode.cycling;
      case "car": return TransitMode.car;
      default: throw new IllegalArgumentException("Can't convert value to enum, unknown value: " + _value);
    }
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
