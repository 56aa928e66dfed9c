// Stand-in for the legacy Tapsell SDK's in-app billing texts (an ad and billing service; not rebuilt): the text of a
// billing response code.
package ir.tapsell.sdk.purchaseUtil

object b_2 {
    private val texts = listOf(
        "0:OK", "1:User Canceled", "2:Unknown", "3:Billing Unavailable", "4:Item unavailable", "5:Developer Error",
        "6:Error", "7:Item Already Owned", "8:Item not owned",
    )

    @JvmStatic
    fun c(code: Int): String = texts.getOrNull(code) ?: "$code:Unknown IAB Helper Error"
}
