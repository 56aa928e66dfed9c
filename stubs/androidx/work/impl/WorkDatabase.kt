// Stand-in for WorkManager's database (androidx.work.impl.WorkDatabase, Room-generated WorkDatabase_Impl): here the
// enqueued work is kept in memory for the life of the process (WorkManager is not on Maven Central); its queries read
// the workspec and workname tables, which mirror it.
package androidx.work.impl

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.os.Looper
import androidx.room.RoomSQLiteQuery
import app.work.WorkRequest
import java.util.UUID
import java.util.concurrent.ScheduledFuture

/** One enqueued work and where it stands. */
class WorkSpec(val request: WorkRequest, val uniqueName: String?) {
    /** [code]: the value WorkManager stores in the workspec table's "state" column. */
    enum class State(val code: Int) { ENQUEUED(0), RUNNING(1), SUCCEEDED(2), FAILED(3), CANCELLED(5) }

    @Volatile var state = State.ENQUEUED
    @Volatile var runAttemptCount = 0
    /** Handed to a scheduler already. */
    @Volatile var scheduled = false
    /** Its next run, while one is pending. */
    @Volatile var pendingRun: ScheduledFuture<*>? = null

    val isFinished: Boolean get() = state >= State.SUCCEEDED
}

abstract class WorkDatabase {
    /** Every work enqueued, by id. Read and written inside [o]. */
    val workSpecs = LinkedHashMap<UUID, WorkSpec>()

    /** Runs [body] as one transaction. */
    fun o(body: Runnable) = synchronized(this) { body.run() }

    /** The tables queries may read (the stand-in enqueues no chained work, so "dependency" stays empty). */
    private val tables by lazy {
        SQLiteDatabase.create(null).apply {
            execSQL("CREATE TABLE dependency (work_spec_id TEXT NOT NULL, prerequisite_id TEXT NOT NULL)")
            execSQL("CREATE TABLE workspec (id TEXT PRIMARY KEY, state INTEGER NOT NULL)")
            execSQL("CREATE TABLE workname (name TEXT NOT NULL, work_spec_id TEXT NOT NULL)")
        }
    }

    /** The WorkSpec DAO: its queries run on [database]. */
    class WorkSpecDao(@JvmField val database: WorkDatabase)

    fun u() = WorkSpecDao(this)

    /** Checks that the database is not used from the main thread. */
    fun b() = check(Looper.myLooper() != Looper.getMainLooper()) { "Cannot access database on the main thread" }

    /** Runs [query]. */
    fun m(query: RoomSQLiteQuery): Cursor = synchronized(this) {
        // The tables mirror the work enqueued.
        tables.execSQL("DELETE FROM workspec")
        tables.execSQL("DELETE FROM workname")
        for (spec in workSpecs.values) {
            tables.execSQL("INSERT INTO workspec (id, state) VALUES (?, ?)", arrayOf(spec.request.id.toString(), spec.state.code))
            spec.uniqueName?.let { tables.execSQL("INSERT INTO workname (name, work_spec_id) VALUES (?, ?)", arrayOf(it, spec.request.id.toString())) }
        }
        tables.rawQuery(query.sql, query.args)
    }

    /** The unfinished work enqueued under [name]. */
    fun unfinishedWork(name: String): List<WorkSpec> =
        synchronized(this) { workSpecs.values.filter { it.uniqueName == name && !it.isFinished } }
}

class WorkDatabase_Impl : WorkDatabase()
