// Stand-ins for the Adivery network's pieces TaskRunner runs (Adivery is not on Maven Central); they record the step.
package com.adivery.sdk.networks.adivery

class f_2 {
    class a_2 : com.adivery.sdk.Steps() {
        companion object {
            @JvmStatic
            fun a(owner: a_2) {
                owner.steps.add("run")
            }
        }
    }
}

class c_2 : com.adivery.sdk.Steps() {
    companion object {
        @JvmStatic
        fun e(owner: c_2) {
            owner.steps.add("run")
        }
    }
}

class a_2 {
    class a_3 {
        companion object {
            @JvmStatic
            fun a(ref: kotlin.jvm.internal.Ref.ObjectRef<Any?>) {
                ref.element = null
            }
        }
    }
}
