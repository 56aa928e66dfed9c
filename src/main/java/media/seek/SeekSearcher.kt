package media.seek

import com.google.common.base.Preconditions
import events.Callbacks
import events.OperatorStep
import events.Subscriber
import throttle.DebounceConfig
import timing.TimeInterval

/**
 * Shares its fields between two uses:
 *  - a search over input positions for a target time (search range, timestamp searcher,
 *    pending search parameters and a minimum search range), and
 *  - a list of subscribers fed by [publish], with the operators and debounce
 *    configuration collected for the next [register] call.
 */
abstract class SeekSearcher {
    /**
     * Holds SearchParams in the search use and DebounceConfig in the subscriber use. Casts
     * elsewhere assume the matching constructor was used.
     */
    var pending: Any? = null
    val primary: Any
    var secondary: Any?
    var limit: Int

    constructor() {
        primary = ArrayList<Subscriber>()
        secondary = ArrayList<OperatorStep>()
        limit = 1
    }

    constructor(
        converter: TimestampConverter,
        searcher: TimestampSearcher,
        duration: Long,
        floorTime: Long,
        ceilingTime: Long,
        floorPosition: Long,
        ceilingPosition: Long,
        limit: Int
    ) {
        this.secondary = searcher
        this.limit = limit
        primary = SearchRange(converter, duration, floorTime, ceilingTime, floorPosition, ceilingPosition)
    }

    /** Sets a debounce configuration with the given interval for the next subscriber. */
    open fun debounce(interval: TimeInterval) {
        val config = DebounceConfig()
        config.interval = interval
        config.tag = ""
        pending = config
    }

    /** Adds an operator that the next registered subscriber will get. */
    @Suppress("UNCHECKED_CAST")
    open fun addOperator(operator: (Any?) -> Any?) {
        (secondary as ArrayList<OperatorStep>).add(OperatorStep(operator))
    }

    /**
     * Performs search iterations on [input] until a seek is needed or the search ends.
     *
     * @return 0 if [input] is already at the required position, 1 if [target] was updated
     * with the position to read from.
     */
    open fun handlePendingSeek(input: SeekInput, target: TargetPosition): Int {
        while (true) {
            // Throws if no seek target is pending, so setSeekTarget must be called first.
            val params = Preconditions.checkNotNull(pending as SearchParams?)
            val floorPosition = params.floorPosition
            val ceilingPosition = params.ceilingPosition
            val nextPosition = params.nextSearchPosition
            val searcher = secondary as TimestampSearcher
            // The search stops once the range spans limit bytes or fewer. For example, floor 1000,
            // ceiling 1001 and limit 1 finish at 1000.
            if (ceilingPosition - floorPosition <= limit) {
                pending = null
                searcher.onSeekFinished()
                return seekTo(input, floorPosition, target)
            }
            val bytesToSkip = nextPosition - input.getPosition()
            // Forward gaps of up to 262144 bytes are read through. Backward or larger gaps return
            // 1 with pending kept, so the caller repositions and calls again.
            if (bytesToSkip < 0L || bytesToSkip > 262144L) {
                return seekTo(input, nextPosition, target)
            }
            input.skip(bytesToSkip.toInt())
            input.resetPeek()
            val result = searcher.search(input, params.targetTime)
            val type = result.type
            if (type == -3) {
                pending = null
                searcher.onSeekFinished()
                return seekTo(input, nextPosition, target)
            }
            val timestamp = result.timestamp
            val position = result.position
            if (type != -2) {
                if (type != -1) {
                    if (type != 0) {
                        throw IllegalStateException("Invalid case")
                    }
                    // Skipping within the threshold moves the input to position, so seekTo then
                    // returns 0 and no separate seek is needed.
                    val skip = position - input.getPosition()
                    if (skip >= 0L && skip <= 262144L) {
                        input.skip(skip.toInt())
                    }
                    pending = null
                    searcher.onSeekFinished()
                    return seekTo(input, position, target)
                }
                // The target lies before this timestamp: move the ceiling down.
                params.ceilingTime = timestamp
                params.ceilingPosition = position
                params.nextSearchPosition = SearchParams.computeNextPosition(
                    params.targetTime, params.floorTime, timestamp, params.floorPosition, position, params.bytesPerFrame
                )
                continue
            }
            // The target lies after this timestamp: move the floor up.
            params.floorTime = timestamp
            params.floorPosition = position
            params.nextSearchPosition = SearchParams.computeNextPosition(
                params.targetTime, timestamp, params.ceilingTime, position, params.ceilingPosition, params.bytesPerFrame
            )
        }
    }

    /** Passes [value] to every subscriber; a failing subscriber gets the error instead. */
    @Suppress("UNCHECKED_CAST")
    open fun publish(value: Any?) {
        for (subscriber in primary as ArrayList<Subscriber>) {
            try {
                // Throwable is caught so that one failing subscriber does not stop delivery to the
                // rest.
                subscriber.deliver(value)
            } catch (e: Throwable) {
                subscriber.callbacks.onError(e)
            }
        }
    }

    /** Sets a new seek target; does nothing if a search for [timeUs] is already pending. */
    open fun setSeekTarget(timeUs: Long) {
        val params = pending as SearchParams?
        if (params != null && params.seekTimeUs == timeUs) {
            return
        }
        val range = primary as SearchRange
        val targetTime = range.converter.toTargetTime(timeUs)
        pending = SearchParams(timeUs, targetTime, range.floorTime, range.ceilingTime, range.floorPosition, range.ceilingPosition)
    }

    /** Adds [subscriber] and resets the operators and debounce configuration for the next one. */
    @Suppress("UNCHECKED_CAST")
    open fun register(subscriber: Subscriber) {
        // The subscriber passed in already holds the previous list, so a new list is needed rather
        // than clearing the old one.
        secondary = ArrayList<OperatorStep>()
        pending = null
        limit = 1
        (primary as ArrayList<Subscriber>).add(subscriber)
    }

    companion object {
        /** Returns 0 if [input] is already at [position], else stores it in [target] and returns 1. */
        @JvmStatic
        fun seekTo(input: SeekInput, position: Long, target: TargetPosition): Int {
            if (position == input.getPosition()) {
                return 0
            }
            target.position = position
            return 1
        }

        @JvmStatic
        fun subscribe(source: SeekSearcher, action: (Any?) -> Unit, errorAction: (Throwable) -> Unit) {
            // The Subscriber is built before register runs, so it captures the current operators,
            // debounce and limit before they are reset.
            source.register(
                Subscriber(
                    Callbacks(errorAction, action),
                    source.secondary as ArrayList<*>,
                    source.pending as DebounceConfig?,
                    source.limit
                )
            )
        }
    }
}
