package app.stream

import kotlinx.coroutines.CancellableContinuation
import okio.Buffer
import okio.ForwardingSource
import okio.Source
import java.util.concurrent.atomic.AtomicInteger

class InterruptibleSource(
    continuation: CancellableContinuation<*>,
    delegate: Source
) : ForwardingSource(delegate), Function1<Throwable?, Unit> {

    // enter() switches between 0 and 1 around reads; 3 marks a pending cancellation,
    // 4 an interrupt being delivered, 5 a delivered interrupt and 2 an exited source.
    private val state: AtomicInteger = AtomicInteger(1)
    /**
     * Cancellation interrupts this thread, so the source must be constructed on the thread that
     * will call read().
     */
    private val ownerThread: Thread = Thread.currentThread()

    init {
        // The handler runs at once if the continuation is already cancelled, so the state may have
        // moved before the loop below.
        continuation.invokeOnCancellation(this)
        // The handler may already have run, so only the initial or a cancelled state is valid here.
        loop@ while (true) {
            val oldState = state.get()
            when (oldState) {
                1 -> if (state.compareAndSet(oldState, 1)) break@loop

                3,
                4,
                5 -> break@loop

                else -> failIllegalState(oldState)
            }
        }
    }

    private fun enter(unintercept: Boolean) {
        loop@ while (true) {
            val op: Int
            val oldState = state.get()
            when (oldState) {
                1, 0 -> {
                    op = if (unintercept) 0 else 1
                }

                // A cancellation recorded between reads is delivered here by the owner thread
                // interrupting itself.
                3 -> {
                    if (!state.compareAndSet(oldState, 4))
                        continue@loop

                    ownerThread.interrupt()
                    state.set(5)
                    return
                }

                // Spin until the other thread has finished its interrupt and set 5.
                4 -> continue@loop
                5 -> {
                    // Clears the owner thread's interrupt flag.
                    Thread.interrupted()
                    return
                }

                else -> {
                    failIllegalState(oldState)
                }
            }

            if (state.compareAndSet(oldState, op)) {
                return
            }
        }
    }

    private fun failIllegalState(value: Int): Nothing{
        error("Illegal state: $value")
    }

    override fun invoke(cause: Throwable?) {
        cancel(cause)
    }

    fun cancel(throwable: Throwable?) {
        var op: Int
        loop@ while (true) {
            val oldState = state.get()

            when (oldState) {
                1 -> {
                    // While a read runs, or before the first one (state 1), the owner is
                    // interrupted directly; 4 keeps other callers waiting until it is set to 5.
                    if (!state.compareAndSet(1, 4)) {
                        continue@loop
                    }

                    ownerThread.interrupt()
                    state.set(5)
                    return
                }

                // Between reads the cancellation is only recorded and the next enter() delivers
                // it.
                0 -> {
                    op = 3
                }

                // Repeated cancellation, or cancellation after exit(), does nothing.
                2,
                3,
                4,
                5 -> return

                else -> failIllegalState(oldState)
            }

            if (state.compareAndSet(oldState, op)) {
                return
            }
        }
    }

    override fun read(sink: Buffer, byteCount: Long): Long {
        return try {
            // State is 1 during the read and returns to 0 in finally, even if the read throws.
            enter(false)
            super.read(sink, byteCount)
        } finally {
            enter(true)
        }
    }

    /**
     * Throws if called while a read is running or before any read has finished, since state 1 is
     * not accepted.
     */
    fun exit() {
        var op: Int
        loop@ while (true) {
            val oldState = state.get()
            when (oldState) {
                0,
                3 -> op = 2

                4 -> continue@loop

                5 -> {
                    // Clears the interrupt flag so it does not outlive this source.
                    Thread.interrupted()
                    return
                }

                else -> {
                    failIllegalState(oldState)
                }
            }

            if (state.compareAndSet(oldState, op)) {
                return
            }
        }
    }
}
