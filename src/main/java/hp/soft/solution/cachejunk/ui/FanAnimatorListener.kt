/*
 * Handles the end of a view's animation in JunkCleanerActivityFAN. When the animator starts, it
 * makes the view visible. When the animator ends, it removes the view from the frmEffect container
 * and scales imgFan with AnimationUtils.scaleView. As that scale animation begins, the listener
 * walks the installed applications and asks ActivityManager to kill background processes for every
 * non-system package except one hard-coded package name. Any exception is caught and printed, so a
 * failure does not stop the animation sequence.
 */
package hp.soft.solution.cachejunk.ui

import android.animation.Animator
import android.app.ActivityManager
import android.content.Context
import android.content.pm.ApplicationInfo
import android.view.View
import android.view.animation.Animation
import android.widget.FrameLayout
import android.widget.ImageView

import hp.soft.solution.R
import hp.soft.solution.cachejunk.hieuung.AnimationUtils

internal class FanAnimatorListener(
    private val activity: JunkCleanerActivityFAN, private val img: View
) : Animator.AnimatorListener {

    override fun onAnimationStart(animator: Animator) {
        img.visibility = View.VISIBLE
    }

    override fun onAnimationEnd(animator: Animator) {
        val frameLayout =
            activity.findViewById<FrameLayout>(R.id.frmEffect)
        // findViewById returns null when the current layout has no frmEffect, so the view is
        // removed only when that container exists.
        if (frameLayout != null) {
            frameLayout.removeView(img)
        }
        AnimationUtils.scaleView(
            activity.findViewById<ImageView>(R.id.imgFan),
            1.08f,
            0.0f,
            400L,
            object : Animation.AnimationListener {
                override fun onAnimationStart(
                    animation: Animation
                ) {
                    // The kill step runs in the scale animation's start callback, so it happens
                    // when the scaling begins, not when it finishes.
                    try {
                        val installedPackages =
                            activity.packageManager
                                .getInstalledApplications(0)
                        val activityManager: ActivityManager =
                            activity.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager

                        // kill background processes of every non-system app except the excluded package
                        for (app in installedPackages) {
                            // Apps whose flags include FLAG_SYSTEM are skipped.
                            if ((app.flags and ApplicationInfo.FLAG_SYSTEM) == 1) continue
                            if (!app.packageName.equals(
                                    "cooler.phone.smart.dev"
                                )
                            ) {
                                // This call needs the KILL_BACKGROUND_PROCESSES permission.
                                // Without it the call throws a SecurityException, which ends the
                                // loop through the catch below.
                                activityManager.killBackgroundProcesses(
                                    app.packageName
                                )
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                override fun onAnimationRepeat(
                    animation: Animation
                ) {
                }

                override fun onAnimationEnd(animation: Animation) {}
            })
    }

    override fun onAnimationCancel(animator: Animator) {}
    override fun onAnimationRepeat(animator: Animator) {}
}
