// Stand-in for an event transport's SQLite store (not served under this name): events, drop counts and the last metrics upload.
package eventstore;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import app.dispatch.LogQueryCallback;
import items.ItemHandle;
import logmodel.DropReason;
import policy.LimitPolicy;

public class LogStore {
    private final SQLiteDatabase database;
    public final Clock clock;
    public final Config config;

    public LogStore(SQLiteDatabase database, Clock clock, long maxEventAgeMs) {
        this.database = database;
        this.clock = clock;
        this.config = new Config(maxEventAgeMs);
        database.execSQL("CREATE TABLE IF NOT EXISTS events (_id INTEGER PRIMARY KEY, transport_name TEXT NOT NULL, timestamp_ms INTEGER NOT NULL, payload TEXT)");
        EventDatabase.createDropTable(database);
        database.execSQL("CREATE TABLE IF NOT EXISTS global_log_event_state (last_metrics_upload_ms INTEGER NOT NULL)");
        if (android.database.DatabaseUtils.queryNumEntries(database, "global_log_event_state") == 0) {
            ContentValues state = new ContentValues();
            state.put("last_metrics_upload_ms", clock.getTime());
            database.insert("global_log_event_state", null, state);
        }
    }

    public SQLiteDatabase getDatabase() {
        return database;
    }

    /** The callback's result from cursor, which is closed afterwards. */
    public static Object readCursor(Cursor cursor, LogQueryCallback callback) {
        try {
            return callback.apply(cursor);
        } finally {
            cursor.close();
        }
    }

    /** Adds count to the events of logSource dropped for reason. */
    public void recordDropped(int count, DropReason reason, String logSource) {
        EventDatabase.addDropped(database, count, reason.name(), logSource);
    }

    /** The transports that have stored events, at most policy.limit of them. */
    public Iterable<ItemHandle> listContexts(LimitPolicy policy) {
        List<ItemHandle> contexts = new ArrayList<>();
        try (Cursor cursor = database.rawQuery("SELECT DISTINCT transport_name FROM events ORDER BY transport_name LIMIT ?",
                new String[]{String.valueOf(policy.limit)})) {
            while (cursor.moveToNext()) {
                contexts.add(new ItemHandle(cursor.getString(0)));
            }
        }
        return contexts;
    }

    public static final class Config {
        public final long maxEventAgeMs;

        Config(long maxEventAgeMs) {
            this.maxEventAgeMs = maxEventAgeMs;
        }
    }
}
