package app.crash;

import app.context.AppContext;

import app.sdk.SdkUtils;

/**
 * Runtime exception that wraps a throwable together with the thread it was raised on.
 */
public final class CrashReport extends RuntimeException {

    public final AppContext settings;

    // Wrapped throwable.
    public final Throwable throwable;

    // Thread the throwable was raised on.
    public final Thread thread;

    /**
     * Only throwable and thread go through requireNonNull; settings is stored as given and may be
     * null.
     */
    public CrashReport(AppContext settings, Throwable throwable, Thread thread) {
        this.settings = settings;
        SdkUtils.requireNonNull(throwable, "Throwable is required.");
        this.throwable = throwable;
        SdkUtils.requireNonNull(thread, "Thread is required.");
        this.thread = thread;
    }
}
