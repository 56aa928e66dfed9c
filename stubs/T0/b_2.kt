// Stand-in for androidx.privacysandbox.ads' MeasurementManagerImplCommon (androidx is not on Maven Central):
// the Attribution Reporting API over the platform's manager (ActionFunction kind 5).
package T0

import android.adservices.measurement.MeasurementManager

class b_2(@JvmField val manager: MeasurementManager)
