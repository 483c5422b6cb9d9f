/*
 * Stores and reads track points in Room for PointDao. insert and deletePointsForTrack run through
 * CoroutinesRoom.execute with a transaction opened inside their callables, and the delete reuses
 * one statement compiled in the constructor. Every read ends in __readPoints, which maps each
 * cursor row to a Point by column name; getPoints hands its SQL to __queryPoints. The one-shot
 * reads release their pooled query after one pass, while the getPointsForTrack flow keeps its
 * query until its callable is finalized.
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;
import nl.symevan.climatechange.tracking.database.entities.Point;

@SuppressWarnings({"unchecked", "deprecation"})
public final class PointDao_Impl implements PointDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Point> __insertionAdapterOfPoint;

  private final SharedSQLiteStatement __preparedStmtOfDeletePointsForTrack;

  public PointDao_Impl(@NonNull RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPoint = new EntityInsertionAdapter<Point>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // nullif turns a bound id of 0 into NULL while any other id is written as given; INSERT OR
        // ABORT makes a clash on an existing row throw rather than overwrite it.
        return "INSERT OR ABORT INTO `point` (`point_id`,`point_track_id`,`point_latitude`,`point_longitude`,`point_timestamp`,`point_altitude`,`point_speed`,`point_bearing`,`point_accuracy`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement, @NonNull final Point entity) {
        // Values are bound by position, so indexes 1 to 9 must stay in the order of the column
        // list in createQuery.
        statement.bindLong(1, entity.getId());
        statement.bindLong(2, entity.getTrackId());
        statement.bindDouble(3, entity.getLatitude());
        statement.bindDouble(4, entity.getLongitude());
        statement.bindLong(5, entity.getTimestamp());
        statement.bindDouble(6, entity.getAltitude());
        statement.bindDouble(7, entity.getSpeed());
        statement.bindDouble(8, entity.getBearing());
        statement.bindDouble(9, entity.getAccuracy());
      }
    };
    this.__preparedStmtOfDeletePointsForTrack = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        return "DELETE FROM point WHERE point_track_id = ?";
      }
    };
  }

  @Override
  public Object insert(final Point point, final Continuation<? super Long> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      @NonNull
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          // insertAndReturnId gives the new row's id, which the suspend insert hands back to its
          // caller as a Long.
          final Long _result = __insertionAdapterOfPoint.insertAndReturnId(point);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object deletePointsForTrack(final long trackId, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeletePointsForTrack.acquire();
        _stmt.bindLong(1, trackId);
        try {
          __db.beginTransaction();
          try {
            // Deletes every point of the track in one statement. deleteDistancesForTrack in
            // DistanceDao_Impl finds its rows through a subquery over this table, so it only
            // reaches a track's distances while these points still exist and has to run first.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfDeletePointsForTrack.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Flow<List<Point>> getPointsForTrack(final long trackId) {
    final String _sql = "SELECT * FROM point WHERE point_track_id = ? ORDER BY point_timestamp, point_id";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, trackId);
    // Re-runs on any change to the point table, writes for other tracks included, so a collector
    // can receive an equal list again.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"point"}, new Callable<List<Point>>() {
      @Override
      @NonNull
      public List<Point> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          return __readPoints(_cursor);
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Released only at finalize because each re-run of the flow reuses this bound query.
        _statement.release();
      }
    });
  }

  @Override
  public Object getPoints(final long trackId, final Continuation<? super List<Point>> $completion) {
    final String _sql = "SELECT * FROM point WHERE point_track_id = ? ORDER BY point_timestamp, point_id";
    // Shares the read with __queryPoints; the SQL must keep exactly one placeholder, the track id,
    // because that helper binds only index 1.
    return __queryPoints(_sql, trackId, $completion);
  }

  @Override
  public Object getLastPoint(final long trackId, final Continuation<? super Point> $completion) {
    // Newest point first, ties on point_timestamp broken by the larger point_id: of points
    // (timestamp 100, id 7) and (timestamp 100, id 9), id 9 is returned.
    final String _sql = "SELECT * FROM point WHERE point_track_id = ? ORDER BY point_timestamp DESC, point_id DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, trackId);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Point>() {
      @Override
      public Point call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<Point> _result = __readPoints(_cursor);
          // LIMIT 1 leaves at most one row, so an empty list means the track has no points and
          // null is returned.
          return _result.isEmpty() ? null : _result.get(0);
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Binds the track id to the only placeholder, runs the read with a cancellation signal so it can
  // stop with its coroutine, and returns the pooled query after one pass.
  private Object __queryPoints(final String _sql, final long trackId, final Continuation<? super List<Point>> $completion) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, trackId);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<Point>>() {
      @Override
      @NonNull
      public List<Point> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          return __readPoints(_cursor);
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  @NonNull
  private static List<Point> __readPoints(@NonNull final Cursor _cursor) {
    // getColumnIndexOrThrow looks each column up by name and throws if one is missing, so the
    // mapping holds whatever column order SELECT * returns.
    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "point_id");
    final int _cursorIndexOfTrackId = CursorUtil.getColumnIndexOrThrow(_cursor, "point_track_id");
    final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "point_latitude");
    final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "point_longitude");
    final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "point_timestamp");
    final int _cursorIndexOfAltitude = CursorUtil.getColumnIndexOrThrow(_cursor, "point_altitude");
    final int _cursorIndexOfSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "point_speed");
    final int _cursorIndexOfBearing = CursorUtil.getColumnIndexOrThrow(_cursor, "point_bearing");
    final int _cursorIndexOfAccuracy = CursorUtil.getColumnIndexOrThrow(_cursor, "point_accuracy");
    final List<Point> _result = new ArrayList<Point>(_cursor.getCount());
    while (_cursor.moveToNext()) {
      _result.add(new Point(_cursor.getLong(_cursorIndexOfId), _cursor.getLong(_cursorIndexOfTrackId),
          _cursor.getDouble(_cursorIndexOfLatitude), _cursor.getDouble(_cursorIndexOfLongitude),
          _cursor.getLong(_cursorIndexOfTimestamp), _cursor.getDouble(_cursorIndexOfAltitude),
          _cursor.getFloat(_cursorIndexOfSpeed), _cursor.getFloat(_cursorIndexOfBearing),
          _cursor.getFloat(_cursorIndexOfAccuracy)));
    }
    return _result;
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // None of these queries need a type converter, so the list is empty.
    return Collections.emptyList();
  }
}
