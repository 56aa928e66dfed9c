// Stand-in for Gson's JsonIOException under its scrambled name (the callers' copy of Gson; the served Gson keeps
// its own final): the error of a failing object constructor.
package com.google.gson

class i_2(message: String, kind: Int) : JsonParseException(message)
