// Stand-in for Firebase's FirebaseApp (Firebase is not served here): a named app with its options.
package app.firebase

class FirebaseAppHandle(@JvmField val name: String?, @JvmField val options: Map<String, String?>) {
    @Volatile var deleted = false
    private var dataCollection = true

    fun checkNotDeleted() = check(!deleted) { "FirebaseApp was deleted" }

    fun isDataCollectionDefaultEnabled() = dataCollection

    companion object {
        /** The apps initialized in this process, by name. */
        @JvmField val apps = java.util.concurrent.ConcurrentHashMap<String, FirebaseAppHandle>()
    }
}
