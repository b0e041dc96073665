/*
 * A LiveData that delivers each value set through call to the observer once. A pending flag gates
 * delivery, so other value changes, including the reset to null, are not passed on.
 */
package hp.soft.solution.cachejunk.killcache.utils

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

import java.util.concurrent.atomic.AtomicBoolean

class GenericEventLiveData<T> : MutableLiveData<T>() {
    private val pending = AtomicBoolean(false)

    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        // Registration is skipped while an active observer exists.
        if (hasActiveObservers()) {
            return
        }

        super.observe(owner, Observer {
            if (pending.compareAndSet(true, false)) {
                observer.onChanged(it)
                value = null
            }
        })
    }

    fun call(event: T) {
        pending.set(true)
        value = event
    }
}
