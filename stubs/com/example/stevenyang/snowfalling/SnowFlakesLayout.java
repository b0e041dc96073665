/*
 * Replacement for the SnowFlakesLayout library (served by no registry): while snowing, a flake of
 * the given image and of a random size is dropped from a random point of the top edge every
 * "generate" interval; it falls across the layout in the animate duration (drifting on a curve
 * and fading out when enabled) and is removed. Snowing stops after the whole-animate timing or
 * when the layout leaves the window.
 */
package com.example.stevenyang.snowfalling;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.Random;

public class SnowFlakesLayout extends FrameLayout {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Random random = new Random();
    private long wholeAnimateTiming;
    private int animateDuration;
    private int generateSnowTiming;
    private int maxSize;
    private int minSize;
    private int imageResourceId;
    private boolean randomCurving;
    private boolean alphaFade;
    private long stopAt;

    private final Runnable generator = new Runnable() {
        @Override
        public void run() {
            if (SystemClock.uptimeMillis() >= stopAt) return;
            dropFlake();
            handler.postDelayed(this, generateSnowTiming);
        }
    };

    public SnowFlakesLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Stops any snowing and clears the flakes. */
    public void init() {
        handler.removeCallbacks(generator);
        removeAllViews();
    }

    public void setWholeAnimateTiming(long wholeAnimateTiming) {
        this.wholeAnimateTiming = wholeAnimateTiming;
    }

    public void setAnimateDuration(int animateDuration) {
        this.animateDuration = animateDuration;
    }

    public void setGenerateSnowTiming(int generateSnowTiming) {
        this.generateSnowTiming = generateSnowTiming;
    }

    /** Flake sizes in dp, from min to max. */
    public void setRandomSnowSizeRange(int max, int min) {
        this.maxSize = max;
        this.minSize = min;
    }

    public void setImageResourceID(int imageResourceId) {
        this.imageResourceId = imageResourceId;
    }

    public void setEnableRandomCurving(boolean enable) {
        this.randomCurving = enable;
    }

    public void setEnableAlphaFade(boolean enable) {
        this.alphaFade = enable;
    }

    public void startSnowing() {
        handler.removeCallbacks(generator);
        stopAt = SystemClock.uptimeMillis() + wholeAnimateTiming;
        handler.post(generator);
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(generator);
        super.onDetachedFromWindow();
    }

    private void dropFlake() {
        final int size = (int) ((minSize + random.nextInt(maxSize - minSize + 1))
                * getResources().getDisplayMetrics().density);
        final ImageView flake = new ImageView(getContext());
        flake.setImageResource(imageResourceId);
        addView(flake, new LayoutParams(size, size));
        final float startX = random.nextFloat() * Math.max(getWidth() - size, 0);
        final float drift = randomCurving ? (random.nextFloat() - 0.5f) * 4 * size : 0;
        final float fallHeight = getHeight() + size;
        flake.setTranslationX(startX);
        flake.setTranslationY(-size);
        ValueAnimator fall = ValueAnimator.ofFloat(0f, 1f);
        fall.setDuration(animateDuration);
        fall.setInterpolator(new LinearInterpolator());
        fall.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = animation.getAnimatedFraction();
                flake.setTranslationY(-size + f * fallHeight);
                flake.setTranslationX(startX + drift * (float) Math.sin(f * Math.PI * 2));
                if (alphaFade) flake.setAlpha(1f - f);
            }
        });
        fall.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                removeView(flake);
            }
        });
        fall.start();
    }
}
