/*
 * Runs a cooling screen. On creation it kills the background processes of installed non-system
 * apps other than its own package, starts ripple, snow and fan-spin animations, and begins loading
 * an interstitial ad. Six seconds later showInterstitial shows the ad if it has loaded. Dismissing
 * the ad, failing to show it, or having none all open PhoneCoolerFinishActivityFAN and close this
 * screen. SHOW_ADS in Pref is true after an ad is shown and false when it is missing or fails.
 */
package hp.soft.solution.cachejunk.ui;

import android.app.ActivityManager;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.example.stevenyang.snowfalling.SnowFlakesLayout;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.skyfishjy.library.RippleBackground;

import hp.soft.solution.MainActivity;
import hp.soft.solution.R;
import hp.soft.solution.cachejunk.PhoneCoolerFinishActivityFAN;
import hp.soft.solution.cachejunk.constans.Pref;

import java.util.List;

public class PhoneEffect extends AppCompatActivity {
    RippleBackground rippleBackground;
    ImageView img_quay2;
    SnowFlakesLayout snowFlakesLayout;
    String TAG = "interstitialAd";
    InterstitialAd interstitialAd;
    Handler handler = new Handler();


    void initView() {
        img_quay2 = findViewById(R.id.img_quay2);
        rippleBackground = findViewById(R.id.rippleBackground);
        snowFlakesLayout = findViewById(R.id.snowflakelayout);
        Glide.with(this).load(R.drawable.ic_fan_2).into(img_quay2);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up views. Pref.init runs before init and
        // loadAd, whose later callbacks write SHOW_ADS.
        setContentView(R.layout.activity_phonecooler_effect);
        initView();
        Pref.init(this);
        init();
        loadAd();
    }

    private void loadAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        // Loading is asynchronous. The ad is used only if it arrives before the six-second task
        // runs; otherwise the screen moves on without it.
        InterstitialAd.load(this, getString(R.string.id_inter), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        PhoneEffect.this.interstitialAd = interstitialAd;
                        Log.i(TAG, "onAdLoaded");
                        // On dismissal, and on a failure to show, the ad opens the finish screen
                        // and ends this activity.
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                Intent intent = new Intent(PhoneEffect.this, PhoneCoolerFinishActivityFAN.class);
                                startActivity(intent);
                                finish();
                                PhoneEffect.this.interstitialAd = null;
                                Log.d(TAG, "The ad was dismissed");
                                // Records that the ad was shown through to dismissal.
                                Pref.putBoolean("SHOW_ADS", true);
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Called when fullscreen content failed to show.
                                PhoneEffect.this.interstitialAd = null;
                                Log.d(TAG, "The ad failed to show.");
                                Pref.putBoolean("SHOW_ADS", false);
                                startActivity(new Intent(PhoneEffect.this, PhoneCoolerFinishActivityFAN.class));
                                finish();
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when fullscreen content is shown.
                                Log.d(TAG, "The ad was shown.");
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        Log.i(TAG, loadAdError.getMessage());
                        // This is the field, not a parameter, so showInterstitial takes the no-ad
                        // path.
                        interstitialAd = null;
                    }
                });
    }

    /**
     * Called once, from the task posted in StartKillBackgroundApps.
     */
    private void showInterstitial() {
        if (interstitialAd != null) {
            // Stored before show, so a failure to show, which stores false, has the last word.
            Pref.putBoolean("SHOW_ADS", true);
            interstitialAd.show(PhoneEffect.this);
        } else {
            Pref.putBoolean("SHOW_ADS", false);
            Intent intent = new Intent(PhoneEffect.this, PhoneCoolerFinishActivityFAN.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Uses the views that initView found, so it must run after initView.
     */
    public void init() {
        StartKillBackgroundApps();
        try {
            rippleBackground.startRippleAnimation();
            snowFlakesLayout.init();
            snowFlakesLayout.setWholeAnimateTiming(2500000);
            snowFlakesLayout.setAnimateDuration(6000);
            snowFlakesLayout.setGenerateSnowTiming(200);
            snowFlakesLayout.setRandomSnowSizeRange(40, 1);
            snowFlakesLayout.setImageResourceID(R.drawable.snow_flakes_pic);
            snowFlakesLayout.setEnableRandomCurving(true);
            snowFlakesLayout.setEnableAlphaFade(true);
            snowFlakesLayout.startSnowing();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // keeps the fan spinning by restarting the rotation when each turn ends, until onDestroy
        // cancels it
        final Runnable nextTurn = new Runnable() {
            public void run() {
                // withEndAction(this) queues the same runnable again, so each 200 ms linear turn
                // starts the next with no easing pause between turns.
                img_quay2.animate().rotationBy(360).withEndAction(this).setDuration(200).setInterpolator(new LinearInterpolator()).start();
            }
        };
        img_quay2.animate().rotationBy(360).withEndAction(nextTurn).setDuration(200).setInterpolator(new LinearInterpolator()).start();
    }

    /**
     * killBackgroundProcesses needs the KILL_BACKGROUND_PROCESSES permission and acts only on
     * background processes of each package.
     */
    private void StartKillBackgroundApps() {
        List<ApplicationInfo> packages;
        PackageManager pm;
        pm = getApplicationContext().getPackageManager();

        // Flag 0 lists every installed app without extra metadata.
        packages = pm.getInstalledApplications(0);
        ActivityManager mActivityManager = (ActivityManager) getApplicationContext().getSystemService(ACTIVITY_SERVICE);
        for (ApplicationInfo packageInfo : packages) {
            // FLAG_SYSTEM has the value 1, so this test skips system apps. The next test skips
            // this app's own package.
            if ((packageInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 1)
                continue;
            if (packageInfo.packageName.equals("hp.soft.solution"))
                continue;
            mActivityManager.killBackgroundProcesses(packageInfo.packageName);
        }

        // The handler is bound to the main looper, as the activity is built on the main thread;
        // onDestroy removes this task if the screen closes first.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Exceptions from showing the ad or starting the finish screen are printed so they
                // do not crash the app.
                try {
                    showInterstitial();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 6000);
    }


    @Override
    public void onBackPressed() {

        // Back goes to MainActivity instead of the previous screen and skips the ad and the finish
        // screen.
        Intent intent = new Intent(PhoneEffect.this, MainActivity.class);
        startActivity(intent);
        finish();

        super.onBackPressed();
    }

    @Override
    protected void onStart() {

        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up finishes without the ad. onDestroy then removes the pending task.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        // Removing the six-second task stops showInterstitial from opening the finish screen after
        // the user has left. Cancelling the fan animation also skips its end action, which would
        // queue the next turn.
        handler.removeCallbacksAndMessages(null);
        img_quay2.animate().cancel();
        rippleBackground.stopRippleAnimation();
        super.onDestroy();
    }
}
