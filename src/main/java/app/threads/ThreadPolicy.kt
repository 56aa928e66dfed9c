package app.threads

/** A collaborator of the synced clock, by [kind]: 9 the device clock, 11 the synchronization listener. */
class ThreadPolicy(val kind: Int)
