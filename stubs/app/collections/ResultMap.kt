// Stand-in for the map FlutterFire's plugins answer with (a plain HashMap; FlutterFire is not served here).
package app.collections

class ResultMap(kind: Int) : java.util.HashMap<Any?, Any?>()
