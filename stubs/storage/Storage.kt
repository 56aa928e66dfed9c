// Stand-ins for two outside storage pieces (neither is on Maven Central): the Metrix analytics SDK's sent-message
// event, and Google DataTransport's event database ("com.google.android.datatransport.events").
package storage

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/** Tells that the message [id] has reached the Metrix server. */
class MessageSentEvent(@JvmField val id: String)

/** DataTransport's SQLite database of events waiting for upload. */
class EventDatabase(context: Context, version: Int, name: String) : SQLiteOpenHelper(context, name, null, version) {
    override fun onCreate(db: SQLiteDatabase) =
        db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY, backend_name TEXT NOT NULL, timestamp_ms INTEGER NOT NULL, payload BLOB NOT NULL)")

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        db.execSQL("DROP TABLE IF EXISTS events")
        onCreate(db)
    }

    companion object {
        const val SCHEMA_VERSION = 1
    }
}

/** Firebase's SharedPreferencesQueue: items stored under [key], each followed by [separator]. */
class PreferenceQueue(@JvmField val preferences: Any, @JvmField val key: Any, @JvmField val separator: Any) {
    @JvmField val items = java.util.ArrayDeque<String>()
}
