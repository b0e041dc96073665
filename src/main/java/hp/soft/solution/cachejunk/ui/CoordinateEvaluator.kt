/*
 * Computes animation frames that move a point along a shrinking spiral around the end coordinate.
 * Each frame's angle starts from the exterior angle of the triangle formed by start, end and
 * pivot, and turns one full circle as t runs from 0 to 1. Scale also shrinks toward 0.3 over the
 * same run.
 */
package hp.soft.solution.cachejunk.ui

import android.animation.TypeEvaluator

import hp.soft.solution.cachejunk.hieuung.Coordinate

import kotlin.math.PI
import kotlin.math.acos
import kotlin.math.cos
import kotlin.math.sin

internal class CoordinateEvaluator(private val pivot: Coordinate) :
    TypeEvaluator<Coordinate> {

    override fun evaluate(
        t: Float,
        start: Coordinate,
        end: Coordinate
    ): Coordinate {
        val result = Coordinate()
        val offsetDegrees = 120f

        start.info()
        end.info()

        val distanceAC =
            Coordinate.distanceXY(end, start).toDouble()
        val distanceCB =
            Coordinate.distanceXY(end, pivot).toDouble()
        val distanceAB =
            Coordinate.distanceXY(start, pivot).toDouble()
        // exterior angle at the end point of the triangle (start, end, pivot)
        val angleC = PI - acos(
            (distanceAC * distanceAC + distanceCB * distanceCB - distanceAB * distanceAB) / (2 * distanceAC * distanceCB)
        )
        var angle = Math.toDegrees(angleC).toFloat()
        // The 120-degree offset plus t times 360 adds one full turn over the animation. For
        // example, a 60-degree base angle at t=0.5 gives 60+120+180=360, which %= wraps to 0.
        angle += offsetDegrees + t * 360f
        angle %= 360

        val radians = Math.toRadians(angle.toDouble()).toFloat()

        val tt = 1 - t
        // The radius shrinks linearly from start.distance to zero, so the last frame lands exactly
        // on end. For example, a distance of 200 at t=0.75 gives a radius of 50.
        val radius = (start.distance * tt).toFloat()
        result.x = (end.x + cos(radians.toDouble()) * radius).toFloat().toDouble()
        result.y = (end.y + radius * sin(radians.toDouble())).toFloat().toDouble()
        result.degree = angle.toDouble()
        // Scale moves from 0.3+end.scale at t=0 down to 0.3 at t=1.
        result.scale = 0.3f + end.scale * tt
        return result
    }
}
