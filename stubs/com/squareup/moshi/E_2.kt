// Moshi's JsonWriter under the scrambled name the JSON adapters use (Moshi is served; this is the name only).
package com.squareup.moshi

typealias E_2 = JsonWriter
