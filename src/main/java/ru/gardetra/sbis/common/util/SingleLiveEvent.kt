/*
 * Delivers each setValue only once: a pending flag is raised on each set, and the wrapping
 * observer clears it atomically before forwarding the value.
 */
package ru.gardetra.sbis.common.util

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import java.util.concurrent.atomic.AtomicBoolean

/** [MutableLiveData], отдающая каждое значение один раз: повторная подписка прежнее значение не получает. */
class SingleLiveEvent<T> : MutableLiveData<T>() {

    private val pending = AtomicBoolean(false)

    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        // The flag is shared, so with several observers only the first one notified receives a
        // value; the others find the flag already cleared.
        super.observe(owner) { value ->
            if (pending.compareAndSet(true, false)) observer.onChanged(value)
        }
    }

    override fun setValue(value: T?) {
        pending.set(true)
        super.setValue(value)
    }

    /** Отправить событие без значения (с главного потока). */
    fun call() {
        value = null
    }
}
