// Stand-ins for the Adivery SDK's pieces the tree's shared dispatchers (app/bridge2) call (Adivery is not on Maven
// Central). They only let those cases compile and record what they are handed; the Adivery jobs themselves are
// joined by the Adivery work.
package com.adivery.sdk

import android.app.Application
import android.view.View
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ExecutorService

/** Records the steps a piece was run through. */
open class Steps {
    @JvmField val steps = ArrayList<String>()
}

class G0_2 : Steps()

class R0 : Steps() {
    companion object {
        @JvmStatic
        fun a(owner: R0, first: View, second: View) {
            owner.steps.add("layout")
        }
    }
}

class `l_2$a` : Steps() {
    companion object {
        @JvmStatic
        fun a(owner: `l_2$a`, piece: G0_2, latch: CountDownLatch) {
            owner.steps.add("loaded")
            latch.countDown()
        }

        @JvmStatic
        fun a(latch: CountDownLatch, executor: ExecutorService, owner: `l_2$a`) {
            executor.execute { latch.await(); owner.steps.add("awaited") }
        }
    }
}

class v : Steps() {
    companion object {
        @JvmStatic
        fun a(application: Application, key: String, owner: v) {
            owner.steps.add("init $key")
        }

        @JvmStatic
        fun a(application: Application) = Unit
    }
}

class l_2 : Steps() {
    companion object {
        @JvmStatic
        fun a(owner: l_2) {
            owner.steps.add("run")
        }
    }
}

object f_2 {
    @JvmStatic
    fun a(message: String) = android.util.Log.d("Adivery", message)
}

class N0_2 : Steps() {
    companion object {
        @JvmStatic
        fun c(owner: N0_2) {
            owner.steps.add("run")
        }
    }
}

object c1_2 {
    @JvmStatic
    fun d(task: Runnable) = task.run()
}

class y0_2 : Steps() {
    companion object {
        @JvmStatic
        fun a(owner: y0_2) {
            owner.steps.add("run")
        }
    }
}

class o_2 : Steps() {
    companion object {
        @JvmStatic
        fun a(owner: o_2) {
            owner.steps.add("run")
        }
    }
}


fun interface AdTransformer {
    fun transform(o: Any?): Any?
}

fun interface AdMapping {
    fun map(o: Any?): Any?
}

object AdMappers {
    @JvmStatic
    fun map(mapping: AdMapping, o: Any?) = mapping.map(o)
}

fun interface AdRequestListener {
    fun onResult(o: Any?)
}

fun interface AdResultListener {
    fun onResult(o: Any?)
}

object AdRequest {
    object Callbacks {
        @JvmStatic
        fun deliver(listener: AdRequestListener, o: Any?) = listener.onResult(o)
    }
}

object AdFetch {
    object Callbacks {
        @JvmStatic
        fun deliver(listener: AdResultListener, o: Any?) = listener.onResult(o)
    }
}

object AdLoad {
    object Callbacks {
        @JvmStatic
        fun deliver(listener: AdResultListener, o: Any?) = listener.onResult(o)
    }
}

object AdEvents {
    @JvmStatic
    fun deliver(sink: app.bridge2.AdEventSink, o: Any?) {
        sink.events.add(o)
    }
}
