// Moshi's JsonWriter under the scrambled name the Metrix stamp bases use (json.adapters).
package com.squareup.moshi

typealias E_2 = JsonWriter
