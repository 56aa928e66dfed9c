// Stand-in for Play services' SafeParcelable (Play services is not on Maven Central): a parcelable read back from
// an intent extra's bytes (SdkUtils.getParcelableExtra).
package safeparcel

import android.os.Parcelable

interface SafeParcelData : Parcelable
