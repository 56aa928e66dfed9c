// Stand-ins for Play services' ApiException and ResolvableApiException (Play services is not on Maven Central): a
// failed call's status as an exception.
package api

import com.google.android.gms.common.api.Status

open class ApiError(val status: Status) : Exception("${status.statusCode}: ${status.statusMessage ?: ""}")

/** A failure the user can resolve through the status's resolution intent. */
class ResolvableApiError(status: Status) : ApiError(status)
