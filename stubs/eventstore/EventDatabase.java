// Stand-in for an event transport's SQLite event store (not served under this name): events, their metadata and loss counts.
package eventstore;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import metrics.LossReason;
import transport.EventRecord;
import transport.TransportTarget;

public class EventDatabase {
    private final SQLiteDatabase database;
    public final StoreConfig config;

    public EventDatabase(SQLiteDatabase database, StoreConfig config) {
        this.database = database;
        this.config = config;
        database.execSQL("CREATE TABLE IF NOT EXISTS events (_id INTEGER PRIMARY KEY, backend_name TEXT NOT NULL, priority INTEGER NOT NULL, "
                + "extras TEXT, payload TEXT, timestamp_ms INTEGER)");
        database.execSQL("CREATE TABLE IF NOT EXISTS event_metadata (_id INTEGER PRIMARY KEY, event_id INTEGER NOT NULL, name TEXT NOT NULL, value TEXT)");
        createDropTable(database);
    }

    /** The table of dropped-event counts by log source and reason, which LogStore shares. */
    static void createDropTable(SQLiteDatabase database) {
        database.execSQL("CREATE TABLE IF NOT EXISTS log_event_dropped (log_source TEXT NOT NULL, reason TEXT NOT NULL, "
                + "events_dropped_count INTEGER NOT NULL, PRIMARY KEY (log_source, reason))");
    }

    /** Adds count to the events of logSource dropped for reason. */
    static void addDropped(SQLiteDatabase database, long count, String reason, String logSource) {
        Object[] arguments = {count, logSource, reason};
        database.execSQL("UPDATE log_event_dropped SET events_dropped_count = events_dropped_count + ? WHERE log_source = ? AND reason = ?", arguments);
        database.execSQL("INSERT OR IGNORE INTO log_event_dropped (events_dropped_count, log_source, reason) VALUES (?, ?, ?)", arguments);
    }

    /** "(1,2,3)" for the ids 1, 2 and 3. */
    public static String inClause(Iterable ids) {
        StringBuilder clause = new StringBuilder("(");
        for (Iterator iterator = ids.iterator(); iterator.hasNext(); ) {
            clause.append(iterator.next());
            if (iterator.hasNext()) {
                clause.append(',');
            }
        }
        return clause.append(')').toString();
    }

    public SQLiteDatabase getDatabase() {
        return database;
    }

    /** Adds count to the events lost for logSource and reason. */
    public void recordLoss(long count, LossReason reason, String logSource) {
        addDropped(database, count, reason.name(), logSource);
    }

    /** Up to limit events of target (backend, priority and extras), oldest first. */
    public ArrayList loadEvents(SQLiteDatabase database, TransportTarget target, int limit) {
        ArrayList<StoredEvent> events = new ArrayList<>();
        String extras = target.extras == null ? null : Base64.encodeToString(target.extras, Base64.NO_WRAP);
        String selection = "backend_name = ? AND priority = ? AND " + (extras == null ? "extras IS NULL" : "extras = ?");
        String[] arguments = extras == null ? new String[]{target.backendName, String.valueOf(target.priority.ordinal())}
                : new String[]{target.backendName, String.valueOf(target.priority.ordinal()), extras};
        try (Cursor cursor = database.query("events", new String[]{"_id", "payload"}, selection, arguments, null, null, "_id",
                String.valueOf(limit))) {
            while (cursor.moveToNext()) {
                // Each event here carries only its payload and an empty metadata map;
                // datatransport's SQLiteEventStore also reads the event's other columns and joins
                // its event_metadata rows.
                events.add(new StoredEvent(cursor.getLong(0), target, new EventRecord(cursor.getString(1), new HashMap<>())));
            }
        }
        return events;
    }
}
