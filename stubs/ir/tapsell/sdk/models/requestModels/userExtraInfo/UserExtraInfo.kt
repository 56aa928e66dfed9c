// Stand-in for the legacy Tapsell SDK's request models (not on Maven Central): the user's extra info sent with ad
// requests, and one cell tower in it.
package ir.tapsell.sdk.models.requestModels.userExtraInfo

class CellInfo {
    @JvmField var radio: String? = null
    @JvmField var cid: Int? = null
    @JvmField var lac: Int? = null
    @JvmField var mcc: Int? = null
    @JvmField var mnc: Int? = null
    @JvmField var psc: Int? = null
}

class UserExtraInfo {
    @JvmField var cellList: MutableList<CellInfo> = ArrayList()
}
