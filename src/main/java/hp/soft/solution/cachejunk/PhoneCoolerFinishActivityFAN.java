/*
 * Shows the result screen of a phone-cooling run. Unless the "IN_APP" preference is set, it first
 * loads a Facebook Audience Network banner, plus an interstitial when "SHOW_ADS" is false. It then
 * reuses or regenerates a temperature-drop figure. If no more than 30 minutes have passed since
 * the stored "LASTTIME_COOLDOWN" time, the saved "PHONE_COOLER_RANDOM" value is shown again with
 * the "finished" label. Otherwise a new time is stamped, a notification is cancelled, a new random
 * value is stored and Services is started or restarted. Back and Up both open MainActivity, try
 * the interstitial, and finish.
 */
package hp.soft.solution.cachejunk;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import hp.soft.solution.MainActivity;
import hp.soft.solution.R;
import hp.soft.solution.cachejunk.constans.Constant;
import hp.soft.solution.cachejunk.constans.Pref;
import hp.soft.solution.cachejunk.utils.Utils;
import hp.soft.solution.servicebattery.Services;

import java.text.DecimalFormat;
import java.util.Date;
import java.util.Random;

public class PhoneCoolerFinishActivityFAN extends AppCompatActivity {
    private AdView adView;
    private InterstitialAd interstitialAd;
    LinearLayout lnTemp;
    NotificationManager notificationManager;
    TextView tv_nhietdo;
    TextView tvFinished;
    ImageView ivBlink;
    /**
     * Holds the figure in tenths, so 25 is displayed as "2.5". Only the regenerate branch in
     * onCreate assigns it, so it stays 0 when a stored value is reused.
     */
    int randomTemperature = 0;

    /**
     * Must run after setContentView, because findViewById searches the inflated layout; onCreate
     * calls it after the ad setup.
     */
    void initView() {
        this.tv_nhietdo = findViewById(R.id.tv_nhietdo);
        this.lnTemp = findViewById(R.id.lnTemperature);
        this.ivBlink = findViewById(R.id.ivBlink);
        this.tvFinished = findViewById(R.id.tvFinished);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_cooler_finish_fan);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.phone_cooler);
        }
        Pref.init(this);
        // When "IN_APP" is true no ad objects are created and both ad fields stay null, which is
        // why showAds and onDestroy check for null.
        if (!Pref.getBoolean("IN_APP", false)) {
            this.adView = new AdView(this, "FAN_BANNER_PLACEMENT_ID", AdSize.BANNER_HEIGHT_90);
            ((LinearLayout) findViewById(R.id.banner_container)).addView(this.adView);
            this.adView.loadAd();
            if (!Pref.getBoolean("SHOW_ADS", false)) {
                this.interstitialAd = new InterstitialAd(this, "FAN_INTERSTITIAL_PLACEMENT_ID");
                // Every callback is empty; showAds polls isAdLoaded instead of reacting to
                // onAdLoaded.
                InterstitialAdListener interstitialListener = new InterstitialAdListener() {
                    @Override
                    public void onAdLoaded(Ad ad) {
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                    }

                    public void onError(Ad ad, AdError adError) {
                    }

                    @Override
                    public void onInterstitialDisplayed(Ad ad) {
                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                    }
                };
                this.interstitialAd
                        .loadAd(this.interstitialAd.buildLoadAdConfig().withAdListener(interstitialListener).build());
            }
        }

        initView();

        // The pattern keeps one decimal digit, e.g. 37 * 0.1 formats as "3.7".
        final DecimalFormat df = new DecimalFormat("0.0");

        Glide.with(this).load(R.drawable.mark).into(ivBlink);

        // Integer division gives whole minutes, e.g. 2,700,000 ms elapsed / 60,000 = 45, which
        // takes the regenerate branch. With no stored time the default of 2 makes the gap huge, so
        // the first visit always regenerates.
        long minutesSinceCooldown = (new Date().getTime() - Pref.getLong("LASTTIME_COOLDOWN", 2)) / (1000 * 60);

        // Inside the 30-minute window the stored value is shown again, so reopening the screen
        // repeats the same number; with nothing stored the default 30 shows "3.0".
        if (minutesSinceCooldown <= 30) {

            tvFinished.setVisibility(View.VISIBLE);
            // "SETTING_CF" defaulting to true selects the °F label; the stored number is shown in
            // whichever unit is current, without conversion.
            if (Pref.getBoolean("SETTING_CF", true)) {
                tv_nhietdo.setText(df.format(Pref.getInt("PHONE_COOLER_RANDOM", 30) * 0.1) + "°F");
            } else {
                tv_nhietdo.setText(df.format(Pref.getInt("PHONE_COOLER_RANDOM", 30) * 0.1) + "℃");
            }
        } else {
            // Stamping the time here opens a new 30-minute window for later visits.
            Pref.putLong("LASTTIME_COOLDOWN", new Date().getTime());
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            tvFinished.setVisibility(View.GONE);
            // Any exception is printed and swallowed, so the screen still finishes setup.
            try {
                notificationManager.cancel(Constant.NOTIFICATION_NHIETDO);
            } catch (Exception e) {
                e.printStackTrace();

            }


            if (Pref.getBoolean("SETTING_CF", true)) {
                // nextInt(28) + 9 yields 9..36, displayed as 0.9..3.6 °F; the Celsius branch's
                // nextInt(41) + 10 yields 10..50, displayed as 1.0..5.0 ℃.
                randomTemperature = new Random().nextInt(28) + 9;
                Pref.putInt("PHONE_COOLER_RANDOM", randomTemperature);
                tv_nhietdo.setText(df.format(randomTemperature * 0.1) + "°F");
            } else {
                randomTemperature = new Random().nextInt(41) + 10;
                Pref.putInt("PHONE_COOLER_RANDOM", randomTemperature);
                tv_nhietdo.setText(df.format(randomTemperature * 0.1) + "℃");
            }
            // A running service is stopped and started again rather than only started. When
            // Constant.checkdevice() is true and the SDK is O or later, nothing is started.
            // Otherwise O and later use startForegroundService, which Android requires to be
            // followed by startForeground in the service.
            Intent intentservice = new Intent(PhoneCoolerFinishActivityFAN.this, Services.class);
            if (Constant.checkdevice()) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    if (!Utils.isMyServiceRunning(Services.class, getApplicationContext())) {
                        startService(intentservice);
                    } else {
                        stopService(intentservice);
                        startService(intentservice);
                    }
                }
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    if (!Utils.isMyServiceRunning(Services.class, getApplicationContext())) {
                        startForegroundService(intentservice);
                    } else {
                        stopService(intentservice);
                        startForegroundService(intentservice);
                    }
                } else {
                    if (!Utils.isMyServiceRunning(Services.class, getApplicationContext())) {
                        startService(intentservice);
                    } else {
                        stopService(intentservice);
                        startService(intentservice);
                    }
                }
            }

        }
        // Runs on both branches.
        animationshow();
    }

    /**
     * Shows the interstitial only when "SHOW_ADS" is false, the ad exists, it has loaded and it is
     * not invalidated; every other case does nothing.
     */
    private void showAds() {
        if (!Pref.getBoolean("SHOW_ADS", false)) {
            if (this.interstitialAd != null && this.interstitialAd.isAdLoaded()) {
                if (!this.interstitialAd.isAdInvalidated()) {
                    this.interstitialAd.show();
                } else {
                    return;
                }
            }
        }
    }

    private void animationshow() {

        // Starts fully transparent at zero scale, then grows and fades in to full size over 900
        // ms.
        ivBlink.setAlpha(0.f);
        ivBlink.setScaleX(0.f);
        ivBlink.setScaleY(0.f);
        ivBlink.animate().alpha(1.f).scaleX(1.f).scaleY(1.f).setDuration(900).start();
    }

    /**
     * Opens MainActivity, tries the interstitial, then finishes; super.onBackPressed runs last.
     */
    public void onBackPressed() {
        startActivity(new Intent(this, MainActivity.class));
        showAds();
        finish();
        super.onBackPressed();
    }

    public void onPause() {
        super.onPause();
    }

    /**
     * Only the Up button is handled here, the same way as back; other items go to the superclass.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        startActivity(new Intent(this, MainActivity.class));
        showAds();
        finish();
        return true;
    }

    public void onResume() {
        super.onResume();
    }

    /**
     * Releases the ad objects before super.onDestroy; the banner is skipped when "IN_APP" is set
     * because it was never created then.
     */
    public void onDestroy() {
        if (!Pref.getBoolean("IN_APP", false) && this.adView != null) {
            this.adView.destroy();
        }
        if (this.interstitialAd != null) {
            this.interstitialAd.destroy();
        }
        super.onDestroy();
    }
}
