package device

import android.content.Context

/**
 * The device's details the SDK's API client (PlatformBridge kind 1) is built with. The client keeps it but its calls
 * send no device data, so it holds only the [context] they would be read from.
 */
class DeviceInfoProvider(val context: Context)
