package app.common

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import java.util.concurrent.atomic.AtomicBoolean

/** A LiveData for one-off events: each value set is delivered once, not again on re-observe. */
class LiveEvent<T> : MutableLiveData<T>() {
    private val pending = AtomicBoolean(false)

    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        // All observers share one flag, so with several observers only the first to run receives
        // each value.
        super.observe(owner) { if (pending.compareAndSet(true, false)) observer.onChanged(it) }
    }

    override fun setValue(value: T?) {
        // The flag is set before super, because super calls the wrapped observers synchronously.
        pending.set(true)
        super.setValue(value)
    }

    /**
     * postValue ends in setValue on the main thread, so posted values are flagged too.
     */
    fun post(value: T) = postValue(value)
}

/** Fires an event that carries no value. */
fun LiveEvent<Unit>.call() {
    // This goes through setValue, so it must be called on the main thread.
    value = Unit
}
