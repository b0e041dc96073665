/*
 * Plays a cleaning animation in which installed app icons, or placeholder leaves, are scattered at
 * random positions and then spiral into a spinning fan, starting 200 ms apart. onCreate runs
 * loadAd, then initData, which calls initialize to build the images before startSpiralAnimation,
 * which needs imgList. When the last spiral ends, background processes of non-system packages
 * other than hp.soft.solution are killed and showInterstitial runs. It shows a loaded ad unless
 * the IN_APP preference is set, and otherwise opens MemoryBoosterFinishFAN at once. Every spiral
 * is stored in animators so onDestroy can cancel them and drop the pending start.
 */
package hp.soft.solution.cachejunk.killcache.booster;

import android.animation.Animator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import hp.soft.solution.R;
import hp.soft.solution.cachejunk.constans.Pref;
import hp.soft.solution.cachejunk.hieuung.AnimationUtils;
import hp.soft.solution.cachejunk.hieuung.Coordinate;
import hp.soft.solution.cachejunk.hieuung.DeviceUtils;
import hp.soft.solution.cachejunk.hieuung.ImageViewLeaf;
import hp.soft.solution.cachejunk.killcache.utils.ExtensionsKt;
import hp.soft.solution.cachejunk.killcache.utils.UtilKt;

import java.util.ArrayList;
import java.util.List;

public class CleanCacheEffect extends AppCompatActivity implements View.OnClickListener {

    ImageView imgFan;
    TextView tvBoosting;
    TextView tv_a;
    FrameLayout fmSuccess;
    /**
     * Icon side and scatter offset in pixels, set in initData from 38 dp and 75 dp.
     */
    int widthIcon = 0;
    int marginIcon = 0;
    int spiralsStarted = 0;
    int spiralsEnded = 0;
    /**
     * Set when loadAd gets an ad and cleared once it is dismissed or fails; while it is null,
     * showInterstitial opens the finish screen directly.
     */
    InterstitialAd interstitialAd;
    Intent intent;
    /**
     * Holds only the most recently built spiral; the full set is in animators.
     */
    private ValueAnimator sprialAnimation;
    /**
     * Every spiral started by animation, so stopSpirals can cancel all of them.
     */
    private final List<Animator> animators = new ArrayList<>();
    /**
     * Bound to the looper of the thread that constructs the activity; it delays the spiral start
     * by 500 ms.
     */
    private final Handler handler = new Handler();
    private List<ApplicationInfo> packages;
    private ArrayList<ImageView> imgList;
    private int width;
    private int height;
    /**
     * Target number of flying images: initialize stops adding icons past it and
     * startSpiralAnimation pads with leaves up to it.
     */
    int maxCountImageList = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_effect);
        // Must run before loadAd and showInterstitial read the IN_APP flag.
        Pref.init(this);
        fmSuccess = findViewById(R.id.fmSuccess);
        imgFan = findViewById(R.id.imgFan);
        tvBoosting = findViewById(R.id.tvBoosting);
        tv_a = findViewById(R.id.tv_a);

        Glide.with(this).load(R.drawable.ic_fan8).into(imgFan);
        loadAd();
        // Runs after the views are found, since it adds images to fmSuccess and later animates
        // imgFan.
        initData();


    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * The ad is only stored here, not shown; showInterstitial displays it when the animation ends,
     * and the callbacks set below open the finish screen once it closes or fails.
     */
    private void loadAd() {
        if (!Pref.getBoolean("IN_APP", false)){
            AdRequest adRequest = new AdRequest.Builder().build();
            InterstitialAd.load(this, getString(R.string.id_inter), adRequest, new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                    // The parameter shadows the field, hence the qualified assignment.
                    CleanCacheEffect.this.interstitialAd = interstitialAd;
                    interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // Called when fullscreen content is dismissed.
                            Intent intent = new Intent(CleanCacheEffect.this, MemoryBoosterFinishFAN.class);
                            startActivity(intent);
                            finish();
                            CleanCacheEffect.this.interstitialAd = null;
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            // Called when fullscreen content failed to show: the finish screen
                            // opens as it would with no ad.
                            CleanCacheEffect.this.interstitialAd = null;
                            startActivity(new Intent(CleanCacheEffect.this, MemoryBoosterFinishFAN.class));
                            finish();
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                        }
                    });
                }

                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    // Inside this callback the name refers to the activity's field, so leaving it
                    // null sends showInterstitial straight to the finish screen.
                    interstitialAd = null;
                }
            });
        }

    }

    /**
     * With an ad loaded, navigation waits for the FullScreenContentCallback set in loadAd; with
     * none loaded, or with IN_APP true, the finish screen opens here at once.
     */
    private void showInterstitial() {
        if (!Pref.getBoolean("IN_APP", false)) {
            if (interstitialAd != null) {
                interstitialAd.show(this);
            } else {
                startActivity(new Intent(CleanCacheEffect.this, MemoryBoosterFinishFAN.class));
                finish();
            }
        } else {
            startActivity(new Intent(CleanCacheEffect.this, MemoryBoosterFinishFAN.class));
            finish();
        }
    }

    private void initData() {
        // Pixel sizes must exist before initialize, which uses them for layout params and margins.
        widthIcon = DeviceUtils.dp2px(CleanCacheEffect.this, 38);
        marginIcon = DeviceUtils.dp2px(CleanCacheEffect.this, 75);
        initialize();
        startSpiralAnimation();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        stopSpirals(handler, animators);
        super.onDestroy();
    }

    /**
     * Removes the pending start of the spirals and cancels them, listeners first, as the last one's
     * end would kill processes and open the finish screen after the screen has closed.
     */
    static void stopSpirals(Handler handler, List<Animator> animators) {
        handler.removeCallbacksAndMessages(null);
        for (Animator animator : animators) {
            animator.removeAllListeners();
            animator.cancel();
        }
    }

    /**
     * Reads the screen size, then adds hidden ImageViews to fmSuccess at random positions: app
     * icons, or placeholder leaves if the installed-application list cannot be read. Each margin
     * ranges from marginIcon up to the screen size plus marginIcon, so some images start past the
     * screen edge.
     */
    public void initialize() {

        PackageManager pm = this.getPackageManager();
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(metrics);
        width = metrics.widthPixels;
        height = metrics.heightPixels;
        imgList = new ArrayList<>();
        try {
            packages = pm.getInstalledApplications(PackageManager.GET_META_DATA);
        } catch (Exception e) {
            packages = null;
        }
        if (packages == null) {
            // The break once i exceeds 20 ends the loop after index 21, giving 22 leaves, well
            // short of 70.
            for (int i = 0; i < 70; i++) {
                ImageView img = new ImageView(this);
                img.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_fake_leaf));
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(widthIcon, widthIcon);
                params.leftMargin = (int) (Math.random() * width + marginIcon);
                params.topMargin = (int) (Math.random() * height + marginIcon);
                fmSuccess.addView(img, params);
                img.setVisibility(View.GONE);
                imgList.add(img);
                if (i > maxCountImageList) {
                    break;
                }
            }
        } else {
            for (int i = 0; i < packages.size(); i++) {
                ApplicationInfo p = packages.get(i);
                // The app's own package gets no icon.
                if (!p.packageName.equals(getPackageName()))
                    try {
                        ImageView img = new ImageView(this);
                        ExtensionsKt.showImageDrawable(img,UtilKt.getApplicationIcon(this,p.packageName));
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(widthIcon, widthIcon);
                        params.leftMargin = (int) (Math.random() * width + marginIcon);
                        params.topMargin = (int) (Math.random() * height + marginIcon);
                        fmSuccess.addView(img, params);
                        img.setVisibility(View.GONE);
                        imgList.add(img);
                        // The check uses the list index, not the count added, so at most 22 icons
                        // are added, fewer when entries at indexes 0 to 20 are skipped or fail.
                        if (i > maxCountImageList) {
                            break;
                        }
                    } catch (Exception e) {
                        // A failure for one entry drops only that icon and the loop goes on.
                        e.printStackTrace();
                    }
            }
        }

    }

    /**
     * Pads the image list, spins the fan, then after 500 ms starts one spiral per image, using the
     * image's index as its stagger slot.
     */
    public void startSpiralAnimation() {
        try {
            // Pads with leaves up to maxCountImageList: 5 icons give 15 leaves, and 20 or more give
            // none.
            int leafCount = Math.max(0, maxCountImageList - imgList.size());
            int img_width = widthIcon;
            int img_height = widthIcon;
            for (int i = 0; i < leafCount; i++) {
                ImageView img = new ImageView(this);
                FrameLayout.LayoutParams params = ImageViewLeaf.getImageLeaf(this, img, img_width, img_height, (int) (Math.random() * width + marginIcon));
                img.setVisibility(View.GONE);
                fmSuccess.addView(img, params);
                // Leaves go to the front, so they start first, and when any icons exist the last
                // entry, which drives the finish, stays an icon.
                imgList.add(0, img);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // One full turn about the fan's centre every 100 ms, repeated indefinitely.
        RotateAnimation rotateAnimation = new RotateAnimation(0, +360, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setDuration(100);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        imgFan.startAnimation(rotateAnimation);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                int i = 0;
                for (ImageView img : imgList) {
                    // Passing the size lets animation recognise the final image; with 22 images
                    // the last spiral starts 4.2 s after this runs and ends 1 s later.
                    animation(img, i, imgList.size());
                    i++;
                }
            }
        }, 500);
    }

    /**
     * Moves img along a shrinking spiral toward the fan with a ValueAnimator over Coordinate
     * values. end holds the translations that place the image's corner 50 px left and up of the
     * target point, and the evaluator circles around end with a radius falling from start.distance
     * to zero. One listener copies each frame into translation, rotation, scale and alpha. A
     * second listener reveals the image when its delay ends and removes it on arrival.
     */
    public void animation(final View img, int position, int size) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) img.getLayoutParams();
        Coordinate start = new Coordinate();
        start.x = params.leftMargin;
        start.y = params.topMargin;
        // Integer distance from the image's margins to the screen centre less 50 px: margins 100,
        // 200 on a 1080x1920 screen give sqrt(390² + 710²) ≈ 810 px.
        start.distance = Math.sqrt((width / 2 - params.leftMargin - 50) * (width / 2 - params.leftMargin - 50)
                + (height / 2 - params.topMargin - 50) * (height / 2 - params.topMargin - 50));
        final Coordinate end = new Coordinate();
        float fan_end_x = width / 2 - params.leftMargin - 50;
        // The vertical target follows the fan's current y plus half its layout height, not the
        // screen centre.
        float fan_end_y = imgFan.getY() + imgFan.getLayoutParams().height / 2 - params.topMargin - 50;
        end.x = fan_end_x;
        end.y = fan_end_y;
        end.distance = start.distance;
        final Coordinate pivot = new Coordinate();
        // A third point one radius right of the target, read only by the evaluator's angle term.
        pivot.x = fan_end_x + start.distance;
        pivot.y = fan_end_y;
        sprialAnimation = ValueAnimator.ofObject(new TypeEvaluator<Coordinate>() {
            @Override
            public Coordinate evaluate(float t, Coordinate startValue, Coordinate endValue) {
                Coordinate coordinate = new Coordinate();
                startValue.info();
                endValue.info();
                // Angle 1 theo param t
                double angle1 = (120 + (360 * t) + (float) Math.toDegrees(Math.PI - Math.acos((Coordinate
                        .distanceXY(endValue, startValue) * Coordinate.distanceXY(endValue, startValue)
                        + Coordinate.distanceXY(endValue, pivot) * Coordinate.distanceXY(endValue, pivot)
                        - Coordinate.distanceXY(startValue, pivot) * Coordinate.distanceXY(startValue, pivot))
                        / (2 * (Coordinate.distanceXY(endValue, startValue) * Coordinate.distanceXY(endValue, pivot))))));
                // Keeps the rotation within [0, 360): an angle of 510 becomes 150.
                angle1 = angle1 % 360;
                float radian1 = (float) Math.toRadians(angle1);
                // The radius reaches zero at t = 1, so each spiral finishes exactly on the target.
                float radius = (float) ((1 - t) * startValue.distance);
                coordinate.x = (float) (endValue.x + radius * Math.cos(radian1));
                coordinate.y = (float) (endValue.y + radius * Math.sin(radian1));
                coordinate.degree = angle1;
                // Scale, and alpha with it, fall linearly from endValue.scale + 0.3 to 0.3.
                coordinate.scale = (1 - t) * endValue.scale + 0.3f;
                return coordinate;
            }
        }, start, end);
        sprialAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Coordinate coordinate = (Coordinate) animation.getAnimatedValue();
                img.setTranslationX((float) coordinate.x);
                img.setTranslationY((float) coordinate.y);
                img.setRotation((float) coordinate.degree);
                img.setScaleX(coordinate.scale);
                img.setScaleY(coordinate.scale);
                img.setAlpha(coordinate.scale);
            }
        });
        // Starts are staggered 200 ms apart by position, and each spiral lasts 1 s while
        // accelerating toward the fan.
        sprialAnimation.setStartDelay(position * 200);
        sprialAnimation.setDuration(1000);
        sprialAnimation.setInterpolator(new AccelerateInterpolator());
        // Delays grow with position and durations are equal, so the last position also ends last,
        // and only its listener finishes the effect.
        if (position == size - 1) {
            sprialAnimation.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    img.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    fmSuccess.removeView(img);
                    // Cleanup and the ad run from the start callback of the fan's scale animation,
                    // not from its end.
                    AnimationUtils.scaleView(imgFan, 1.08f, 0f, 400, new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {
                            try {
                                // Flags of 0 suffice because only packageName and flags are read.
                                List<ApplicationInfo> packages = CleanCacheEffect.this.getPackageManager().getInstalledApplications(0);
                                ActivityManager mActivityManager = (ActivityManager) CleanCacheEffect.this.getSystemService(Context.ACTIVITY_SERVICE);
                                for (ApplicationInfo packageInfo : packages) {
                                    // skip system apps
                                    if ((packageInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 1) {
                                        continue;
                                    }
                                    // The hp.soft.solution package is spared by name.
                                    if (packageInfo.packageName.equals("hp.soft.solution")) {
                                        continue;
                                    }
                                    // This call needs the KILL_BACKGROUND_PROCESSES permission and
                                    // throws SecurityException without it; the catch then ends the
                                    // loop.
                                    mActivityManager.killBackgroundProcesses(packageInfo.packageName);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Outside the try, so navigation happens even if listing or killing
                            // fails.
                            showInterstitial();
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        } else {
            sprialAnimation.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    img.setVisibility(View.VISIBLE);
                    // Fires after the start delay, so each image stays hidden until its turn.
                    spiralsStarted++;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    spiralsEnded++;

                    // Each image leaves the layout once it reaches the fan.
                    fmSuccess.removeView(img);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }
        sprialAnimation.start();
        // Registered right after start, while the delay is still pending, so onDestroy can cancel
        // it before it runs.
        animators.add(sprialAnimation);
    }

    @Override
    public void onClick(View v) {
    }


}
