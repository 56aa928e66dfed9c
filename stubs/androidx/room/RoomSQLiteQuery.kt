// Stand-in for Room's RoomSQLiteQuery (Room is not on Maven Central): an SQL query with its bound arguments.
package androidx.room

class RoomSQLiteQuery private constructor(val sql: String, argCount: Int) {
    val args = arrayOfNulls<String>(argCount)

    /** Binds [value] to the 1-based argument [index]. */
    fun b(index: Int, value: String) {
        args[index - 1] = value
    }

    /** Releases the query. */
    fun f() = Unit

    fun bindString(index: Int, value: String) = b(index, value)

    fun release() = f()

    companion object {
        @JvmStatic
        fun e(argCount: Int, sql: String) = RoomSQLiteQuery(sql, argCount)

        @JvmStatic
        fun acquire(argCount: Int, sql: String) = e(argCount, sql)
    }
}
