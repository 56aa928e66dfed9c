/*
 * Maps a log tag to its name so that LogcatLogger can join tag lists.
 */
package ir.tapsell.mediation.core

import app.logging.LogTag

internal object LogMessageExtractor : (LogTag) -> String {
    override fun invoke(item: LogTag) = item.name
}
