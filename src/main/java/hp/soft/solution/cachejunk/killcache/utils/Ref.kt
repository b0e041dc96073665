package hp.soft.solution.cachejunk.killcache.utils

import java.lang.ref.WeakReference

/**
 * A weak reference to obj, so a coroutine holding it does not keep a view alive.
 */
class Ref<T : Any>(obj: T) {
    private val weakRef = WeakReference(obj)
}
