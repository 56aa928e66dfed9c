package singletons

import appmeta.ManifestReader
import common.SharedHandle

/** Instances the SDK builds once and reuses (any area may add its own). */
object SingletonStore {
    @JvmField
    var sharedHandle: SharedHandle? = null

    @JvmField
    var manifestReader: ManifestReader? = null

    @JvmField
    var lifecycleNotifier: lifecycle.LifecycleNotifier? = null

    @JvmField
    var reportSnapshotProvider: ir.tapsell.mediation.ReportSnapshotProvider? = null
}
