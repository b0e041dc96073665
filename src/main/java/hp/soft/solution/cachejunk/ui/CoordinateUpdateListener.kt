/*
 * Copies each animated Coordinate onto a view's translation, rotation and scale, and reuses scale
 * as alpha so the view fades as it shrinks. The animator's value must be a Coordinate, or the cast
 * throws.
 */
package hp.soft.solution.cachejunk.ui

import android.animation.ValueAnimator
import android.view.View

import hp.soft.solution.cachejunk.hieuung.Coordinate

internal class CoordinateUpdateListener(private val img: View) :
    ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animator: ValueAnimator) {
        val c = animator.animatedValue as Coordinate
        img.translationX = c.x.toFloat()
        img.translationY =
            c.y.toFloat()
        img.rotation = c.degree.toFloat()
        img.scaleX = c.scale
        img.scaleY = c.scale
        img.alpha = c.scale
    }
}
