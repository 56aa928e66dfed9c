package ir.tapsell.mediation.clock

import app.time.ClockSource
import channels.TimeSource

/** A clock made of a time source over the clock's stored state and a clock source (PlatformBridge's provider). */
class a_2(val timeSource: TimeSource, val clockSource: ClockSource)
