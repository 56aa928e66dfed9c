/*
 * Context callback whose invoke accepts a Context and does nothing.
 */
package app.callbacks

import android.content.Context

object ContextCallback : (Context) -> Unit {
  override fun invoke(context: Context) = Unit
}
