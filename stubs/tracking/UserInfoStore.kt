// Stand-in for the legacy Tapsell SDK's user info holder (not on Maven Central): one extra-info record per process.
package tracking

import ir.tapsell.sdk.models.requestModels.userExtraInfo.UserExtraInfo

class UserInfoStore {
    private val extraInfo = UserExtraInfo()

    fun userExtraInfo(): UserExtraInfo = extraInfo

    companion object {
        @JvmField
        val instance = UserInfoStore()
    }
}
