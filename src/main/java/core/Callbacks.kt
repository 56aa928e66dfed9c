package core

/** How a task's body ends: [onSuccess] when done, [onRetry] to run again (until its attempt limit). */
class Callbacks {
    lateinit var onSuccess: () -> Unit
    lateinit var onRetry: () -> Unit
}
