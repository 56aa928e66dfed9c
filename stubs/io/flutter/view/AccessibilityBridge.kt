// Stand-in for the Flutter embedding's AccessibilityBridge (io.flutter.view; not served here), which the platform-view
// controllers are attached to.
package io.flutter.view

class AccessibilityBridge
