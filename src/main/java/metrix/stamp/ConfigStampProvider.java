/*
 * Singleton JSON section named "config". Each getData call builds a one-entry map holding the
 * current wall-clock time in milliseconds, so repeated calls give fresh values.
 */
package metrix.stamp;

import collections.MapUtils;

import json.adapters.JsonWriterAdapter;

import java.util.Map;

import kotlin.Pair;

public final class ConfigStampProvider extends JsonWriterAdapter {
   public static final ConfigStampProvider INSTANCE;

   @Override
   public final String getName() {
      return "config";
   }

   @Override
   public final Map getData() {
      return MapUtils.mapOf(new Pair("timestamp", System.currentTimeMillis()));
   }

   static {
      INSTANCE = new ConfigStampProvider();
   }
}
