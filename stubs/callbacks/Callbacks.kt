// Stand-in for the reply side of a Pigeon-generated Flutter plugin API (Flutter plugins are not served here): the value
// a host call answers and the callback that gets it or the failure.
package callbacks

/** A host call's answer. */
interface Response

interface ResultCallback {
    fun onMessageReply(value: Any?)

    fun onError(error: Exception)
}

/** A success callback. */
typealias SuccessAction = (Any?) -> Unit

/** SQLite's open-helper callback (stand-in in stubs/app/database). */
typealias DatabaseCallback = app.database.SqliteHelperFactory.Callback
