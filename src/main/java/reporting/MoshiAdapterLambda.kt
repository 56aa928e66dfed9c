/*
 * When invoked, returns a JSON adapter: mode 0 gives one for a single Report, and any other mode
 * gives one for a List of Report built from a parameterized type.
 */
package reporting

import com.squareup.moshi.Types
import ir.tapsell.mediation.core.moshi.MoshiProvider
import ir.tapsell.mediation.report.Report

class MoshiAdapterLambda(private val moshi: MoshiProvider,private val mode:Int): Function0<Any> {
  override fun invoke(): Any {
    return when (mode) {
      0 -> moshi.moshi.adapter(Report::class.java)
      else -> moshi.a<List<Report>>(Types.newParameterizedType(List::class.java, Report::class.java))
    }
  }
}
