// Stand-in for androidx.datastore's registry of open store files (androidx is not on Maven Central): the paths an
// active data store owns and the lock over them; SdkTaskLambda kind 3 frees a path when its store closes.
package app.datastore

object FileDataStore {
    @JvmField val activeFiles = LinkedHashSet<String>()
    @JvmField val activeFilesLock = Any()
}
