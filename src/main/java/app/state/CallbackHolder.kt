package app.state

/**
 * Wraps a filter predicate; a value is passed on only while every predicate returns true.
 */

internal class CallbackHolder(val callback: (Any?) -> Boolean)
