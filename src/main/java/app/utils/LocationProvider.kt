package app.utils

/** The application context the location manager is taken from, lazily (SdkTaskLambda kind 16). */
class LocationProvider(val appContext: android.content.Context)
