// Stand-in for Play services' cloud-messaging Rpc (scrambled C2.b_2; not on Maven Central), its direct executor
// (C2.h_2.c) and its continuation that unwraps a reply bundle (C2.d_2.d): the members CompositeAdapter's continuation
// calls. No Play services run here, so a request completes with no reply bundle.
package C2

import android.os.Bundle
import app.async.PendingResults
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import java.util.concurrent.Executor

class b_2 {
    fun a(data: Bundle): Task<Any?> = PendingResults.completed(null)
}

object h_2 {
    @JvmField val c = Executor { it.run() }
}

object d_2 {
    @JvmField val d = Continuation<Any?, Any?> { task -> task.e() as Bundle? }
}
