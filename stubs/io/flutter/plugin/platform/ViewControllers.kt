// Stand-in for the Flutter embedding's two platform-view controllers under their scrambled names (io.flutter.plugin.
// platform v and u_2, and the view factory i_2; not served here) and their PlatformViewsAccessibilityDelegate: the
// members PlatformBridge, the delegator between the two, calls.
package io.flutter.plugin.platform

import android.content.Context
import android.util.SparseArray
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import channels.CreationRequest
import channels.ResizeRequest
import channels.TouchEvent
import com.adivery.sdk.networks.adivery.ResultForwarder
import channels.ViewRequestHandler
import io.flutter.plugin.common.MessageCodec
import io.flutter.view.AccessibilityBridge
import java.nio.ByteBuffer

/** Finds platform views by id and attaches ([d]) or detaches ([r]) the accessibility bridge. */
interface PlatformViewsAccessibilityDelegate {
    fun d(bridge: AccessibilityBridge)

    fun r()

    fun i(viewId: Int): View?

    /** Whether the view is shown through a virtual display. */
    fun o(viewId: Int): Boolean
}

/** The accessibility bridge a controller has, if any. */
class BridgeSlot {
    @JvmField var a: AccessibilityBridge? = null
}

/** A controller's handler of the "flutter/platform_views" calls; [b] is its controller. */
abstract class ViewsChannelHandler(@JvmField val b: Any?) : ViewRequestHandler

/**
 * The calls for the views of one controller [b], shown in [u_2.container] while one is attached: texture-layer and
 * hybrid views are created here for [v] (from [registry]'s factories); both controllers' views are resized, moved,
 * turned, unfocused, touched and disposed here.
 */
class ControllerViews(controller: Any?, private val registry: u_2) : ViewsChannelHandler(controller) {
    private fun platformView(viewId: Int): PlatformView? =
        if (b is v) b.views[viewId] else (b as u_2).i[viewId]?.platformView

    private fun create(request: CreationRequest, width: Int, height: Int) {
        val factory = registry.a.b[request.viewType]
            ?: throw IllegalStateException("Trying to create a platform view of unregistered type: ${request.viewType}")
        val platformView = factory.a(registry.c, request.viewId, request.params?.let { factory.a.b(it) }).platformView
        val view = platformView.getView()
            ?: throw IllegalStateException("PlatformView#getView() returned null, but an Android view reference was expected.")
        view.layoutDirection = request.direction
        (b as v).views.put(request.viewId, platformView)
        registry.show(view, width, height)
    }

    override fun createPlatformView(request: CreationRequest) = throw UnsupportedOperationException()

    /** A texture-layer view of the asked size; its id stands for its texture. */
    override fun computeViewId(request: CreationRequest): Long {
        create(request, request.width, request.height)
        return request.viewId.toLong()
    }

    /** A hybrid-composition view, sized by its container. */
    override fun resizeView(request: CreationRequest) =
        create(request, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

    override fun dispatchEvent(request: ResizeRequest, reply: ResultForwarder) {
        val view = platformView(request.viewId)?.getView() ?: throw IllegalStateException("Resizing unknown platform view with id: ${request.viewId}")
        view.layoutParams = (view.layoutParams ?: ViewGroup.LayoutParams(0, 0)).apply {
            width = request.width
            height = request.height
        }
        reply.onSuccess(mapOf("width" to request.width.toDouble(), "height" to request.height.toDouble()))
    }

    override fun onViewChanged(viewId: Int, direction: Int) {
        platformView(viewId)?.getView()?.layoutDirection = direction
    }

    override fun onViewDisposed(viewId: Int) {
        val platformView = platformView(viewId) ?: return
        if (b is v) b.views.remove(viewId) else (b as u_2).i.remove(viewId)
        platformView.getView()?.let { (it.parent as? ViewGroup)?.removeView(it) }
        platformView.dispose()
    }

    override fun onViewMotion(viewId: Int, x: Double, width: Double) {
        platformView(viewId)?.getView()?.apply {
            translationY = x.toFloat()
            translationX = width.toFloat()
        }
    }

    override fun onViewAttach(viewId: Int) {
        platformView(viewId)?.getView()?.clearFocus()
    }

    override fun dispatchGesture(touch: TouchEvent) {
        val view = platformView(touch.viewId)?.getView() ?: return
        val now = SystemClock.uptimeMillis()
        val event = MotionEvent.obtain(now, now, touch.action, touch.x, touch.y, 0)
        view.dispatchTouchEvent(event)
        event.recycle()
    }

    override fun setSurfaceFlag(enabled: Boolean) = throw UnsupportedOperationException()

    override fun isSurfaceControlEnabled() = throw UnsupportedOperationException()
}

/** The first controller: texture-layer and hybrid views by id ([views]); [r] whether they sync to the view tree. */
class v(registry: u_2) : PlatformViewsAccessibilityDelegate {
    @JvmField val i = BridgeSlot()
    @JvmField var w: ViewsChannelHandler = ControllerViews(this, registry)
    @JvmField var r = false
    @JvmField val views = SparseArray<PlatformView>()

    override fun d(bridge: AccessibilityBridge) {
        i.a = bridge
    }

    override fun r() {
        i.a = null
    }

    override fun i(viewId: Int): View? = views[viewId]?.getView()

    override fun o(viewId: Int) = false

    /** A frame's end (TaskRunner kind 27): sets whether the views sync to the view tree. */
    fun e(synchronize: Boolean) {
        r = synchronize
    }
}

/** A view a factory made, with its [view]. */
class CreatedView(@JvmField val platformView: PlatformView) {
    val view: View? get() = platformView.getView()
}

/** Decodes a factory's creation params with its codec. */
class ArgsDecoder(private val codec: MessageCodec<Any>?) {
    fun b(params: ByteBuffer): Any? = codec?.decodeMessage(params)
}

/** A registered view factory as the second controller keeps it: [a] its params decoder, [a] (call) makes a view. */
class i_2(private val factory: PlatformViewFactory) {
    @JvmField val a = ArgsDecoder(factory.getCreateArgsCodec())

    fun a(context: Context?, viewId: Int, args: Any?) = CreatedView(factory.create(context, viewId, args))
}

/** The factories by view type ([b]). */
class FactoryRegistry {
    @JvmField val b = HashMap<String, i_2>()
}

/** Tells whether the engine draws platform views with SurfaceControl. */
fun interface SurfaceControlSupport {
    fun IsSurfaceControlEnabled(): Boolean
}

/**
 * The second controller and the plugins' view registry: [a] its factories, [c] the context views are made in (the
 * attached activity), [i] its views by id, each shown in [container] as it is kept.
 */
class u_2(@JvmField val a: FactoryRegistry, @JvmField var c: Context?) : PlatformViewRegistry {
    @JvmField val h = BridgeSlot()
    @JvmField val i = object : SparseArray<CreatedView>() {
        override fun put(key: Int, value: CreatedView) {
            super.put(key, value)
            value.view?.let { show(it, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT) }
        }
    }
    @JvmField var q: ViewsChannelHandler = ControllerViews(this, this)
    @JvmField var e: SurfaceControlSupport? = null

    /** Where the views show while an activity is attached. */
    var container: ViewGroup? = null

    fun show(view: View, width: Int, height: Int) {
        container?.addView(view, ViewGroup.LayoutParams(width, height))
    }

    fun i(viewId: Int): View? = i[viewId]?.view

    fun r() {
        h.a = null
    }

    override fun registerViewFactory(viewTypeId: String, factory: PlatformViewFactory): Boolean {
        if (a.b.containsKey(viewTypeId)) return false
        a.b[viewTypeId] = i_2(factory)
        return true
    }
}
