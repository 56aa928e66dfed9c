/*
 * Checks the mediation SDK's start-up by running AppHarness.startProcess or launch, followed by
 * settle so that queued start work finishes before the assertions. Tests read SDK state through
 * ComponentRegistry, whose CoreComponent hands out storage, the config store and a Moshi holder.
 * They read the SDK's log lines from ShadowLog. They cover module registration and app-key checks,
 * the plugin's queue of loads waiting on initialize, storage saves and reloads across a restart,
 * config defaults and listeners, log filtering and aggregation, and Moshi's registered adapters.
 */
package ir.tapsell.mediation

import adoptions.SimpleAdOptions
import android.os.Looper
import ir.tapsell.mediation.adnetwork.AdNetworkAdConfig
import ir.tapsell.mediation.adnetwork.AdOptions
import java.util.Date
import java.util.Locale
import app.logging.LogEntry
import app.logging.LogLevel
import app.logging.Logger
import app.storage.ComponentRegistry
import app.storage.TapsellStorage
import app.timing.Duration
import com.valnotor.tapsellnativeads.AppHarness
import corecomponent.CoreComponent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import tapsell.nativeads.PluginState
import java.util.concurrent.TimeUnit

/** The mediation SDK's start-up and the plugin's readiness, from the app's start. */
@RunWith(RobolectricTestRunner::class)
class BootstrapTest {
    /**
     * Only the exact "Tapsell" tag is matched, so tags with a suffix, such as "Tapsell Test" seen
     * below, are left out.
     */
    private fun tapsellLogs() = ShadowLog.getLogsForTag("Tapsell").map { it.msg }

    /**
     * Throws a NullPointerException if start-up did not register the core component.
     */
    private fun core() = ComponentRegistry.getComponent(CoreComponent::class.java)!!

    @Test
    fun initializesEveryModuleAtStart() {
        AppHarness.startProcess()
        AppHarness.settle()
        // The expected list fixes both the set of modules and the order of their keys.
        assertEquals(listOf("Core", "Sentry", "Clock", "Session", "Mediator"), ComponentRegistry.componentsByName.keys.toList())
        assertEquals("5f3c9a1e7b2d4c6a8e0f1a2b", ComponentRegistry.mediationApplicationId)
        assertTrue(core().initStages().postInit.completed)
        assertTrue(tapsellLogs().contains("Tapsell initialization completed"))
    }

    private fun startWithKey(key: String?): List<String> {
        val app = RuntimeEnvironment.getApplication()
        // Robolectric's mutable package info lets the test edit the manifest meta-data before a
        // fresh process start reads it; a null key removes the entry entirely.
        val info = shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo!!
        if (key == null) info.metaData.remove("ir.tapsell.mediation.APPLICATION_KEY")
        else info.metaData.putString("ir.tapsell.mediation.APPLICATION_KEY", key)
        // Logs are cleared first so that the returned messages come only from this start.
        ShadowLog.clear()
        AppHarness.startProcess()
        AppHarness.settle()
        return tapsellLogs()
    }

    @Test
    fun checksTheAppKey() {
        // A well-formed key logs nothing about the app key, and the Mediator gets registered.
        assertFalse(startWithKey("01234567-89ab-cdef-0123-456789ABCDEF").any { it.contains("app key") })
        assertTrue(ComponentRegistry.componentsByName.containsKey("Mediator"))
        // Removing Mediator by hand lets the next starts show whether they register it again; both
        // bad-key starts leave it absent.
        ComponentRegistry.componentsByName.remove("Mediator")
        assertTrue(startWithKey(null).contains("Unable to find mediation app key in application manifest"))
        assertFalse(ComponentRegistry.componentsByName.containsKey("Mediator"))
        // A 23-character key with no dashes is reported as invalid rather than missing.
        assertTrue(startWithKey("0123456789abcdef0123456").contains("Invalid mediation app key provided in application manifest"))
        assertFalse(ComponentRegistry.componentsByName.containsKey("Mediator"))
    }

    @Test
    fun initializeMakesThePluginReadyAndRunsQueuedLoads() {
        val app = AppHarness.launch()
        // Before initialize, creating a view only queues its load in pendingActions.
        app.createView(1, mapOf("zoneId" to "zone-1"))
        assertEquals(1, PluginState.pendingActions.size)
        // initialize marks the SDK initialized and runs the queued load, which sets the view's
        // timeout task.
        app.invoke("tapsell_native_ads", "initialize", mapOf("appId" to "a"))
        assertTrue(PluginState.sdkInitialized)
        assertTrue(PluginState.pendingActions.isEmpty())
        assertTrue(app.view(1)!!.timeoutTask != null)
    }

    @Test
    fun storeKeepsValuesListsAndMapsAcrossARestart() {
        AppHarness.startProcess()
        AppHarness.settle()
        val storage = core().storage()
        // The time of the first change; the 500 ms wait below is measured from here.
        val changed = System.currentTimeMillis()
        storage.putValue(42L, "answer")
        TapsellStorage.listFor(storage, "visits", String::class.java).add("home")
        val map = TapsellStorage.mapFor(storage, "cache", String::class.java)
        map["kept"] = "a"
        // An entry with a 1 ms lifetime. After the restart it has expired and reads as null, while
        // the entry without a lifetime survives.
        map.put("short", "b", Duration(1, TimeUnit.MILLISECONDS))
        // The save waits for 500 ms without changes: none while less has passed since the first change, then one.
        Thread.sleep(200)
        AppHarness.settle()
        val saved = storage.preferences.contains("visits")
        // This is asserted only when under 500 ms have really passed, because a slow run may
        // already have saved.
        if (System.currentTimeMillis() - changed < 500) assertFalse(saved)
        // awaitUntil returns true once its condition holds, which here means once the save reaches
        // the preferences.
        assertTrue(AppHarness.awaitUntil { storage.preferences.contains("visits") })

        // A second process start builds a new core component, so the new storage has to load
        // everything back from preferences.
        AppHarness.startProcess()
        AppHarness.settle()
        val restarted = core().storage()
        assertTrue(restarted !== storage)
        assertEquals(42L, restarted.getLong("answer"))
        assertEquals(listOf("home"), TapsellStorage.listFor(restarted, "visits", String::class.java).toList())
        val restartedMap = TapsellStorage.mapFor(restarted, "cache", String::class.java)
        assertEquals("a", restartedMap["kept"])
        assertNull(restartedMap["short"])
    }

    @Test
    fun configStoreAnswersWithDefaultsAndTellsListeners() {
        // The overrides passed to startProcess seed the config store.
        AppHarness.startProcess(mapOf("apiBaseUrl" to "http://127.0.0.1:1/", "proxyEnabled" to true, "mediationReportBulkCount" to 7))
        AppHarness.settle()
        val config = core().configStore()
        assertEquals("http://127.0.0.1:1/", config.getString("apiBaseUrl", "x"))
        assertEquals("x", config.getString("missing", "x"))
        assertTrue(config.getBoolean("proxyEnabled", false))
        assertEquals(7, config.getInt("mediationReportBulkCount", 50))
        // Asking for an Int under a key that holds a string returns the given default, 50.
        assertEquals(50, config.getInt("apiBaseUrl", 50))
        var told = 0
        config.listeners.add { told++ }
        // One update call tells the listener once, and sdkEnabled set to false makes isDisabled
        // true.
        config.update(mapOf("sdkEnabled" to false))
        assertEquals(1, told)
        assertTrue(config.isDisabled())
    }

    @Test
    fun logcatLoggerFollowsItsSettingsAndAggregatesRepeats() {
        // A logcat level of WARN hides info lines, and enabling data appends the key-value pairs
        // to the message.
        AppHarness.startProcess(mapOf("logcatLogLevel" to "WARN", "logcatLogDataEnabled" to true))
        AppHarness.settle()
        ShadowLog.clear()
        Logger.info("Test", "hidden")
        Logger.warn("Test", "shown", "Key" to "value")
        val shown = ShadowLog.getLogs().filter { it.tag.startsWith("Tapsell") }
        assertEquals(1, shown.size)
        // The logcat tag is "Tapsell" followed by the entry's own tag.
        assertEquals("Tapsell Test", shown[0].tag)
        assertTrue(shown[0].msg.startsWith("shown") && shown[0].msg.contains("Key") && shown[0].msg.contains("value"))

        ShadowLog.clear()
        repeat(3) {
            // Three ERROR entries that share an aggregation key within a 100 ms delay are expected
            // to come out as one logged line.
            LogEntry(Logger, "repeated", level = LogLevel.ERROR).apply {
                aggregationKey = "same"
                aggregationDelay = 100
            }.log()
        }
        // Sleeps past the delay, then drains the SDK's work and the main looper so the aggregated
        // line gets written.
        Thread.sleep(300)
        AppHarness.settle()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, ShadowLog.getLogs().count { it.tag.startsWith("Tapsell") && it.msg.contains("repeated") })
    }

    @Test
    fun mediatorMoshiReadsAndWritesTheRegisteredTypes() {
        AppHarness.startProcess()
        AppHarness.settle()
        val moshi = core().moshiHolder().moshi
        val configs = moshi.adapter(AdNetworkAdConfig::class.java)
        // The polymorphic adapter picks the subtype from jsonType, and c is read as a millisecond
        // Duration, so 1500 becomes 1500 ms.
        val native = configs.fromJson(
            """{"jsonType":"NATIVE","a":"Legacy","b":"z","c":1500,"d":5000,"e":true,"f":{"jsonType":"NATIVE","autoPlay":true}}"""
        ) as AdNetworkAdConfig.Native
        assertEquals(Duration(1500, TimeUnit.MILLISECONDS), native.c)
        assertTrue(native.e && native.f.autoPlay)
        // Writing the config back puts the jsonType label first.
        assertTrue(configs.toJson(native).startsWith("{\"jsonType\":\"NATIVE\""))
        assertTrue(configs.fromJson("""{"jsonType":"BANNER","a":"Legacy","b":"z","c":0,"d":1}""") is AdNetworkAdConfig.Banner)
        // A SPLASH options object decodes to the default simple options.
        assertEquals(SimpleAdOptions.DEFAULT, moshi.adapter(AdOptions::class.java).fromJson("""{"jsonType":"SPLASH"}"""))

        val dates = moshi.adapter(Date::class.java)
        // Dates are read from a quoted epoch-millisecond string.
        assertEquals(Date(1700000000000), dates.fromJson("\"1700000000000\""))
        assertEquals(Date(1700000000000), dates.fromJson(dates.toJson(Date(1700000000000))))
        // A device in Persian writes the same Latin digits the server reads.
        val latin = dates.toJson(Date(1700000000000))
        val locale = Locale.getDefault()
        Locale.setDefault(Locale("fa", "IR"))
        try {
            assertEquals(latin, dates.toJson(Date(1700000000000)))
        } finally {
            // Restores the default locale even if the assertion fails, so that later tests are
            // unaffected.
            Locale.setDefault(locale)
        }
    }
}
