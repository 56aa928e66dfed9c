package com.valnotor.tapsellnativeads.example

import io.flutter.embedding.android.FlutterActivity

/** The app's launcher activity; the Flutter activity registers the plugins. */
class MainActivity : FlutterActivity()
