// Stand-in for androidx.activity's result callback (not on Maven Central), as the fragment manager's permission
// request gets its result (a map of permission to granted).
package results

interface ResultCallback {
    fun deliverPermissionResult(bundle: Any?)
}
