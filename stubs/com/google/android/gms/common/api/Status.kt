// Stand-in for Play services' Status (Play services is not on Maven Central): a call's result code, with the
// intent that resolves it when there is one.
package com.google.android.gms.common.api

import android.app.PendingIntent

class Status(val statusCode: Int, val statusMessage: String? = null, val resolution: PendingIntent? = null)
