// Stand-in for the Flutter embedding's accessibility bridge (io.flutter.view, scrambled n_2; not served here), which
// the platform-view controllers are attached to.
package io.flutter.view

class n_2
