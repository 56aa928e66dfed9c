// Stand-in for androidx.sqlite's framework open helper (androidx is not on Maven Central): the settings its
// SQLiteOpenHelper is made from, on first use (SdkTaskLambda kind 14), and that helper.
package app.database

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

class SqliteHelperFactory(
    val context: Context,
    val name: String?,
    val callback: Callback,
    val useNoBackupDirectory: Boolean,
    val allowDataLossOnRecovery: Boolean
) {
    var writeAheadLoggingEnabled = false

    /** What the database does when it is created or its version changes. */
    abstract class Callback(val version: Int) {
        abstract fun onCreate(db: SQLiteDatabase)

        abstract fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int)
    }
}

/** Holds the database once it is open. */
class DatabaseReference {
    var database: SQLiteDatabase? = null
}

class DatabaseOpenHelper(
    context: Context,
    name: String?,
    private val reference: DatabaseReference,
    private val callback: SqliteHelperFactory.Callback,
    val allowDataLossOnRecovery: Boolean
) : SQLiteOpenHelper(context, name, null, callback.version) {
    override fun onCreate(db: SQLiteDatabase) = callback.onCreate(db)

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) = callback.onUpgrade(db, oldVersion, newVersion)

    override fun onOpen(db: SQLiteDatabase) {
        reference.database = db
    }
}
