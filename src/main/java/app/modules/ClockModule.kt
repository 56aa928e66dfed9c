package app.modules

import app.storage.TapsellStorage

/** What the synced clock is built from: the store its last NTP response is cached in. */
class ClockModule(val syncResponseCache: TapsellStorage)
