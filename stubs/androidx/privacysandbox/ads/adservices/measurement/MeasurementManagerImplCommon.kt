// Stand-in for androidx.privacysandbox.ads' MeasurementManagerImplCommon (androidx is not on Maven Central):
// the Attribution Reporting API over the platform's manager (ActionFunction kind 5).
package androidx.privacysandbox.ads.adservices.measurement

import android.adservices.measurement.MeasurementManager

class MeasurementManagerImplCommon(@JvmField val manager: MeasurementManager)
