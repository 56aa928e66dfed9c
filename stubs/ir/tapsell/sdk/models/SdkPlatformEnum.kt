// Stand-in for the legacy Tapsell SDK's platform enum (ir.tapsell.sdk.models), not served by any registry.
package ir.tapsell.sdk.models

/** Which SDK makes a request: the mediation SDK's legacy adapter. */
enum class SdkPlatformEnum { MEDIATION }
