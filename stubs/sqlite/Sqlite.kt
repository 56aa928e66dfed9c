// Stand-ins for androidx.sqlite's SupportSQLiteQuery and SupportSQLiteProgram (androidx is not served here).
package sqlite

interface SqlProgram {
    fun bindString(index: Int, value: String)
}

interface SqlQuery {
    fun getMessage(): String

    fun bindTo(program: SqlProgram)
}
