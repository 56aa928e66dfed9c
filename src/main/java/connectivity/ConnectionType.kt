package connectivity

/** The device's network type when a report is made (sent as "connection"). */
enum class ConnectionType { WIFI, MOBILE, OTHER, NONE }
