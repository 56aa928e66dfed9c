/*
 * Wraps one SendPriority so it can be emitted through the dispatcher's trigger and tested by
 * SendPriorityFilter.
 */
package app.messaging

class SendPriorityHolder(@JvmField val sendPriority: SendPriority)
