/*
 * Implements TrackDetailsDao with Room flows. Each method binds its query once and passes a
 * Callable to CoroutinesRoom.createFlow, which runs it again whenever Room reports a change to the
 * listed table and emits the new result. The statement lives as long as the Callable, so it is
 * released in finalize rather than after each read. __readTrackDetails turns track_details rows
 * into TrackDetails and reuses TrackDao_Impl's transit-mode parser.
 */
package nl.symevan.internal.climatechallenge;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.CoroutinesRoom;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlinx.coroutines.flow.Flow;
import nl.symevan.climatechange.tracking.database.entities.TrackDetails;

@SuppressWarnings({"unchecked", "deprecation"})
public final class TrackDetailsDao_Impl implements TrackDetailsDao {
  private final RoomDatabase __db;

  public TrackDetailsDao_Impl(@NonNull RoomDatabase __db) {
    this.__db = __db;
  }

  @Override
  public Flow<Boolean> isTrackingActive() {
    final String _sql = "SELECT EXISTS(SELECT 1 FROM track WHERE track_end_time IS NULL)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Observes the track table, so starting or ending a track runs the check again.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"track"}, new Callable<Boolean>() {
      @Override
      @NonNull
      public Boolean call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // EXISTS yields one row holding 0 or 1; 1 becomes true, and an empty cursor reads as
          // false.
          return _cursor.moveToFirst() && _cursor.getInt(0) != 0;
        } finally {
          _cursor.close();
        }
      }

      // The query runs again on every change, so the statement is released only once the Callable
      // is garbage collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Flow<TrackDetails> getDetails(final long trackId) {
    final String _sql = "SELECT * FROM track_details WHERE track_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // The track id is bound once here and reused on every re-run of the query.
    _statement.bindLong(1, trackId);
    return CoroutinesRoom.createFlow(__db, false, new String[] {"track_details"}, new Callable<TrackDetails>() {
      @Override
      public TrackDetails call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<TrackDetails> _result = __readTrackDetails(_cursor);
          // No row for the id gives null, which TrackingController filters out; several rows give
          // the first.
          return _result.isEmpty() ? null : _result.get(0);
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /** Reads the rows of the track_details view; a track without points has no stats (NULL). */
  @NonNull
  static List<TrackDetails> __readTrackDetails(@NonNull final Cursor _cursor) {
    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "track_id");
    final int _cursorIndexOfTransitMode = CursorUtil.getColumnIndexOrThrow(_cursor, "track_transit_mode");
    final int _cursorIndexOfStart = CursorUtil.getColumnIndexOrThrow(_cursor, "track_start_time");
    final int _cursorIndexOfEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "track_end_time");
    final int _cursorIndexOfUploadTimestampInternal = CursorUtil.getColumnIndexOrThrow(_cursor, "track_upload_timestamp");
    final int _cursorIndexOfPointCount = CursorUtil.getColumnIndexOrThrow(_cursor, "track_point_count");
    final int _cursorIndexOfTotalDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "track_total_distance");
    final int _cursorIndexOfAverageSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "track_average_speed");
    // The cursor starts before its first row, so moveToNext visits every row; getCount sizes the
    // list.
    final List<TrackDetails> _result = new ArrayList<TrackDetails>(_cursor.getCount());
    while (_cursor.moveToNext()) {
      // Only end and upload timestamp are checked for NULL; point count, distance and speed are
      // read straight into primitives.
      final Long _tmpEnd = _cursor.isNull(_cursorIndexOfEnd) ? null : _cursor.getLong(_cursorIndexOfEnd);
      final Long _tmpUploadTimestampInternal = _cursor.isNull(_cursorIndexOfUploadTimestampInternal) ? null : _cursor.getLong(_cursorIndexOfUploadTimestampInternal);
      _result.add(new TrackDetails(_cursor.getLong(_cursorIndexOfId),
          TrackDao_Impl.__TransitMode_stringToEnum(_cursor.getString(_cursorIndexOfTransitMode)),
          _cursor.getLong(_cursorIndexOfStart), _tmpEnd, _tmpUploadTimestampInternal,
          _cursor.getInt(_cursorIndexOfPointCount), _cursor.getFloat(_cursorIndexOfTotalDistance),
          _cursor.getFloat(_cursorIndexOfAverageSpeed)));
    }
    return _result;
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
