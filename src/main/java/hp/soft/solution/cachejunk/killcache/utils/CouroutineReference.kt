/*
 * An extension that wraps any non-null receiver in a Ref.
 */
package hp.soft.solution.cachejunk.killcache.utils

fun <T : Any> T.asReference(): Ref<T> = Ref(this)
