/*
 * Holds what a database is opened with: context, name, callback, and ephemeral and read-only
 * flags.
 */
package db.config

import android.content.Context
import callbacks.DatabaseCallback

class DatabaseConfig(
    @JvmField val context: Context?,
    @JvmField val name: String?,
    @JvmField val callback: DatabaseCallback,
    @JvmField val isEphemeral: Boolean,
    @JvmField val isReadOnly: Boolean
)
