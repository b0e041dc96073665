/*
 * Declares one argument-free callback, onCheckClick, that implementers provide to receive check
 * clicks.
 */
package hp.soft.solution.cachejunk.killcache.booster

interface OnCheckListener {
    fun onCheckClick()
}
