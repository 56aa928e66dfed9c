package clockcomponent

import android.content.Context
import app.clock.TrustedClock
import app.component.Component
import app.modules.ClockModule
import app.storage.TapsellStorage
import ir.tapsell.mediation.clock.ClockHolder
import java.util.function.Supplier

/** The Clock module's component: the one [ClockHolder], with its synced and trusted clocks. */
class ClockComponent(context: Context, storage: TapsellStorage) : Component {
    private val clock by lazy { ClockHolder(ClockModule(storage), TrustedClock(context)) }

    val clockProvider = Supplier { clock }
}
