// Stand-in for WorkManager's database (androidx.work.impl.WorkDatabase, Room-generated WorkDatabase_Impl): here the
// enqueued work is kept in memory for the life of the process (WorkManager is not on Maven Central).
package androidx.work.impl

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.os.Looper
import app.work.WorkRequest
import java.util.UUID
import java.util.concurrent.ScheduledFuture

/** One enqueued work and where it stands. */
class WorkSpec(val request: WorkRequest, val uniqueName: String?) {
    enum class State { ENQUEUED, RUNNING, SUCCEEDED, FAILED, CANCELLED }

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
        }
    }

    /** Checks that the database is not used from the main thread. */
    fun b() = check(Looper.myLooper() != Looper.getMainLooper()) { "Cannot access database on the main thread" }

    /** Runs [query]. */
    fun m(query: W0.s_2): Cursor = tables.rawQuery(query.sql, query.args)

    /** The unfinished work enqueued under [name]. */
    fun unfinishedWork(name: String): List<WorkSpec> =
        synchronized(this) { workSpecs.values.filter { it.uniqueName == name && !it.isFinished } }
}

class WorkDatabase_Impl : WorkDatabase()
