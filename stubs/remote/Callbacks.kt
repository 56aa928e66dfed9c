// Stand-ins for the binder interface CallbackStub serves and the handler it forwards to (an AIDL interface of a
// service the callers do not name).
package remote

import android.os.Bundle
import android.os.IInterface

interface CallbackInterface : IInterface {
    companion object {
        const val DESCRIPTOR = "remote.CallbackInterface"
    }
}

fun interface CallbackHandler {
    fun onCallback(resultCode: Int, resultData: Bundle?)
}
