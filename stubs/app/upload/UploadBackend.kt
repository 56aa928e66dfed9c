// Stand-in for Google datatransport's TransportBackend (not served here): turns an event into its upload form.
package app.upload

import app.events.Event

fun interface UploadBackend {
    fun prepare(event: Event): Any?
}
