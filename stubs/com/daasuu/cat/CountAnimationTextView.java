/*
 * Replacement for the CountAnimationTextView library (served by no registry): a TextView that
 * counts its number from one value to another over the set duration.
 */
package com.daasuu.cat;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class CountAnimationTextView extends AppCompatTextView {
    private final ValueAnimator animator = new ValueAnimator();

    public CountAnimationTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setText(String.valueOf(animation.getAnimatedValue()));
            }
        });
    }

    public CountAnimationTextView setAnimationDuration(long duration) {
        animator.setDuration(duration);
        return this;
    }

    public void countAnimation(int fromValue, int toValue) {
        animator.cancel();
        animator.setIntValues(fromValue, toValue);
        animator.start();
    }
}
