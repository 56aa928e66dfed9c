/*
 * Builds one Sentry envelope for an event and returns the HTTP call that posts it.
 * createEnvelopeCall gathers app, OS, device, user and tag data from the injected providers, Build
 * fields, file probes and privacy settings. It adds the optional exception chain and the caller's
 * metadata, serializes both headers and the event with the courier's JSON adapters, and returns an
 * unexecuted Retrofit Call. The caller chooses whether to execute or enqueue it. dataProviders is
 * only held here; the report scheduler collects it and passes the result back in as metadata.
 */
package app.sentry

import android.content.Context
import android.content.res.Configuration
import android.os.Build
import app.ads.identifier.AdvertisingInfo
import app.ads.identifier.AdvertisingInfoProvider
import app.ads.identifier.AndroidIdProvider
import app.state.ValueHolder
import app.core.DeviceDetails
import app.core.EnvelopeCourier
import app.logging.LogLevel
import app.privacy.PrivacyDefaults
import app.storage.SdkEnvironment
import ir.tapsell.mediation.sentry.model.Header1Model
import ir.tapsell.mediation.sentry.model.Header2Model
import ir.tapsell.mediation.sentry.model.SentryEventModel
import ir.tapsell.sdk.DisplayProvider
import java.io.File
import java.text.SimpleDateFormat
import java.time.Instant
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.UUID
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.Call
import sentrydata.DataProviderRegistry

/**
 * Each instance reads the device and app state afresh on every createEnvelopeCall, so nothing is
 * cached between events.
 */
class SentryReporter(
    val context: Context,
    val advertisingInfo: ValueHolder<AdvertisingInfo>,
    val displayProvider: DisplayProvider,
    val deviceInfoProvider: DeviceDetails,
    val deviceIdHelper: AndroidIdProvider,
    val advertisingInfoProvider: AdvertisingInfoProvider,
    val networkCourier: EnvelopeCourier,
    val config: SentryConfig
) {
    /** The sources whose data the periodic Sentry report carries. */
    val dataProviders = DataProviderRegistry()

    /**
     * The returned Call has not been sent yet. When event is null, the message comes from the
     * throwable. metadata is passed into the event unchanged, and a non-null throwable adds an
     * exception list.
     */
    fun createEnvelopeCall(event: String?, level: LogLevel, metadata: Map<String, Any>?, throwable: Throwable?): Call<*> {
        val envelopeApiUrl = config.envelopeUrl
        // A new random id for each call, used as the envelope header's event id.
        val eventId = UUID.randomUUID().toString()

        val eventIdKey = eventId
        // The same version string goes both into the event and into its modules section.
        val sdkVersion = "1.3.0"
        // java.time is available only from API 26, so older devices format the current time with
        // SimpleDateFormat, in UTC as the 'Z' says.
        val timestampKey = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) Instant.now().toString()
        else SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }.format(Date())
        // The first header carries the event id, the timestamp and the DSN from config.
        val dsnKey = config.dsn
        val header1Model = Header1Model(eventIdKey, timestampKey, dsnKey)

        // Built with its defaults only; nothing from this call goes into the second header.
        val header2Model = Header2Model()

        // If event is null and the throwable's message is null but its cause says "disk full", the
        // message is "disk full". With no event and no throwable it is the empty string.
        val eventMessageKey = event
            ?: (throwable?.message ?: (throwable?.cause)?.message ?: "")

        // TRACE and DEBUG both become "debug". The when is exhaustive, so a new LogLevel will
        // not compile until it is mapped here.
        val mappedLevelKey = when (level) {
            LogLevel.TRACE, LogLevel.DEBUG -> "debug"
            LogLevel.INFO -> "info"
            LogLevel.WARN -> "warning"
            LogLevel.ERROR -> "error"
            LogLevel.WTF -> "fatal"
        }

        // The modules section reports only the SDK version above.
        val modulesModelKey = SentryEventModel.ModulesModel(sdkVersion)

        val applicationIdOfTapsell = PrivacyDefaults.userId.toString()

        // The Android id is always read, but it reaches the event only while PrivacyDefaults
        // allows device ids.
        val androidId = deviceIdHelper.getAndroidId()
        val customAndroidId = if (PrivacyDefaults.isDeviceIdEnabled()) androidId else null
        // A null advertisingInfo value gives a null advertising id, which is also withheld unless
        // device ids are enabled.
        val detectedDuidValue = (advertisingInfo.value as AdvertisingInfo?)?.id
        val detectedDuid = if (PrivacyDefaults.isDeviceIdEnabled()) detectedDuidValue else null
        // The user section carries the privacy user id, the advertising id and the Android id; the
        // last two are null when device ids are disabled.
        val keyerModel = SentryEventModel.UserModel(
            applicationIdOfTapsell,
            detectedDuid,
            customAndroidId
        )
        // The !! throws NullPointerException if the provider has no context, so no call is built
        // at all in that case.
        val appContext = advertisingInfoProvider.context!!
        val applicationName = appContext.applicationContext.applicationInfo.loadLabel(appContext.packageManager).toString()
        val applicationId = appContext.applicationContext.packageName
        // Version name, version code and SDK levels come from static helpers on the provider
        // class.
        val applicationVersion = AdvertisingInfoProvider.getVersionName(advertisingInfoProvider)
        val applicationVersionCode = AdvertisingInfoProvider.getVersionCode(advertisingInfoProvider)
        val targetSdkVersion = AdvertisingInfoProvider.getTargetSdkVersion(advertisingInfoProvider)
        val minSdkVersion = AdvertisingInfoProvider.getMinSdkVersion(advertisingInfoProvider)
        val app = SentryEventModel.ContextModel.AppModel(
            applicationName,
            applicationId,
            applicationVersion,
            applicationVersionCode,
            minSdkVersion,
            targetSdkVersion
        )

        val osName = "Android"
        // RELEASE is lowercased with Locale.ROOT so case mapping does not depend on the user's
        // language. The value is used as the OS name here and again as a tag.
        val sysName = Build.VERSION.RELEASE?.lowercase(Locale.ROOT)
        val sysApiLevel = Build.VERSION.SDK_INT
        // The lazy block runs once, when isJailbreakKey reads it below, so each call probes the
        // file system anew.
        val rooted by lazy {
            // A build tagged test-keys counts as rooted without checking any files.
            if(Build.TAGS != null && Build.TAGS.contains("test-keys")) {
                return@lazy true
            } else {
                val paths = arrayOf(
                    "/data/local/bin/su",
                    "/data/local/su",
                    "/data/local/xbin/su",
                    "/sbin/su",
                    "/su/bin",
                    "/su/bin/su",
                    "/system/app/SuperSU",
                    "/system/app/SuperSU.apk",
                    "/system/app/Superuser",
                    "/system/app/Superuser.apk",
                    "/system/bin/failsafe/su",
                    "/system/bin/su",
                    "/system/sd/xbin/su",
                    "/system/xbin/daemonsu",
                    "/system/xbin/su"
                )
                // any stops at the first path that exists. A path whose check throws, for example
                // through a SecurityException, counts as absent.
                paths.any {
                    try {
                        File(it).exists()
                    } catch (_: Exception){
                        false
                    }
                }
            }
        }
        val isJailbreakKey = rooted
        val osModelKey = SentryEventModel.ContextModel.OsModel(
            osName,
            sysName,
            sysApiLevel,
            isJailbreakKey
        )

        // Any exception from the display context yields a null orientation instead of failing the
        // whole event. Orientations other than portrait or landscape become "unknown".
        val orientationValue = kotlin.runCatching {
            val displayContext = displayProvider.context
            when (displayContext.resources.configuration.orientation) {
                Configuration.ORIENTATION_PORTRAIT -> "portrait"
                Configuration.ORIENTATION_LANDSCAPE -> "landscape"
                else -> "unknown"
            }
        }.getOrNull()
        val modelIdValue = Build.MODEL?.lowercase(Locale.ROOT)
        // Lowercasing and then uppercasing turns "Pixel 7" into "PIXEL 7".
        val familyKey = Build.MODEL?.lowercase(Locale.ROOT)?.uppercase(Locale.ENGLISH)
        // The JVM property can be null; a null is passed through as it stands.
        val archKey = System.getProperty("os.arch")
        val manufacturerValue = Build.MANUFACTURER?.lowercase(Locale.ROOT)
        val brandValue = Build.BRAND?.lowercase(Locale.ROOT)
        // The lazy memory info is read three times. When its value is null, all three fields are
        // null.
        val memorySize = deviceInfoProvider.memoryInfoLazy.value?.total
        val freeMemory = deviceInfoProvider.memoryInfoLazy.value?.free
        val lowMemory = deviceInfoProvider.memoryInfoLazy.value?.lowMemory
        // The branches are tested in order and the first match gives true. The file probe runs
        // only when no Build field matches.
        val isSimulatorValue = run {
            val buildFingerprint = Build.FINGERPRINT
            val modelInfo = Build.MODEL
            val manufacturerInfo = Build.MANUFACTURER
            val brandInfo = Build.BRAND
            val deviceInfo = Build.DEVICE
            when {
                // All six conditions must hold together for this branch to match.
                buildFingerprint.startsWith("google/sdk_gphone_") &&
                        buildFingerprint.endsWith(":user/release-keys") &&
                        manufacturerInfo == "Google" &&
                        Build.PRODUCT.startsWith("sdk_gphone_") &&
                        brandInfo == "google" &&
                        modelInfo.startsWith("sdk_gphone_") -> true
                buildFingerprint.startsWith("generic") -> true
                buildFingerprint.startsWith("unknown") -> true
                modelInfo.contains("google_sdk") -> true
                modelInfo.contains("Emulator") -> true
                modelInfo.contains("Android SDK built for x86") -> true
                // A board named QC_Reference_Phone counts only when the manufacturer is not the
                // excluded name, compared without regard to case.
                Build.BOARD == "QC_Reference_Phone" && !manufacturerInfo.equals("Xiaomi", ignoreCase = true) -> true
                manufacturerInfo.contains("Genymotion") -> true
                Build.HOST == "Build2" -> true
                brandInfo.startsWith("generic") && deviceInfo.startsWith("generic") -> true
                Build.PRODUCT == "google_sdk" -> true
                buildFingerprint.startsWith("generic") -> true
                modelInfo.lowercase(Locale.getDefault()).contains("droid4x") -> true
                Build.HARDWARE == "goldfish" -> true
                Build.HARDWARE == "vbox86" -> true
                Build.PRODUCT == "sdk" -> true
                Build.PRODUCT == "google_sdk" -> true
                Build.PRODUCT == "sdk_x86" -> true
                Build.PRODUCT == "vbox86p" -> true
                // These substring checks lowercase with the default locale, unlike the ROOT locale
                // used for the values above.
                Build.BOARD.lowercase(Locale.getDefault()).contains("nox") -> true
                Build.BOOTLOADER.lowercase(Locale.getDefault()).contains("nox") -> true
                Build.HARDWARE.lowercase(Locale.getDefault()).contains("nox") -> true
                Build.PRODUCT.lowercase(Locale.getDefault()).contains("nox") -> true
                else -> {
                    // Names without a leading slash are relative paths, so File resolves them
                    // against the process's working directory.
                    val files = arrayOf(
                        "/dev/socket/genyd",
                        "/dev/socket/baseband_genyd",
                        "/dev/socket/qemud",
                        "/dev/qemu_pipe",
                        "ueventd.android_x86.rc",
                        "x86.prop",
                        "ueventd.ttVM_x86.rc",
                        "init.ttVM_x86.rc",
                        "fstab.ttVM_x86",
                        "fstab.vbox86",
                        "init.vbox86.rc",
                        "ueventd.vbox86.rc",
                        "fstab.andy",
                        "ueventd.andy.rc",
                        "fstab.nox",
                        "init.nox.rc",
                        "ueventd.nox.rc",
                        "/system/app/IME/IME.apk",
                        "/system/app/AmazeFileManager/AmazeFileManager.apk",
                        "/system/app/Launcher/launcher_3.6.1_en_signed.apk",
                        "/system/app/Launcher/lib/x86/libmaa.so"
                    )
                    // Same rule as the root probe: it stops at the first hit, and an exception
                    // counts as absent.
                    files.any {
                        try {
                            File(it).exists()
                        } catch (e: Exception) {
                            false
                        }
                    }
                }
            }
        }
        // Rotation comes from displayProvider, while screen size comes from deviceInfoProvider's
        // own display provider.
        val rotation = displayProvider.getDisplayRotation()
        val point = deviceInfoProvider.displayProvider.getScreenSize()
        // A 1080 by 2400 screen gives "1080*2400".
        val screenSize = "${point.x}*${point.y}"
        val device = SentryEventModel.ContextModel.DeviceModel(
            brandValue,
            modelIdValue,
            familyKey,
            archKey,
            manufacturerValue,
            orientationValue,
            memorySize,
            freeMemory,
            lowMemory,
            isSimulatorValue,
            rotation,
            null,
            screenSize
        )
        // The contexts section groups the app, OS, device and user models built above.
        val contextModelKey = SentryEventModel.ContextModel(
            app,
            osModelKey,
            device,
            keyerModel
        )

        // Taken from the constructor's context, whereas applicationId above comes from the
        // advertising provider's context.
        val applicationId1 = context.applicationContext.packageName
        val environmentKey = SdkEnvironment.current.name
        // Tags repeat brand, target and minimum SDK, level and OS release, so events can be
        // filtered by them.
        val tagsModel = SentryEventModel.TagsModel(
            brandValue,
            applicationId1,
            environmentKey,
            targetSdkVersion,
            minSdkVersion,
            mappedLevelKey,
            sysName
        )

        // The exception list is null when no throwable is given.
        val exceptions = if (throwable != null) {
            // The throwable followed by its causes, at most five entries in total
            val causes = arrayListOf(throwable)
            // The limit also ends the loop on a cyclic cause chain. For example, a chain
            // A→B→C→D→E→F yields A through E, and F is dropped.
            val visitedCauses = 5
            var cause = throwable.cause
            while (cause != null && causes.size < visitedCauses) {
                causes.add(cause)
                cause = cause.cause
            }
            // The outermost throwable comes first. canonicalName is null for anonymous or local
            // exception classes.
            SentryEventModel.ExceptionModel(
                causes.map { nestedThrowable ->
                    SentryEventModel.ExceptionModel.Item(
                        nestedThrowable::class.java.canonicalName,
                        nestedThrowable.message,
                        null,
                        SentryEventModel.ExceptionModel.Item.StackTraceModel(
                            nestedThrowable.stackTrace.map {
                                // A frame is flagged as the SDK's own when its class name starts
                                // with the SDK's package prefix. lineNumber can be negative when
                                // the line is unknown or the method is native.
                                SentryEventModel.ExceptionModel.Item.StackTraceModel.FrameModel(
                                    it.fileName,
                                    it.className,
                                    it.className.startsWith("ir.tapsell.mediation"),
                                    it.methodName,
                                    it.lineNumber
                                )
                            }
                        )
                    )
                }
            )
        } else
        null

        // The event carries the platform, level, version, tags, message, modules, contexts, the
        // caller's metadata and the exceptions, in the order the model's constructor takes them.
        val event1 = SentryEventModel(
            "android",
            mappedLevelKey,
            sdkVersion,
            tagsModel,
            eventMessageKey,
            modulesModelKey,
            contextModelKey,
            metadata,
            exceptions
        )
        // The body is three JSON documents, one per line: the first header, the second header,
        // then the event. trimIndent strips the shared indentation so each line starts with its
        // JSON. The envelope content type is attached, and the call targets config.envelopeUrl.
        return networkCourier.sentryService.postEnvelope(
            envelopeApiUrl,
            """
                        ${networkCourier.header1Adapter.toJson(header1Model)}
                        ${networkCourier.header2Adapter.toJson(header2Model)}
                        ${networkCourier.eventAdapter.toJson(event1)}
                    """.trimIndent().toRequestBody("application/x-sentry-envelope".toMediaTypeOrNull())
        )
    }
}
