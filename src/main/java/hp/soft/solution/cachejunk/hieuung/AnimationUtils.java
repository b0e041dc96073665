/*
 * Starts a uniform scale animation on a view, growing or shrinking it about its own centre from
 * one factor to another over a given time.
 */
package hp.soft.solution.cachejunk.hieuung;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

public class AnimationUtils {
    public static void scaleView(View view, float startScale, float endScale, long duration, Animation.AnimationListener listener){
        // Pivot values of 0.5 relative to self put the pivot at the view's centre, and the same
        // factors on both axes keep its aspect ratio.
        Animation  animation = new ScaleAnimation(startScale, endScale, startScale, endScale, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        // Fill-after keeps the end scale once the animation finishes; without it the view snaps
        // back to its original size.
        animation.setFillAfter(true);
        animation.setAnimationListener(listener);
        animation.setDuration(duration);
        view.startAnimation(animation);
    }
}
