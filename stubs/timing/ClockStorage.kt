// Stand-in for the stored state of a clock in Google datatransport (not on Maven Central), as PlatformBridge's clock
// provider gets it.
package timing

class ClockStorage
