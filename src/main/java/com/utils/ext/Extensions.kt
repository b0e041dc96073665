/*
 * Helpers for starting activities, showing and hiding views, inflating rows and using the default
 * EventBus. Each call goes straight to the platform or EventBus, and no state is kept between
 * calls.
 */
package com.utils.ext

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import org.greenrobot.eventbus.EventBus

fun Activity.startActivity(cls: Class<*>) {
    startActivity(Intent(this, cls))
}

fun Fragment.startActivity(cls: Class<*>) {
    startActivity(Intent(requireContext(), cls))
}

/**
 * Without this JVM name, the Fragment extension above and this function would both compile to a
 * static startActivity(Fragment, Class), and the two signatures would clash.
 */
@JvmName("startActivityFrom")
fun startActivity(fragment: Fragment, cls: Class<*>) {
    fragment.startActivity(cls)
}

fun startActivity(context: Context, cls: Class<*>) {
    context.startActivity(Intent(context, cls))
}

inline fun <reified T : Activity> Activity.startActivity() {
    startActivity(T::class.java)
}

fun View.show() {
    visibility = View.VISIBLE
}

fun View.hide() {
    visibility = View.GONE
}

/**
 * The JVM names matter here too: the extension compiles to register(Object), the same signature as
 * the top-level register(subscriber).
 */
@JvmName("registerThis")
fun Any.register() {
    register(this)
}

@JvmName("unregisterThis")
fun Any.unregister() {
    unregister(this)
}

fun register(subscriber: Any) {
    EventBus.getDefault().register(subscriber)
}

fun unregister(subscriber: Any) {
    EventBus.getDefault().unregister(subscriber)
}

/**
 * Passing the parent with attachToRoot false gives the row the parent's layout params without
 * adding it, because RecyclerView adds the row itself.
 */
fun ViewGroup.inflateExt(@LayoutRes layoutId: Int): View =
    LayoutInflater.from(context).inflate(layoutId, this, false)

fun postNormal(event: Any) {
    EventBus.getDefault().post(event)
}
