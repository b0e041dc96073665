/*
 * Shows a spinning fan while installed-app icons, or leaf images, spiral one by one into its
 * center, then kills background processes of non-system apps and opens MemoryBoosterFinishFAN.
 * onCreate starts loading an interstitial, binds the views and calls initData. initData sizes the
 * icons, has initialize build hidden icon views at random margins, then has startSpiralAnimation
 * spin the fan and launch staggered spirals. Each spiral is a ValueAnimator whose custom evaluator
 * shrinks a rotating radius around the fan's center. Only the spiral with the last index runs the
 * finish sequence. Ad state reaches the next screen through the checkshowads extra and the
 * SHOW_ADS preference.
 */
package hp.soft.solution.cachejunk.killcache.booster;

import android.animation.Animator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.app.ActivityManager;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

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

public class CleanCacheEffectFAN extends AppCompatActivity implements View.OnClickListener {

    /**
     * Holds only the animator built most recently, since each call to animation overwrites it; the
     * animators list is what keeps every spiral for onDestroy.
     */
    private ValueAnimator sprialAnimation;
    private final List<Animator> animators = new ArrayList<>();
    /**
     * Delays the start of the spirals and is handed to stopSpirals in onDestroy together with the
     * animators list.
     */
    private final Handler handler = new Handler();
    /**
     * Screen size in pixels, set by initialize; animation reads both to find the screen center, so
     * initialize must run first.
     */
    private int width;
    private int height;
    private List<ApplicationInfo> packages;
    private ArrayList<ImageView> imgList;
    private InterstitialAd interstitialAd;
    Intent intent;
    int widthIcon = 0;
    int marginIcon = 0;
    /**
     * Counts started and ended spirals, except the one with the last index, whose listener does
     * not touch these counters.
     */
    int spiralsStarted = 0;
    int spiralsEnded = 0;
    /**
     * Stays empty unless the interstitial listener sees a dismissal, which sets it to "loads";
     * startActivity sends it as an intent extra.
     */
    String checkshowads = "";
    /**
     * Cap used in two places: initialize returns early once the index passes it, and
     * startSpiralAnimation adds leaves until the list reaches it.
     */
    int maxCountImageList = 20; // khong chay qua 20 icon

    FrameLayout fmSuccess;
    ImageView imgFan;
    TextView tvBoosting;
    TextView tv_a;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_effect);

        // Loading starts at creation so the ad has time to arrive before the finish sequence calls
        // showInterstitial, several seconds later. Pref.init runs here, before any preference is
        // read or written.
        interstitialAd = new InterstitialAd(this, "YOUR_PLACEMENT_ID");
        Pref.init(this);
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // The only callback that changes state; every other callback just logs under its
                // own numbered tag.
                checkshowads = "loads";
                Log.i("onInterstitialDisplayed", "2===" + ad);
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.i("onInterstitialDisplayed", "3===" + ad);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.i("onInterstitialDisplayed", "4===" + ad);
            }

            @Override
            public void onAdClicked(Ad ad) {
                Log.i("onInterstitialDisplayed", "5===" + ad);
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                Log.i("onInterstitialDisplayed", "6===" + ad);
            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {
                Log.i("onInterstitialDisplayed", "1===" + ad);
            }

        };

        interstitialAd.loadAd(
                interstitialAd.buildLoadAdConfig()
                        .withAdListener(interstitialAdListener)
                        .build());

        // Views are bound before initData, because initialize adds children to fmSuccess and
        // startSpiralAnimation rotates imgFan.
        fmSuccess = findViewById(R.id.fmSuccess);
        imgFan = findViewById(R.id.imgFan);
        tvBoosting = findViewById(R.id.tvBoosting);
        tv_a = findViewById(R.id.tv_a);
        Glide.with(this).load(R.drawable.ic_fan8).into(imgFan);
        initData();
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    private void showInterstitial() {
        // SHOW_ADS ends up true only when an ad is loaded and not invalidated, and only then is it
        // shown; every other case stores false.
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            if (interstitialAd.isAdInvalidated()) {
                Pref.putBoolean("SHOW_ADS", false);
            } else {
                Pref.putBoolean("SHOW_ADS", true);
                interstitialAd.show();
            }

        } else {
            Pref.putBoolean("SHOW_ADS", false);
        }
    }

    /**
     * The next activity starts first, then the interstitial is shown over it unless the IN_APP
     * preference is true, and only then does this activity finish.
     */
    private void startActivity() {
        intent = new Intent(this, MemoryBoosterFinishFAN.class);
        intent.putExtra("checkshowads", checkshowads);
        startActivity(intent);
        if (!Pref.getBoolean("IN_APP", false)) {// in app
            showInterstitial();
        }
        finish();

    }

    private void initData() {
        // Icon size and margin must be set before initialize, since its layout params and random
        // margins use them.
        widthIcon = DeviceUtils.dp2px(this, 38);
        marginIcon = DeviceUtils.dp2px(this, 75);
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
        // finish is requested before the default back handling runs.
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // The handler and every spiral started so far go to CleanCacheEffect.stopSpirals before
        // the activity is torn down.
        CleanCacheEffect.stopSpirals(handler, animators);
        super.onDestroy();
    }

    // chu y icon khong qua 20
    public void initialize() {
        PackageManager packageManager = getPackageManager();
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager mWindowManager = ((WindowManager) getSystemService(WINDOW_SERVICE));
        mWindowManager.getDefaultDisplay().getMetrics(dm);

        int widthScreen = dm.widthPixels;
        int heightScreen = dm.heightPixels;
        width = widthScreen;
        height = heightScreen;
        imgList = new ArrayList<>();
        try {
            // If the query throws, packages becomes null and the method adds leaf placeholders
            // instead of app icons.
            packages = packageManager.getInstalledApplications(PackageManager.GET_META_DATA);
        } catch (Exception e) {
            packages = null;
        }
        if (packages == null) {

            // Placeholder path: the return below fires after index 21 is added, so 22 leaf views
            // are created, not 70.
            for (int i = 0; i < 70; i++) {
                final ImageView imageView = new ImageView(this);
                imageView.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_fake_leaf));
                FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(widthIcon, widthIcon);
                // Random margins fall from marginIcon up to just under width + marginIcon, and
                // likewise for height, so icons can start below or right of the visible screen.
                flp.leftMargin = (int) (Math.random() * (width) + marginIcon);
                flp.topMargin = (int) (Math.random() * height + marginIcon);
                fmSuccess.addView(imageView, flp);
                imageView.setVisibility(View.GONE);
                imgList.add(imageView);
                if (i > maxCountImageList) {
                    return;
                }
            }
            return;
        }
        for (int i = 0; i < packages.size(); i++) {
            ApplicationInfo applicationInfo = packages.get(i);
            // The app skips its own icon; a skipped index adds no view but still advances i.
            if (applicationInfo.packageName.equals(getPackageName())) continue;
            try {
                final ImageView imageView = new ImageView(this);
                ExtensionsKt.showImageDrawable(imageView, UtilKt.getApplicationIcon(this, applicationInfo.packageName));
                FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(widthIcon, widthIcon);
                flp.leftMargin = (int) (Math.random() * (width) + marginIcon);
                flp.topMargin = (int) (Math.random() * height + marginIcon);
                fmSuccess.addView(imageView, flp);
                imageView.setVisibility(View.GONE);
                imgList.add(imageView);
                // The check runs only after a successful add. With 30 packages and none skipped,
                // indices 0 to 21 are added, 22 icons in all, and then the method returns.
                if (i > maxCountImageList) {
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void startSpiralAnimation() {

        try {
            // Tops up with leaf views to 20. With 15 icons, 5 leaves are added; with 20 or more,
            // none. Leaves go to the front, so they fly in first.
            int leafCount = Math.max(0, maxCountImageList - imgList.size());
            for (int i = 0; i < leafCount; i++) {
                ImageView imageView = new ImageView(this);
                FrameLayout.LayoutParams flp = ImageViewLeaf.getImageLeaf(this, imageView, widthIcon, widthIcon, (int) (Math.random() * (width) + marginIcon));
                imageView.setVisibility(View.GONE);
                fmSuccess.addView(imageView, flp);
                imgList.add(0, imageView);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // One full turn around the fan's center every 100 ms, repeated forever, gives ten turns
        // per second for as long as the screen lives.
        RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setDuration(100);
        rotate.setInterpolator(new LinearInterpolator());
        imgFan.startAnimation(rotate);
        // The Handler is created on the main thread with the activity, so the animations start on
        // the UI thread 500 ms after layout setup.
        handler.postDelayed(new Runnable() {
            public void run() {
                int c = 0;

                for (View img : imgList) {
                    // The list position becomes the spiral index, which sets its start delay; the
                    // last position is the one that runs the finish sequence.
                    animation(img, c, imgList.size());
                    c++;
                }
            }
        }, 500);
    }

    /**
     * Animates img by translation from its margin position along a shrinking spiral that ends at
     * the fan's center, fading and scaling as it goes. It hides the view when the spiral starts
     * and removes it when the spiral ends.
     */
    public void animation(final View img, int index, final int size) {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) img.getLayoutParams();

        Coordinate start = new Coordinate();
        start.x = lp.leftMargin;
        start.y = lp.topMargin;
        // Distance from the icon to the screen center less a 50 px offset. With a 1080x1920 screen
        // and margins 300 and 400: dx = 540-300-50 = 190, dy = 960-400-50 = 510, distance =
        // sqrt(296200) ≈ 544.
        start.distance = Math.sqrt((width / 2 - lp.leftMargin - 50) * (width / 2 - lp.leftMargin - 50) + (height / 2 - lp.topMargin - 50) * (height / 2 - lp.topMargin - 50));

        final Coordinate end = new Coordinate();
        // end holds translations, not positions: moving by end.x brings the icon to the screen's
        // horizontal center, and end.y brings it to the fan's vertical center, each less 50 px.
        end.x = width / 2 - lp.leftMargin - 50;
        end.y = imgFan.getY() + imgFan.getLayoutParams().height / 2 - lp.topMargin - 50;
        end.distance = start.distance;

        final Coordinate pivot = new Coordinate();// diem 3 goc tam giac can
        // The pivot sits one spiral radius to the right of end, forming an isosceles triangle with
        // start and end that gives the angle used below.
        pivot.x = end.x + end.distance;
        pivot.y = end.y;
        sprialAnimation = ValueAnimator.ofObject(new TypeEvaluator<Coordinate>() {
            @Override
            public Coordinate evaluate(float fraction, Coordinate startValue, Coordinate endValue) {
                Coordinate result = new Coordinate();// ket qua diem tra ve
                startValue.info();
                endValue.info();

                double ab = Coordinate.distanceXY(endValue, startValue);// a
                double bc = Coordinate.distanceXY(endValue, pivot);// b
                double ac = Coordinate.distanceXY(startValue, pivot);// c
                // The angle at end, in radians, found by the law of cosines. Its supplement
                // offsets the spiral's starting direction.
                double angleB = Math.acos((ab * ab + bc * bc - ac * ac) / (2 * ab * bc));// goc p
                // Starts at 120 degrees and adds one full turn over the run. If angleB is 90
                // degrees, the offset is 90, so fraction 0 gives 210 and fraction 0.5 gives 390 %
                // 360 = 30.
                float degree = 120 + fraction * 360;
                degree += (float) Math.toDegrees(Math.PI - angleB);
                degree = degree % 360;
                float radian = (float) Math.toRadians(degree);
                // alpha falls from 1 to 0 and drives both the radius and the scale.
                float alpha = 1.0f - fraction;
                float distance = (float) (alpha * startValue.distance);
                result.x = (float) (endValue.x + distance * Math.cos(radian));// hoang do x goc p
                result.y = (float) (endValue.y + distance * Math.sin(radian));
                result.degree = degree;
                // Scale shrinks from 0.3 plus endValue.scale down to 0.3 as the spiral closes.
                result.scale = 0.3f + alpha * endValue.scale;
                return result;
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
                // The scale value is reused as view opacity, so icons fade as they shrink.
                img.setAlpha(coordinate.scale);
            }
        });

        // Spirals start 200 ms apart and each lasts 1000 ms. With 22 views, index 21 starts at
        // 4200 ms and ends near 5200 ms after the posted runnable runs.
        sprialAnimation.setStartDelay(index * 200);
        sprialAnimation.setDuration(1000);
        sprialAnimation.setInterpolator(new AccelerateInterpolator());// tang toc dan
        // Every spiral has the same duration and the last index has the longest delay, so this
        // spiral is the last to end, which makes it the point to finish.
        if (index == size - 1) {
            sprialAnimation.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    img.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    fmSuccess.removeView(img);

                    // The fan pulses through a 400 ms scale animation; the clean-up and navigation
                    // run at its start, not at its end.
                    AnimationUtils.scaleView(imgFan, 1.08f, 0, 400, new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            try {

                                PackageManager packageManager = getPackageManager();
                                List<ApplicationInfo> packages = packageManager.getInstalledApplications(0);
                                ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
                                for (ApplicationInfo packageInfo : packages) {
                                    // Skips apps flagged as system apps and one named package, and
                                    // asks ActivityManager to kill the background processes of
                                    // every other installed app.
                                    if ((packageInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 1) continue;
                                    if (packageInfo.packageName.equals("hp.soft.solution")) continue;
                                    activityManager.killBackgroundProcesses(packageInfo.packageName);
                                }

                            }catch (Exception e){
                                e.printStackTrace();
                            }
                            // Runs even if killing processes threw, so the screen always moves on.
                            startActivity();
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
                    // The view stays hidden until its animator reports a start, so icons waiting
                    // on their delay stay invisible.
                    spiralsStarted++;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    spiralsEnded++;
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
        // Every started spiral is kept here so onDestroy can hand them all to stopSpirals.
        animators.add(sprialAnimation);
    }


    @Override
    public void onClick(View v) {
    }
}
