/*
 * Turns a cursor over dropped-event rows into a LogDropResult keyed by log source, then by reason,
 * filling the map passed to the constructor rather than a copy.
 */
package app.dispatch;

import android.database.Cursor;

import java.util.HashMap;
import java.util.Map;

import eventstore.LogStore;
import logmodel.LogDropResult;

/** Reads log_event_dropped rows (log_source, reason, events_dropped_count) into dropped counts by source and reason. */
public class LogQueryCallback {
    private final Map<String, Map<String, Long>> dropped;

    public LogQueryCallback(LogStore store, HashMap dropped, Object resultBuilder, int kind) {
        this.dropped = dropped;
    }

    public LogDropResult apply(Cursor cursor) {
        while (cursor.moveToNext()) {
            // Columns 0, 1 and 2 are source, reason and count; a repeated source and reason pair
            // keeps the last row's count rather than summing.
            dropped.computeIfAbsent(cursor.getString(0), source -> new HashMap<>()).put(cursor.getString(1), cursor.getLong(2));
        }
        return new LogDropResult(dropped);
    }
}
