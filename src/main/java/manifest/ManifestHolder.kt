/*
 * A process-wide slot for the manifest settings, null until assigned.
 */
package manifest

import metadata.ManifestConfig

object ManifestHolder {
    @JvmField
    var manifestConfig: ManifestConfig? = null
}
