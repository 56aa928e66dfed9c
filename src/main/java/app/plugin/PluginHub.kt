/*
 * Gathers many unrelated callback and adapter roles into one class, choosing behaviour by an
 * integer kind and keeping all state in the single untyped target field. Each interface method
 * casts target to the type its role needs, so calling a method meant for another role fails with a
 * ClassCastException. Constructors fix kind and target, and two of them also attach a handler to a
 * named method channel. onMethodCall answers system sound, haptics, orientation, clipboard, share
 * and stylus requests. The other methods send parcelables over binder transactions, pass on
 * permission and profile-install results, build database, Retrofit and reflection-made objects,
 * and copy nearby cell data into the shared user extra info.
 */
package app.plugin

import activity.BackPressedOwner

import analytics.AnalyticsRuntime
import analytics.ConsentSettings
import analytics.ConsentStatus
import analytics.UploadCallback
import analytics.UploadController

import app.async.PendingResult
import app.async.PendingResults
import app.async.TaskStep

import binder.BinderClient
import binder.BinderProxy
import binder.ParcelHelper
import binder.ResultCallbackStub

import calls.RemoteCall

import cells.CellLister

import chain.ChainConfig
import chain.ChainSession
import chain.ChainTasks
import chain.TaskChainState

import compat.InstallDiagnostics
import compat.TaskDescriptions

import core.CellInfoCollector
import core.JobSubmitter
import core.WorkerThreadFactory

import engine.DartMessenger

import fragments.FragmentRegistry
import fragments.FragmentRegistryImpl
import fragments.LaunchedFragment

import handlers.ChannelCallHandler

import app.inject.InstanceProvider

import layout.ChildBoundsCallback
import layout.ListLayoutManager
import layout.ListLayoutParams

import messaging.BinaryMessenger
import messaging.MethodCall
import messaging.MethodCallHandler
import messaging.MethodChannel
import messaging.MethodResult
import messaging.StandardMethodCodec

import platformtypes.ChannelReply
import platformtypes.ClipboardContentFormat
import platformtypes.DeviceOrientation
import platformtypes.HapticFeedbackType
import platformtypes.SoundType

import remote.RemoteClient

import results.ResultCallback

import storage.EventDatabase

import support.ExecutorSetup

import systemchannels.KeyboardCallHandler
import systemchannels.PlatformChannel
import systemchannels.messageHandler
import systemchannels.ScribeHandler

import threads.CallbackExecutors

import tracking.UserInfoStore

import android.app.ActivityManager
import android.app.Application
import android.content.ClipData
import android.content.ClipDescription
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.os.Build
import android.os.IBinder
import android.os.Parcel
import android.os.Parcelable
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.util.Log
import android.view.SoundEffectConstants
import android.view.View

import androidx.profileinstaller.ProfileInstallReceiver

import com.google.android.gms.internal.measurement.Q1_2
import com.google.gson.internal.ObjectConstructor

import io.flutter.plugin.platform.g
import io.flutter.plugin.platform.q_2

import ir.tapsell.mediation.core.moshi.MoshiProvider
import ir.tapsell.sdk.CellTower
import ir.tapsell.sdk.models.requestModels.userExtraInfo.CellInfo
import ir.tapsell.sdk.models.requestModels.userExtraInfo.UserExtraInfo
import ir.tapsell.sdk.r_2

import java.io.IOException
import java.io.Serializable
import java.lang.reflect.Constructor
import java.lang.reflect.InvocationTargetException
import java.util.ArrayList
import java.util.Collections
import java.util.concurrent.Executors
import java.util.concurrent.Future
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.atomic.AtomicInteger

import okhttp3.Call
import okhttp3.OkHttpClient

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

// kind selects which role an instance plays; target holds the state of that role.
class PluginHub(var target: Any?, val kind: Int) : 
	JobSubmitter, Cloneable, RemoteCall, ResultCallback, InstallDiagnostics, ChildBoundsCallback,
	ObjectConstructor<Any>, TaskStep, UploadCallback, InstanceProvider, MethodCallHandler {
	
	/**
	 * Wraps the application in a CellInfoCollector built with argument 3 and uses kind 22, which
	 * is the target type collectCellInfo expects.
	 */
	constructor(application: Application) : this(CellInfoCollector(application, 3), 22)
	
	constructor(source: Any?, kind: Int, target: Any?) : this(target, kind)
	
	/**
	 * Picks target from kind: 4 gets a counter starting at 0, 5 gets an empty list and 21 keeps
	 * target null. Every other kind gets a new single-thread scheduled executor built with
	 * WorkerThreadFactory(1), which submitTask later casts back.
	 */
	constructor(kind: Int) : this(null, kind) {
		when (kind) {
			4 -> target = AtomicInteger(0)
			5 -> target = ArrayList<Any?>()
			21 -> {
			}
			else -> {
				val service = Executors.newSingleThreadScheduledExecutor(WorkerThreadFactory(1))
				ExecutorSetup()
				target = service
			}
		}
	}
	
	/**
	 * Kind 24 instance that attaches a KeyboardCallHandler wrapping this object to the keyboard
	 * method channel, using the standard codec; target stays null.
	 */
	constructor(messenger: BinaryMessenger) : this(null, 24) {
		val handler = KeyboardCallHandler(this)
		MethodChannel(messenger, "flutter/keyboard", StandardMethodCodec.INSTANCE, null).setMethodCallHandler(handler)
	}
	
	/**
	 * Kind 27 instance that attaches a ChannelCallHandler of kind 27 to the spellcheck method
	 * channel, using the standard codec; target stays null.
	 */
	constructor(executor: DartMessenger) : this(null, 27) {
		val handler = ChannelCallHandler(this, 27)
		MethodChannel(executor, "flutter/spellcheck", StandardMethodCodec.INSTANCE, null).setMethodCallHandler(handler)
	}
	
	companion object {
		@JvmStatic
		fun ofCharacter(text: String): PluginHub {
			return PluginHub(
				target = if (TextUtils.isEmpty(text) || text.length > 1) ConsentStatus.UNINITIALIZED else ConsentSettings.statusOf(text[0]),
				kind = 16
			)
		}
	}
	
	/**
	 * Valid only when target is a ScheduledExecutorService, which the default branch of the
	 * kind-only constructor provides; the returned Future tracks the task.
	 */
	override fun submitTask(task: Runnable): Future<*> {
		return (target as ScheduledExecutorService).submit(task)
	}
	
	override fun accept(client: Any?, completion: Any?) {
		when (kind) {
			// Kind 3 writes the raw parcel itself: the interface token, then a 1 or 0 flag telling
			// whether a request follows, then the request. It sends transaction code 1 one-way,
			// with no reply parcel.
			3 -> {
				val remoteClient: RemoteClient = client as BinderClient
				val source = completion as PendingResult
				val proxy: BinderProxy = remoteClient.getService() as BinderProxy
				val parcel = Parcel.obtain()
				parcel.writeInterfaceToken(proxy.descriptor)
				
				val request = target as Parcelable?
				if (request == null) {
					parcel.writeInt(0)
				} else {
					parcel.writeInt(1)
					request.writeToParcel(parcel, 0)
				}
				
				// The parcel is recycled in finally, so it goes back to the pool even when
				// transact throws; in that case the completion below is never reached.
				try {
					proxy.remote.transact(1, parcel, null, IBinder.FLAG_ONEWAY)
				} finally {
					parcel.recycle()
				}
				// The call is one-way, so there is no reply to wait for, and the pending result
				// completes at once with null values.
				source.complete(null, null)
			}
			else -> {
				val remoteClient: RemoteClient = client as BinderClient
				val source = completion as PendingResult
				// Other kinds hand the completion to a callback stub whose binder is written ahead
				// of the request. The result therefore arrives later through that stub, not here,
				// and the transaction code is 2.
				val callback = ResultCallbackStub(source, 0)
				val proxy: BinderProxy = remoteClient.getService() as BinderProxy
				val request = target as Parcelable?
				val parcel = proxy.obtainData()
				parcel.writeStrongBinder(callback)
				ParcelHelper.writeParcelable(parcel, request)
				proxy.transactOneWay(parcel, 2)
			}
		}
	}
	
	override fun deliverPermissionResult(bundle: Any?) {
		// Keys and values come from the same map, so index i of permissionStrings and grantArray
		// refers to the same permission. A true value becomes PERMISSION_GRANTED and false becomes
		// PERMISSION_DENIED.
		val permissions = bundle as Map<*, *>
		val permissionStrings = permissions.keys.toTypedArray()
		val grants = ArrayList(permissions.values)
		val grantArray = IntArray(grants.size) { if (grants[it] as Boolean) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED }
		
		val manager: FragmentRegistry = target as FragmentRegistryImpl
		// Takes the oldest pending launch record, so results are matched to requests in the order
		// the requests were queued. An empty queue only logs a warning.
		val request = manager.launchedFragments.pollFirst() as LaunchedFragment?
		if (request == null) {
			Log.w("FragmentManager", "No permissions were requested for $this")
		} else {
			val who = request.who
			// The record names its fragment by the who string; if that fragment is no longer in
			// the store, the result is dropped with a warning.
			val fragment = manager.fragmentStore.findByWho(who)
			if (fragment == null) {
				Log.w("FragmentManager", "Permission request result delivered for unknown Fragment $who")
			} else {
				fragment.onRequestPermissionsResult(request.requestCode, Array(permissionStrings.size) { permissionStrings[it] as String }, grantArray)
			}
		}
	}
	
	// Profile install result logging
	override fun reportInstallResult(errorCode: Int, extra: Serializable?) {
		// Maps the code to a name for the log; codes that are not listed here, such as 9, get no
		// name.
		val errorType = when (errorCode) {
			1 -> "RESULT_INSTALL_SUCCESS"
			2 -> "RESULT_ALREADY_INSTALLED"
			3 -> "RESULT_UNSUPPORTED_ART_VERSION"
			4 -> "RESULT_NOT_WRITABLE"
			5 -> "RESULT_DESIRED_FORMAT_UNSUPPORTED"
			6 -> "RESULT_BASELINE_PROFILE_NOT_FOUND"
			7 -> "RESULT_IO_EXCEPTION"
			8 -> "RESULT_PARSE_EXCEPTION"
			10 -> "RESULT_INSTALL_SKIP_FILE_SUCCESS"
			11 -> "RESULT_DELETE_SKIP_FILE_SUCCESS"
			else -> ""
		}
		// Only codes 6, 7 and 8 log at error level, with extra treated as the Throwable; all other
		// codes log at debug level. Every code is still passed to setResultCode afterwards.
		if (errorCode == 6 || errorCode == 7 || errorCode == 8) {
			Log.e("ProfileInstaller", errorType, extra as Throwable?)
		} else {
			Log.d("ProfileInstaller", errorType)
		}
		(target as ProfileInstallReceiver).setResultCode(errorCode)
	}
	
	@Throws(CloneNotSupportedException::class)
	override fun clone(): Any {
		// Kind 1 returns a fresh clone of the wrapped Call, not a PluginHub. Other kinds return a
		// shallow copy that shares the same target object.
		return when (kind) {
			1 -> (target as Call).clone()
			else -> super.clone()
		}
	}
	
	/**
	 * Passes every upload response on to the UploadController unchanged, whatever its status or
	 * error.
	 */
	override fun reportFailure(name: String?, status: Int, error: IOException?, body: ByteArray?, headers: MutableMap<String, MutableList<String>>?) {
		(target as UploadController).onUploadResponse(name, status, error, body, headers)
	}
	
	/**
	 * Distance from the child's left edge to its outer left bound; for example, left 40 with a
	 * decoration inset of 4 and a margin of 6 gives 30.
	 */
	override fun computeLeftInset(view: View): Int {
		val child = view.layoutParams as ListLayoutParams
		return view.left - (view.layoutParams as ListLayoutParams).decorInsets.left - child.leftMargin
	}
	
	override fun proceed(task: PendingResult): Any? {
		// A failed step is passed on as failed, without touching target.
		return if (!task.isSuccessful()) {
			ChainTasks.fromFailed(task)
		} else {
			val result = task.getResult() as TaskChainState
			// A successful result without global state is released and turned into a failed
			// result, so later steps never receive a half-built state.
			val globalState = result.globalState ?: run {
				result.release()
				val exception = IllegalStateException("taskChainState.globalState unexpectedly null")
				return PendingResults.failed(exception)
			}
			val storage = target as ChainConfig
			val executor = Q1_2.j(storage.context)
			// Attaches a new session built from the stored config's context, the config itself,
			// the global state and the executor, then returns the same state object as completed.
			result.session = ChainSession(storage.context, storage, globalState, executor)
			PendingResults.completed(result)
		}
	}
	
	// Diagnostic messages
	override fun logCompressedDiagnostic() {
		Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED")
	}
	
	/**
	 * Kind 23 hands back target as it is. Other kinds expect target to be another PluginHub whose
	 * target is a Context, and they open a new EventDatabase on every call.
	 */
	override fun get(): Any? = when (kind) {
		23 -> target
		else -> EventDatabase((target as PluginHub).target as Context, EventDatabase.SCHEMA_VERSION, "com.google.android.datatransport.events")
	}
	
	override fun getItemCount(): Int {
		return (target as ListLayoutManager).getPaddingLeft()
	}
	
	/**
	 * Builds a new Retrofit instance on each call, using target as the OkHttpClient, the given
	 * Moshi for conversion and CallbackExecutors.main for callbacks, then creates an
	 * implementation of interfaceClass. Retrofit rejects a base URL with a path that does not end
	 * in a slash.
	 */
	fun createObjectRetrofit(retroFitUrl: String, interfaceClass: Class<*>, moshiSetup: MoshiProvider): Any {
		val builder = Retrofit.Builder()
			.baseUrl(retroFitUrl)
			.addConverterFactory(MoshiConverterFactory.create(moshiSetup.moshi))
			.callbackExecutor(CallbackExecutors.main)
			.client(target as OkHttpClient)
			.build()
		return builder.create(interfaceClass)
	}
	
	/**
	 * Usable width for children is the total width minus the right padding; for example, 400 wide
	 * with 16 padding gives 384.
	 */
	override fun getAvailableExtent(): Int {
		val layoutManager = target as ListLayoutManager
		return layoutManager.width - layoutManager.getPaddingRight()
	}
	
	override fun getChildAt(index: Int): View? {
		return (target as ListLayoutManager).getChildAt(index)
	}
	
	/**
	 * Does nothing unless the collector reports that it is enabled.
	 */
	fun collectCellInfo() {
		if ((target as CellInfoCollector).isEnabled()) {
			val collector = target as CellInfoCollector
			// The first enabled call sets started and, if no TelephonyManager is held yet, creates
			// the cell lister and fetches the phone service. All of this happens under the
			// collector's lock, so concurrent callers set these up only once.
			synchronized(collector) {
				if (!collector.started && collector.isEnabled()) {
					collector.started = true
					if (collector.telephonyManager == null) {
						collector.cellLister = CellLister(collector, 23)
						val manager = collector.application.getSystemService("phone") as TelephonyManager?
						collector.telephonyManager = manager
						if (manager != null) {
							manager.phoneType
						}
					}
				}
			}
			val current = target as CellInfoCollector
			// started is read under the same lock, so a value written by another thread is seen.
			val started = synchronized(current) { current.started }
			if (started) {
				val holder = target as CellInfoCollector
				val info = ArrayList<Any?>()
				synchronized(holder) {
					// Listing runs under the lock because it reads the shared lister and manager.
					// If nothing is listed, the last known cell is used; if that is null too, the
					// list stays empty.
					val listed = (holder.cellLister as CellLister).listCells(holder.telephonyManager)
					if (listed.isEmpty()) {
						// Without listed cells, fall back to the last known one
						val cellInfo = holder.lastKnownCell()
						if (cellInfo != null) {
							info.add(cellInfo)
							info.addAll(Collections.EMPTY_LIST)
						}
					} else {
						info.addAll(listed)
						info.addAll(Collections.EMPTY_LIST)
					}
				}
				val cells = ArrayList(info)
				// Nothing is added to the user info when no cells were found.
				if (cells.isNotEmpty()) {
					val extraInfo: UserExtraInfo = UserInfoStore.instance.userExtraInfo()
					// Creates the cell list on first use; later calls append to it and keep the
					// entries already there.
					if (extraInfo.cellList == null) {
						extraInfo.cellList = ArrayList()
					}
					
					// Each item must be a CellTower. Its fields are copied into a new CellInfo,
					// giving one entry per tower.
					for (item in cells) {
						val cellInfo = item as CellTower
						val cell = CellInfo()
						cell.radio = cellInfo.a
						cell.cid = cellInfo.d
						cell.lac = cellInfo.e
						cell.mcc = cellInfo.b
						cell.mnc = cellInfo.c
						cell.psc = cellInfo.i
						extraInfo.cellList.add(cell)
					}
				}
			}
		}
	}
	
	/**
	 * Adds the decoration inset and the right margin to the child's right edge; for example, right
	 * 300, inset 4 and margin 8 give 312.
	 */
	override fun computeRightInset(view: View): Int {
		val child = view.layoutParams as ListLayoutParams
		return (view.right + (view.layoutParams as ListLayoutParams).decorInsets.right) + child.rightMargin
	}
	
	/**
	 * target must be a Constructor that takes no arguments. An exception thrown by the constructor
	 * itself is unwrapped and passed as the cause, while an access failure is raised as an
	 * AssertionError rather than a RuntimeException.
	 */
	override fun construct(): Any {
		val constructor = target as Constructor<*>
		return try {
			constructor.newInstance()
		} catch (e: InstantiationException) {
			throw RuntimeException("Failed to invoke $constructor with no args", e)
		} catch (e: InvocationTargetException) {
			throw RuntimeException("Failed to invoke $constructor with no args", e.targetException)
		} catch (e: IllegalAccessException) {
			throw AssertionError(e)
		}
	}
	
	fun isDebugLoggable(): Boolean {
		// Calls checkInitialized on the logger first, then asks Log whether the logger's tag is
		// loggable at DEBUG.
		val logger = (target as AnalyticsRuntime).logger
		AnalyticsRuntime.checkInitialized(logger)
		return Log.isLoggable(logger.getTag(), Log.DEBUG)
	}
	
	override fun onMethodCall(call: MethodCall, result: MethodResult) {
		// Kind 25 serves the platform channel and every other kind serves the stylus channel. In
		// both cases a missing handler makes the call return without sending any reply.
		when (kind) {
			25 -> {
				val channel = target as PlatformChannel
				if (channel.messageHandler == null) return
			
				try {
					// The method name is first turned into an index, with -1 for unknown names, so
					// the dispatch below falls through to notImplemented.
					val method = when (call.method) {
						"SystemSound.play" -> 0
						"HapticFeedback.vibrate" -> 1
						"SystemChrome.setPreferredOrientations" -> 2
						"SystemChrome.setApplicationSwitcherDescription" -> 3
						"SystemChrome.setEnabledSystemUIOverlays" -> 4
						"SystemChrome.setEnabledSystemUIMode" -> 5
						"SystemChrome.setSystemUIChangeListener" -> 6
						"SystemChrome.restoreSystemUIOverlays" -> 7
						"SystemChrome.setSystemUIOverlayStyle" -> 8
						"SystemNavigator.setFrameworkHandlesBack" -> 9
						"SystemNavigator.pop" -> 10
						"Clipboard.getData" -> 11
						"Clipboard.setData" -> 12
						"Clipboard.hasStrings" -> 13
						"Share.invoke" -> 14
						else -> -1
					}
			
					when (method) {
						0 -> {
							// An unknown sound name gets an error reply. A known sound other than
							// CLICK still gets a success reply, without anything being played.
							val soundType = try {
								SoundType.fromValue(call.arguments as String)
							} catch (e: NoSuchFieldException) {
								(result as ChannelReply).error("error", e.message, null)
								return
							}
							val flutterView = (channel.messageHandler as q_2).b as g
							if (soundType == SoundType.CLICK) {
								flutterView.a_4.window.decorView.playSoundEffect(SoundEffectConstants.CLICK)
							}
							(result as ChannelReply).success(null)
						}
				
						1 -> {
							// An unknown feedback name gets an error reply before any feedback is
							// requested.
							val feedbackType = try {
								HapticFeedbackType.fromValue(call.arguments as String)
							} catch (e: NoSuchFieldException) {
								(result as ChannelReply).error("error", e.message, null)
								return
							}
							(channel.messageHandler as q_2).j(feedbackType)
							(result as ChannelReply).success(null)
						}
				
						2 -> {
							try {
								val jsonArray = call.arguments as JSONArray
								// Each orientation name becomes one bit chosen by its ordinal
								// (0→1, 1→4, 2→2, 3→8), and the bits are ORed together.
								// firstOrientation keeps the bit of the first entry that set one.
								var currentOrientation = 0
								var firstOrientation = 0
						
								for (index in 0 until jsonArray.length()) {
									val orientation = DeviceOrientation.fromValue(jsonArray.getString(index))
									val orientDetail = when (orientation.ordinal) {
										0 -> 1
										1 -> 4
										2 -> 2
										3 -> 8
										else -> 0
									}
									currentOrientation = currentOrientation or orientDetail
									if (firstOrientation == 0) {
										firstOrientation = currentOrientation
									}
								}
						
								// Map the combined orientation bits to an Android screen orientation
								val androidOrientation = if (currentOrientation != 0) {
									// Single bits map directly. Bits 1 and 4 together (5) give
									// user portrait, 2 and 8 (10) give user landscape, the
									// three-bit set 11 gives user, and all four bits give full
									// user. Other mixes follow the first entry: ordinals 2 then 0
									// give a combined value of 3 with a first bit of 2, which
									// selects landscape. An empty list leaves the orientation
									// unspecified.
									when (currentOrientation) {
										2 -> ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
										3, 6, 7, 9, 12, 13, 14 -> when (firstOrientation) {
											2 -> ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
											4 -> ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT
											8 -> ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
											else -> ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
										}
										4 -> ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT
										5 -> ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT
										8 -> ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
										10 -> ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE
										11 -> ActivityInfo.SCREEN_ORIENTATION_USER
										15 -> ActivityInfo.SCREEN_ORIENTATION_FULL_USER
										else -> ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
									}
								} else ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
						
								((channel.messageHandler as q_2).b as g).a_4.requestedOrientation = androidOrientation
								(result as ChannelReply).success(null)
							} catch (e: JSONException) {
								(result as ChannelReply).error("error", e.message, null)
							} catch (e: NoSuchFieldException) {
								(result as ChannelReply).error("error", e.message, null)
							}
						}
				
						3 -> {
							try {
								val args = call.arguments as JSONObject
								val colorValue = args.getInt("primaryColor")
								// A nonzero color has its alpha byte forced to full, so 0x336699
								// becomes 0xFF336699; zero stays zero.
								val alphaValue = if (colorValue != 0) colorValue or -16777216 else 0
								val label = args.getString("label")
						
								val activity = ((channel.messageHandler as q_2).b as g).a_4
								// API 28 and up build the description through TaskDescriptions.
								// Older levels use the TaskDescription constructor that takes a
								// label and a color, with no icon.
								if (Build.VERSION.SDK_INT >= 28) {
									activity.setTaskDescription(TaskDescriptions.create(alphaValue, label))
								} else {
									activity.setTaskDescription(ActivityManager.TaskDescription(label, null, alphaValue))
								}
								(result as ChannelReply).success(null)
							} catch (e: JSONException) {
								(result as ChannelReply).error("error", e.message, null)
							}
						}
				
						4 -> {
							try {
								val overlays = call.arguments as JSONArray
								// Overlay names are decoded by the channel helper; a name it
								// cannot decode throws NoSuchFieldException, which is answered as
								// an error.
								val options = PlatformChannel.decodeSystemUiOverlays(channel, overlays)
								(channel.messageHandler as q_2).g(options)
								(result as ChannelReply).success(null)
							} catch (e: JSONException) {
								(result as ChannelReply).error("error", e.message, null)
							} catch (e: NoSuchFieldException) {
								(result as ChannelReply).error("error", e.message, null)
							}
						}
				
						5 -> {
							try {
								val mode = call.arguments as String
								val uiMode = PlatformChannel.decodeSystemUiMode(channel, mode)
								(channel.messageHandler as q_2).i(uiMode)
								(result as ChannelReply).success(null)
							} catch (e: JSONException) {
								(result as ChannelReply).error("error", e.message, null)
							} catch (e: NoSuchFieldException) {
								(result as ChannelReply).error("error", e.message, null)
							}
						}
				
						6 -> {
							val flutterView = (channel.messageHandler as q_2).b as g
							val decorView = flutterView.a_4.window.decorView
							// Sets the listener on the decor view each time this is called,
							// replacing any listener set before.
							decorView.setOnSystemUiVisibilityChangeListener(
								io.flutter.plugin.platform.e(flutterView, decorView)
							)
							(result as ChannelReply).success(null)
						}
				
						7 -> {
							((channel.messageHandler as q_2).b as g).b()
							(result as ChannelReply).success(null)
						}
				
						8 -> {
							try {
								val styleData = call.arguments as JSONObject
								val style = PlatformChannel.decodeSystemChromeStyle(channel, styleData)
								((channel.messageHandler as q_2).b as g).a(style)
								(result as ChannelReply).success(null)
							} catch (e: JSONException) {
								(result as ChannelReply).error("error", e.message, null)
							} catch (e: NoSuchFieldException) {
								(result as ChannelReply).error("error", e.message, null)
							}
						}
				
						9 -> {
							// arguments must be a Boolean. The value is passed on only when c is
							// non-null, yet success is replied in every case.
							val frameworkHandles = call.arguments as Boolean
							((channel.messageHandler as q_2).b as g).c?.setFrameworkHandlesBack(frameworkHandles)
							(result as ChannelReply).success(null)
						}
				
						10 -> {
							val flutterView = (channel.messageHandler as q_2).b as g
							val delegate = flutterView.c
							val activity = flutterView.a_4
							// Pop is tried in order: the delegate's popSystemNavigator first, then
							// the back dispatcher when the activity owns one, and only after that
							// finish().
							if (delegate != null && delegate.popSystemNavigator()) {
								// The delegate handled the pop, so the activity stays as it is.
							} else if (activity is BackPressedOwner) {
								activity.getBackDispatcher().onBackPressed()
							} else {
								activity.finish()
							}
							(result as ChannelReply).success(null)
						}
				
						11 -> {
							val formatJson = call.arguments as String?
							val format = formatJson?.let {
								try {
									ClipboardContentFormat.fromValue(it)
								} catch (e: NoSuchFieldException) {
									(result as ChannelReply).error("error", "No such clipboard content format: $it", null)
									return
								}
							}
					
							val content = (channel.messageHandler as q_2).b(format)
							// Text that is found is wrapped as a "text" field; otherwise the
							// success reply carries null.
							if (content != null) {
								val resultJson = JSONObject()
								resultJson.put("text", content)
								(result as ChannelReply).success(resultJson)
							} else {
								(result as ChannelReply).success(null)
							}
						}
				
						12 -> {
							val clipData = call.arguments as JSONObject
							val text = clipData.getString("text")
							val activity = ((channel.messageHandler as q_2).b as g).a_4
							val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
							// Replaces the primary clip with plain text under a fixed label. A
							// missing "text" key throws a JSONException, which the outer handler
							// catches.
							clipboard.setPrimaryClip(ClipData.newPlainText("text label?", text))
							(result as ChannelReply).success(null)
						}
				
						13 -> {
							val activity = ((channel.messageHandler as q_2).b as g).a_4
							val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
							// Reports true only when a primary clip exists and its description has
							// a text MIME type; the answer is wrapped as a "value" field.
							val hasStrings = if (clipboard.hasPrimaryClip()) {
								val clip: ClipDescription? = clipboard.primaryClipDescription
								clip?.hasMimeType("text/*") ?: false
							} else {
								false
							}
					
							val resultJson = JSONObject()
							resultJson.put("value", hasStrings)
							(result as ChannelReply).success(resultJson)
						}
				
						14 -> {
							val text = call.arguments as String
							val flutterView = (channel.messageHandler as q_2).b as g
							// Sends a plain-text SEND intent through a chooser that has no title.
							val intent = Intent()
							intent.setAction("android.intent.action.SEND")
							intent.setType("text/plain")
							intent.putExtra("android.intent.extra.TEXT", text)
							val chooser = Intent.createChooser(intent, null)
							flutterView.a_4.startActivity(chooser)
							(result as ChannelReply).success(null)
						}
				
						else -> {
							(result as ChannelReply).notImplemented()
						}
					}
				} catch (e: JSONException) {
					(result as ChannelReply).error("error", "JSON error: " + e.message, null)
				}
			}
			else -> {
				val channel = target as r_2
				// Returns without any reply when the value cast to ScribeHandler is null.
				if ((channel.b as ScribeHandler?) == null) return
				when (call.method) {
					"Scribe.isFeatureAvailable" -> {
						try {
							val handler = channel.b as ScribeHandler
							// Below API 34 this answers false as a normal result, whereas
							// Scribe.isStylusHandwritingAvailable replies with an error at those
							// same levels.
							val isAvailable = if (Build.VERSION.SDK_INT >= 34) {
								handler.inputMethodManager.isStylusHandwritingAvailable
							} else {
								false
							}
							(result as ChannelReply).success(isAvailable)
						} catch (e: IllegalStateException) {
							(result as ChannelReply).error("error", e.message, null)
						}
					}
			
					"Scribe.startStylusHandwriting" -> {
						// Starting handwriting needs API 33. An IllegalStateException raised on
						// the way becomes an error reply instead of propagating.
						if (Build.VERSION.SDK_INT < 33) {
							(result as ChannelReply).error("error", "Requires API level 33 or higher.", null)
						} else {
							try {
								val handler = channel.b as ScribeHandler
								handler.inputMethodManager.startStylusHandwriting(handler.view)
								(result as ChannelReply).success(null)
							} catch (e: IllegalStateException) {
								(result as ChannelReply).error("error", e.message, null)
							}
						}
					}
			
					"Scribe.isStylusHandwritingAvailable" -> {
						if (Build.VERSION.SDK_INT < 34) {
							(result as ChannelReply).error("error", "Requires API level 34 or higher.", null)
						} else {
							try {
								val manager = (channel.b as ScribeHandler).inputMethodManager
								(result as ChannelReply).success(manager.isStylusHandwritingAvailable)
							} catch (e: IllegalStateException) {
								(result as ChannelReply).error("error", e.message, null)
							}
						}
					}
			
					else -> {
						(result as ChannelReply).notImplemented()
					}
				}
			}
		}
	}
}
