/*
 * Small Android helpers that open this app's store page from a fragment, show short toasts, and
 * log errors tagged with the fragment's class name. They also test whether an app is a non-system
 * app, render a drawable into a bitmap, and load a drawable into an ImageView through Glide. The
 * store link and Glide both use the Myapplication instance rather than the caller's context.
 */
package hp.soft.solution.cachejunk.killcache.utils

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.net.Uri
import android.widget.ImageView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.utils.LogUtil

import hp.soft.solution.Myapplication
import hp.soft.solution.R

fun Fragment.rateApp() {
    val uri = Uri.parse("market://details?id=" + Myapplication.instance.packageName)
    val goToMarket = Intent(Intent.ACTION_VIEW, uri)
            try {
                startActivity(goToMarket)
            } catch (e: ActivityNotFoundException) {
                // No store app available; nothing to open
            }
}

fun AppCompatActivity.toast(msg: String) = Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()

fun Fragment.logErr(msg: String) = LogUtil.error(this::class.java.simpleName,msg)

fun isUserApp(ai:ApplicationInfo): Boolean {
    // Infix and binds tighter than ==, so this reads as (flags and FLAG_SYSTEM) == 0, which gives
    // true only when the system bit is clear.
    return ai.flags and ApplicationInfo.FLAG_SYSTEM == 0
}
/**
 * Convert a drawable to bitmap
 */

fun Drawable.getBitmapFromDrawable(): Bitmap {
    val bmp = Bitmap.createBitmap(intrinsicWidth, intrinsicHeight, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bmp)
    // This sets the drawable's own bounds, and they stay changed after the call returns.
    setBounds(0, 0, canvas.width, canvas.height)
    draw(canvas)
    return bmp
}

@SuppressLint("CheckResult")
fun ImageView.showImageDrawable(drawable: Drawable) {
    val options = RequestOptions().error(R.drawable.ic_root_apk)
            .centerCrop()
    // Because the request uses the application context, it is not tied to the view's activity
    // lifecycle. The image is decoded at 400x400, center-cropped and cross-faded, with ic_root_apk
    // shown on error.
    Glide.with(Myapplication.instance).load(drawable)
            .apply(options)
            .override(400, 400)
            .transition(DrawableTransitionOptions.withCrossFade()).into(this)
}
