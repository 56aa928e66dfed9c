package components

import app.sentry.SentryInstanceProvider
import clockcomponent.ClockComponent
import corecomponent.CoreComponent
import ir.tapsell.mediation.report.ReportStorage
import ir.tapsell.mediation.time.TimeInfoProvider

/** The components the Mediator module uses, set in its pre-initialization. */
object MediatorComponents {
    lateinit var coreComponent: CoreComponent
    lateinit var sentryComponent: SentryInstanceProvider
    lateinit var clockComponent: ClockComponent

    private val reportStorage by lazy {
        ReportStorage(
            coreComponent.configStore(),
            TimeInfoProvider { null },
            coreComponent.taskScheduler(),
            coreComponent.storage(),
            coreComponent.moshiHolder(),
            coreComponent.pluginHub()
        )
    }

    /** The mediation reports (ReportStorage, also named ReportManager). */
    fun reportManager(): ReportStorage = reportStorage
}
