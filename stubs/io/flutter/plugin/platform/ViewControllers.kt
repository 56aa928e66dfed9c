// Stand-in for the Flutter embedding's two platform-view controllers under their scrambled names (io.flutter.plugin.
// platform v and u_2, the view factory i_2 and the accessibility delegate m_2; not served here): the members
// PlatformBridge, the delegator between the two, calls.
package io.flutter.plugin.platform

import android.content.Context
import android.util.SparseArray
import android.view.View
import channels.ViewRequestHandler
import io.flutter.plugin.common.MessageCodec
import io.flutter.view.n_2
import java.nio.ByteBuffer

/** Finds platform views by id and attaches ([d]) or detaches ([r]) the accessibility bridge. */
interface m_2 {
    fun d(bridge: n_2)

    fun r()

    fun i(viewId: Int): View?

    /** Whether the view is shown through a virtual display. */
    fun o(viewId: Int): Boolean
}

/** The accessibility bridge a controller has, if any. */
class BridgeSlot {
    @JvmField var a: n_2? = null
}

/** A controller's handler of the "flutter/platform_views" calls; [b] is its controller. */
abstract class ViewsChannelHandler(@JvmField val b: Any?) : ViewRequestHandler

/** The first controller: its views by id, shown in place (no virtual displays); [r] the surface flag. */
class v : m_2 {
    @JvmField val i = BridgeSlot()
    lateinit var w: ViewsChannelHandler
    @JvmField var r = false
    @JvmField val views = SparseArray<PlatformView>()

    override fun d(bridge: n_2) {
        i.a = bridge
    }

    override fun r() {
        i.a = null
    }

    override fun i(viewId: Int): View? = views[viewId]?.getView()

    override fun o(viewId: Int) = false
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

/** The second controller: [a] its factories, [c] the context views are made in, [i] its views by id. */
class u_2(@JvmField val a: FactoryRegistry, @JvmField val c: Context?) {
    @JvmField val h = BridgeSlot()
    @JvmField val i = SparseArray<CreatedView>()
    lateinit var q: ViewsChannelHandler
    @JvmField var e: SurfaceControlSupport? = null

    fun i(viewId: Int): View? = i[viewId]?.view

    fun r() {
        h.a = null
    }
}
