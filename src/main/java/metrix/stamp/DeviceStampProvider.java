/*
 * Builds the device section of a stamp as a map of OS and locale facts, device identifiers,
 * ad-tracking data, build strings and a nested screen map. Each getData call fetches its helpers
 * from their providers, but only after a lookup of the core component succeeds. Identifier fields
 * gated by the user configuration flag become null when that flag is off. Any failure is rethrown
 * unchanged through sneakyThrow.
 */
package metrix.stamp;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

import app.bridge.StringUtils;
import app.sdk.init.SdkTaskLambda;

import collections.PairMaps;

import core.CoreComponent;

import devicehelpers.AdInfo;
import devicehelpers.CommonDeviceInfoHelper;
import devicehelpers.DeviceIdHelper;
import devicehelpers.OaidInfo;

import deviceinfo.DeviceInfoHelper;

import ir.metrix.UserConfiguration;
import ir.metrix.UserConfiguration_Provider;
import ir.metrix.internal.MetrixException;
import ir.metrix.utils.DeviceInfoHelper_Provider;
import ir.metrix.utils.common.CommonDeviceInfoHelper_Provider;
import ir.metrix.utils.common.DeviceIdHelper_Provider;

import java.util.Locale;
import java.util.Map;

import json.adapters.LazyMapJsonAdapter;

import kotlin.Pair;

public final class DeviceStampProvider extends LazyMapJsonAdapter {
   public static final DeviceStampProvider INSTANCE;
   public static final String NAME = "device";

   @Override
   public final String getName() {
      return NAME;
   }

   @Override
   public final Map getData() {
      try {
         // The core component serves only as a presence check: a null lookup aborts with an
         // exception before any device data is read.
         CoreComponent coreComponent = (CoreComponent) ir.metrix.internal.MetrixComponents.getComponent(CoreComponent.class);
         if (coreComponent == null) {
            throw new MetrixException("Error trying to retrieve core component in stamp data provider");
         }
         // Helpers are fetched on every call rather than cached in this singleton.
         DeviceInfoHelper deviceInfoHelper = DeviceInfoHelper_Provider.INSTANCE.get();
         CommonDeviceInfoHelper commonDeviceInfoHelper = CommonDeviceInfoHelper_Provider.INSTANCE.get();
         DeviceIdHelper deviceIdHelper = DeviceIdHelper_Provider.INSTANCE.get();
         UserConfiguration userConfiguration = UserConfiguration_Provider.INSTANCE.get();

         Pair os = new Pair("os", "android");
         Pair osVersionName = new Pair("osVersionName", StringUtils.sanitize(Build.VERSION.RELEASE));
         Pair osVersion = new Pair("osVersion", Build.VERSION.SDK_INT);
         Pair deviceLang = new Pair("deviceLang", StringUtils.sanitize(Locale.getDefault().getDisplayLanguage()));

         // Device identifiers are only collected when the user configuration allows it.
         ServiceGetter imeiGetter = new ServiceGetter(deviceInfoHelper, 0);
         // The getter is created either way; only its invoke is skipped, so a cleared flag gives a
         // null pair value.
         Pair imei = new Pair("imei", userConfiguration.a ? imeiGetter.invoke() : null);
         SdkTaskLambda deviceIdTask = new SdkTaskLambda(deviceIdHelper, 15);
         Pair androidId = new Pair("androidId", userConfiguration.a ? deviceIdTask.invoke() : null);

         // Ad info may be absent, so both ad fields fall back to null in that case.
         AdInfo adInfo = deviceIdHelper.adIdProvider.adInfo;
         Pair androidAdId = new Pair("androidAdId", adInfo != null ? adInfo.advertisingId : null);
         Pair limitAdEnabled = new Pair("limitAdEnabled", adInfo != null ? adInfo.limitAdTrackingEnabled : null);
         OaidInfo oaidInfo = deviceIdHelper.oaidInfo;
         Pair oaid = new Pair("oaid", oaidInfo.oaid);
         Pair limitedOaid = new Pair("limitedOaid", oaidInfo.limited);
         Pair facebookAttributionId = new Pair("facebookAttributionId", deviceIdHelper.getFacebookAttributionId());

         String manufacturerName = Build.MANUFACTURER;
         // The manufacturer match uses equals and is therefore case-sensitive; only a match reads
         // the secure settings below.
         boolean isAmazon = "Amazon".equals(manufacturerName);
         Context idContext = deviceIdHelper.context;
         String amazonAdId;
         if (isAmazon) {
            amazonAdId = StringUtils.sanitize(Settings.Secure.getString(idContext.getContentResolver(), "advertising_id"));
         } else {
            amazonAdId = null;
         }
         Pair amazonAdvertisingId = new Pair("amazonAdvertisingId", amazonAdId);
         // On a match, the limit value defaults to 2 when the setting is absent; on any other
         // manufacturer, both this value and the ad id are null.
         Integer amazonLimitValue = "Amazon".equals(manufacturerName)
                 ? Integer.valueOf(Settings.Secure.getInt(idContext.getContentResolver(), "limit_ad_tracking", 2)) : null;
         Pair amazonLimit = new Pair("amazonLimit", amazonLimitValue);

         // Build strings pass through sanitize, while cpuAbi and rooted come straight from static
         // helper calls.
         Pair model = new Pair("model", StringUtils.sanitize(Build.MODEL));
         Pair brand = new Pair("brand", StringUtils.sanitize(Build.BRAND));
         Pair manufacturer = new Pair("manufacturer", StringUtils.sanitize(manufacturerName));
         Pair board = new Pair("board", StringUtils.sanitize(Build.BOARD));
         Pair product = new Pair("product", StringUtils.sanitize(Build.PRODUCT));
         Pair designName = new Pair("designName", StringUtils.sanitize(Build.DEVICE));
         Pair displayName = new Pair("displayName", StringUtils.sanitize(Build.DISPLAY));
         Pair bootloaderVersion = new Pair("bootloaderVersion", StringUtils.sanitize(Build.BOOTLOADER));
         Pair cpuAbi = new Pair("cpuAbi", CommonDeviceInfoHelper.getCpuAbi());
         ServiceGetter macAddressServiceGetter = new ServiceGetter(deviceInfoHelper, 1);
         // The MAC address uses the same configuration flag gate as the imei and androidId fields.
         Pair macAddress = new Pair("macAddress", userConfiguration.a ? macAddressServiceGetter.invoke() : null);
         Pair rooted = new Pair("rooted", CommonDeviceInfoHelper.isRooted());

         // Pixel size comes from the display metrics of the common helper's context, while the
         // layout bits below come from the info helper's context.
         CommonDeviceInfoHelper displayHelper = deviceInfoHelper.commonDeviceInfoHelper;
         Point point = new Point();
         Context displayContext = displayHelper.context;
         DisplayMetrics displayMetrics = displayContext.getResources().getDisplayMetrics();
         point.set(displayMetrics.widthPixels, displayMetrics.heightPixels);
         Context infoContext = deviceInfoHelper.context;
         // Screen size bits of the configuration's screen layout
         int screenSize = infoContext.getResources().getConfiguration().screenLayout & 0xf;
         Integer layoutSize;
         // Only values 1 to 4 pass through, and anything else becomes null. For example,
         // screenLayout 0x12 masks with 0xf to 2, so layoutSize is 2.
         switch (screenSize) {
            case 1:
               layoutSize = 1;
               break;
            case 2:
               layoutSize = 2;
               break;
            case 3:
               layoutSize = 3;
               break;
            case 4:
               layoutSize = 4;
               break;
            default:
               layoutSize = null;
               break;
         }
         Integer width = point.x;
         Integer height = point.y;
         Integer density;
         // If reading the density throws, it is left null instead of aborting the whole map.
         try {
            density = displayContext.getResources().getDisplayMetrics().densityDpi;
         } catch (Throwable ignored) {
            density = null;
         }
         String orientation = displayHelper.getOrientation();
         // Long-screen bits: 16 is a normal screen, 32 a long one
         int screenLong = infoContext.getResources().getConfiguration().screenLayout & 0x30;
         // Worked example: screenLayout 0x12 masks with 0x30 to 16 and gives "normal", 0x22 gives
         // 32 and "long", and 0 gives null.
         String screenFormat = screenLong != 16 ? screenLong != 32 ? null : "long" : "normal";
         // The six screen facts nest as one map under the screen key.
         Map screenData = PairMaps.mapOf(new Pair[]{
                 new Pair("layoutSize", layoutSize),
                 new Pair("width", width),
                 new Pair("height", height),
                 new Pair("density", density),
                 new Pair("orientation", orientation),
                 new Pair("screenFormat", screenFormat)});
         Pair screen = new Pair("screen", screenData);

         // All 25 pairs, including the nested screen map, go into one outer map.
         return PairMaps.mapOf(new Pair[]{os, osVersionName, osVersion, deviceLang, imei, androidId, androidAdId, limitAdEnabled, oaid, limitedOaid, facebookAttributionId, amazonAdvertisingId, amazonLimit, model, brand, manufacturer, board, product, designName, displayName, bootloaderVersion, cpuAbi, macAddress, rooted, screen});
      } catch (Throwable thrown) {
         // Any throwable, including the missing-component exception, leaves getData through
         // sneakyThrow. The throw keyword here is never reached, because the helper throws itself.
         throw sneakyThrow(thrown);
      }
   }

   // Rethrows any throwable without declaring it.
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      // The cast to T is erased at runtime, so checked exceptions pass through without being
      // wrapped.
      throw (T) thrown;
   }

   static {
      INSTANCE = new DeviceStampProvider();
   }
}
