package app.core

/** A context kept for lazily made system services (SdkTaskLambda kind 9: the telephony manager). */
class ContextHolder(val context: android.content.Context)
