/*
 * Runs in the background and turns every battery broadcast into stored preference values and
 * notifications. It also records the start and end of each charging session from power connect and
 * disconnect broadcasts. Each battery reading updates the level percentage, a RAM usage percentage
 * and a display temperature, raises or cancels RAM, temperature and full-charge alerts, and times
 * one-percent steps up and down to estimate charging and usage time. setStatus then picks the
 * charging or usage estimate, and both end in NotifiBattery, which rebuilds the status
 * notification and calls startForeground with it. The helpers share instance fields written by the
 * receiver, so they read whatever the latest battery broadcast left there.
 */
package hp.soft.solution.servicebattery;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import hp.soft.solution.ChargeHistory;
import hp.soft.solution.MainActivity;
import hp.soft.solution.Myapplication;
import hp.soft.solution.R;
import hp.soft.solution.Splash;
import hp.soft.solution.cachejunk.ui.PhoneEffect;
import hp.soft.solution.cachejunk.PhoneCoolerFinishActivityFAN;
import hp.soft.solution.cachejunk.SettingApp;
import hp.soft.solution.cachejunk.constans.Constant;
import hp.soft.solution.cachejunk.constans.Pref;
import hp.soft.solution.cachejunk.killcache.booster.CleanCacheEffect;
import hp.soft.solution.cachejunk.killcache.booster.MemoryBoosterActivity;
import hp.soft.solution.cachejunk.killcache.booster.MemoryBoosterFinishFAN;
import hp.soft.solution.cachejunk.killcache.booster.PhoneCooler;
import hp.soft.solution.cachejunk.killcache.utils.MLPreferences;
import hp.soft.solution.cachejunk.utils.Utils;

import java.util.Date;

/**
 * All fields below are written and read from the receiver, the helpers it calls and the two reset
 * runnables, all posted to the same Handler, so they see one another's values in order.
 */
public class Services extends Service {
    private static final String TAG = "PhoneStatReceiver";

    private static boolean outgoingCallFlag = false;
    private static String incoming_number = null;
    Notification mNotification;
    /**
     * Battery percentage from the latest battery broadcast, 0 until one arrives; the disconnect,
     * connect and notification code all read this field rather than querying the battery.
     */
    int mCurrentPower;
    /**
     * Holds Celsius as read, and is then converted in place to Fahrenheit when SETTING_CF is true
     * and lowered by the cooler offset within 30 minutes of a cooldown.
     */
    double temperature;
    /**
     * Seconds the battery took to fall by one percent in the latest completed discharge timing
     * round.
     */
    int TONGGIOSD;
    NotificationManager notificationManager;
    Context mContext;
    /**
     * Text form of the display temperature, handed to NotifiBattery; every battery reading sets it
     * before setStatus runs.
     */
    String nhietdo;
    private SharedPreferences prefs = MLPreferences.getPreferences(Myapplication.getInstance());

    @Override
    public void onCreate() {
        super.onCreate();
        // Pref must be initialised before the receiver is registered, because the sticky battery
        // broadcast can arrive right after registration and every branch reads and writes Pref.
        Pref.init(getApplicationContext());
        mContext = this;
        IntentFilter filter = new IntentFilter();

        // ACTION_BATTERY_CHANGED is a sticky broadcast, so registering for it also delivers the
        // current battery state at once and the fields get values without waiting for a change.
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        filter.addAction(Intent.ACTION_POWER_CONNECTED);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_NEW_OUTGOING_CALL);
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // This registration is paired with unregisterReceiver in onDestroy; the two must stay
        // matched, since unregistering a receiver that was never registered throws
        // IllegalArgumentException.
        registerReceiver(broadcastReceiver, filter);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(broadcastReceiver);
    }
    /**
     * Discharge timing state: pinlv1 is the level at the first reading of a round, pinlv3 the
     * level after the first one-percent drop, and pinlv2 and pinlv4 the current level compared
     * against them.
     */
    int pinlv1 = 0;
    int pinlv2 = 0;
    int pinlv3 = 0;
    int pinlv4 = 0;

    /**
     * Epoch seconds at the first and second one-percent drops of a discharge round; their
     * difference becomes TONGGIOSD.
     */
    long time1, time2;

    long time_sac1, time_sac2;
    /**
     * Minutes the battery has sat at 100 percent while connected, updated by tinhgiosacquatai and
     * read when power is removed.
     */
    long thoigiansacquatai = 0;

    /**
     * Charging timing state, the rising counterpart of the pinlv fields; tinhthoigiansac and the
     * reset runnable own them.
     */
    int pin_saclv1 = 0;
    int pin_saclv2 = 0;
    int pin_saclv3 = 0;
    int pin_saclv4 = 0;
    /**
     * dem counts readings in a discharge round, dem1 and dem2 count readings that matched the
     * first and second drop, and level is the raw EXTRA_LEVEL value.
     */
    int dem = 0, dem1 = 0, dem2 = 0, level = 0;
    int dem_sac1 = 0;
    int dem_sac2 = 0;
    int dem_sac3 = 0;
    /**
     * Estimated seconds for a full 0 to 100 percent charge, derived from one measured percent and
     * stored under TONG_GIO_SAC.
     */
    int TONG_GIO_SAC = 0;
    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only this branch reads the battery extras; the other branches work from the fields
            // it last set.
            if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
                // scale falls back to 100 when the extra is absent, so a raw level then reads
                // directly as a percentage.
                level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
                // EXTRA_TEMPERATURE is in tenths of a degree Celsius, so a raw 400 becomes 40.0
                // here. The raw value is also kept in rawTemperature for the threshold test.
                temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) * 0.1;
                rawTemperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
                int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
                plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0); // 1 is ac;2 is usb;

                // Integer division truncates: level 57 of scale 100 gives 57, and level 150 of
                // scale 200 gives 75.
                mCurrentPower = level * 100 / scale;
                Pref.putInt("MUCPINHIENTAI", mCurrentPower);
                try {
                    // TOTAL_RAM_CLEAN is scaled by 1024 * 1024 and added to the available memory,
                    // so the boosted figure counts what the last clean freed as available. If any
                    // call throws, the three fields keep their previous values.
                    Ram_getAvailMemory = Utils.getAvailMemory(getApplicationContext());
                    Ram_getAvailForBoost = Utils.getAvailMemory(getApplicationContext()) + (Pref.getLong("TOTAL_RAM_CLEAN", 1L)) * 1024L * 1024L;
                    Ram_getTotalMemory = Utils.getTotalMemory(getApplicationContext());
                } catch (Exception ex) {
                }


                // Minutes since the last RAM clean and the last cooldown; the default of 2 ms past
                // the epoch makes a never-set key look decades old, so it counts as over 30
                // minutes.
                long now = (new Date()).getTime();
                long ram = now - Pref.getLong("LASTTIME_RAM", 2L);
                // Integer division floors, so 29 minutes 59 seconds counts as 29 and stays inside
                // the 30-minute window.
                diffram = ram / (60 * 1000);



                long cooler = now - Pref.getLong("LASTTIME_COOLDOWN", 2L);
                diffcool = cooler / (60 * 1000);
                // More than 30 minutes after a clean the real usage is shown and may raise an
                // alert; inside the window the boosted figure is shown and no alert is raised or
                // cancelled.
                if (diffram > 30) {
                    try {
                        // Used share of total memory: 3000 of 4000 units used gives 3000 / 4000 *
                        // 100 = 75.
                        percentRam = (int) ((double) (Ram_getTotalMemory - Ram_getAvailMemory) / Ram_getTotalMemory * 100.0);
                    } catch (Exception e) {
                        // On failure the battery percentage stands in for the RAM percentage.
                        percentRam = mCurrentPower;
                    }
                    try {
                        Pref.putLong("PERCENT_RAM", percentRam);
                    } catch (Exception e) {
                        Pref.putLong("PERCENT_RAM", 75L);
                    }
                    // 80 percent is the alert threshold; a value below it clears any alert already
                    // showing.
                    if (percentRam >= 80 ) {
                        canh_bao_ram(percentRam);
                    } else{
                        try {
                            // NOTIFICATION_RAM is the id canh_bao_ram posts under, so dropping
                            // below 80 % removes its alert.
                            notificationManager.cancel(Constant.NOTIFICATION_RAM);
                        }
                        catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                } else {
                    try {
                        // Subtracts the boosted available figure, so with 4096 MiB total, 1024 MiB
                        // free and 500 MiB cleaned the shown usage is (4096 - 1524) / 4096 * 100,
                        // about 62.
                        percentRam = (int) ((double) (Ram_getTotalMemory - Ram_getAvailForBoost) / Ram_getTotalMemory * 100.0);
                    } catch (Exception e) {
                        percentRam = mCurrentPower;
                    }
                    Pref.putLong("PERCENT_RAM", percentRam);
                }

                // Outside the 30-minute cooldown window the real temperature is shown and checked;
                // inside it an offset is subtracted and any temperature alert is cancelled.
                if (diffcool > 30) {
                    if (Pref.getBoolean("SETTING_CF", true)) {
                        // SETTING_CF defaults to true, so Fahrenheit is used unless the setting is
                        // stored as false; a raw 400 gives 40.0 °C and then 104.0 °F.
                        temperature = temperature * 9 / 5 + 32;
                        nhietdo = String.valueOf(temperature);
                        // The threshold is on the raw reading, so the alert fires above 35.0 °C
                        // whichever unit is displayed.
                        if (rawTemperature > 350) {
                            canh_bao_nhiet_do(String.valueOf(temperature));
                        } else {
                            notificationManager.cancel(Constant.NOTIFICATION_NHIETDO);
                        }
                    } else {
                        nhietdo = String.valueOf(temperature);
                        if (rawTemperature > 350) {
                            canh_bao_nhiet_do(String.valueOf(temperature));
                        } else {
                            notificationManager.cancel(Constant.NOTIFICATION_NHIETDO);
                        }
                    }
                } else {
                    if (Pref.getBoolean("SETTING_CF", true)) {
                        temperature = temperature * 9 / 5 + 32;
                        // PHONE_COOLER_RANDOM / 10 is integer division, so a stored 47 lowers the
                        // display by 4; it is subtracted after conversion, so the offset is in the
                        // display unit.
                        temperature = temperature - (Pref.getInt("PHONE_COOLER_RANDOM", 0)/10);
                        nhietdo = String.valueOf(temperature);
                    } else {
                        temperature = temperature - (Pref.getInt("PHONE_COOLER_RANDOM", 0)/10);
                        nhietdo = String.valueOf(temperature);
                    }
                    notificationManager.cancel(Constant.NOTIFICATION_NHIETDO);
                }

                // The full-charge alarm fires when the level equals SETTING_BATT_LV, default 100;
                // the CHIBAOPINDAY1Lan latch lets it fire once per stay at that level and is
                // re-armed when the level moves away.
                if (mCurrentPower == Pref.getInt("SETTING_BATT_LV", 100)) {
                    if (Pref.getBoolean("SETTING_BAOPINDAY", false)) {
                        if (Pref.getBoolean("CHIBAOPINDAY1Lan", true)) {
                            Pref.putBoolean("CHIBAOPINDAY1Lan", false);
                            if (mCurrentPower == 100) {
                                // Reaching 100 percent with the alarm enabled adds one to the
                                // overload count.
                                Pref.putInt("COUNT_CHARGEOVERLOAD", Pref.getInt("COUNT_CHARGEOVERLOAD", 0) + 1);
                            }
                            // Constant.player is shared static state; a new player is created only
                            // when none exists, and stop_audio releases it and sets it back to
                            // null. It loops until power is disconnected.
                            if (Constant.player == null) {
                                Constant.player = MediaPlayer.create(getApplicationContext(), R.raw.baopinday);
                                Constant.player.setVolume(1.0f, 1.0f);
                                Constant.player.setLooping(true);
                                Constant.player.start();
                                // The notification is posted only together with a newly started
                                // sound, so an alarm already playing adds no second notification.
                                canh_bao_PIn_day();

                            }
                        }
                    }
                } else {
                    Pref.putBoolean("CHIBAOPINDAY1Lan", true);
                }


                // A discharge round: the first reading sets the baseline, a reading one percent
                // below it records time1, and a reading one percent below that records time2. With
                // a baseline of 80, 79 at 10:00:00 and 78 at 10:06:00, TONGGIOSD becomes 360
                // seconds.
                dem++;
                if (dem == 1) {
                    pinlv1 = ((level * 100) / scale);
                }
                pinlv2 = (level * 100) / scale;
                // The test needs an exact one-percent difference, so a reading that jumps two
                // percent at once does not match.
                if ((pinlv1) - (pinlv2) == 1) {
                    dem1++;
                    if (dem1 == 1) {
                        pinlv3 = ((level * 100) / scale);
                        time1 = System.currentTimeMillis() / 1000;
                        Pref.putLong("time1", time1);
                    }
                }
                pinlv4 = (level * 100) / scale;
                // pinlv3 stays 0 until the first drop sets it, and a level cannot go negative, so
                // this test can only match once time1 has been recorded.
                if ((pinlv3) - (pinlv4) == 1) {
                    dem2++;
                    if (dem2 == 1) {
                        time2 = System.currentTimeMillis() / 1000;
                        Pref.putLong("time2", time2);
                        // The two times are read back from Pref, so the values just written decide
                        // the result.
                        TONGGIOSD = (int) (Pref.getLong("time2", 0L) - Pref.getLong("time1", 0L));

                        Pref.putInt("TONGGIOSDs",TONGGIOSD);
                        // TIMEMINs and TIMEMAXs keep the shortest and longest per-percent times
                        // seen, starting from 252 and 1108 when not yet stored.
                        if (TONGGIOSD < Pref.getInt("TIMEMINs",252)){
                            Pref.putInt("TIMEMINs",TONGGIOSD);
                        }
                        if (TONGGIOSD > Pref.getInt("TIMEMAXs",1108)){
                            Pref.putInt("TIMEMAXs",TONGGIOSD);
                        }

                        // One second later the round is reset, so the next reading becomes a fresh
                        // baseline and the measurement repeats at every percent.
                        mHandler.postDelayed(runnable_thoigianpin, 1000);
                    }
                }
                // Runs after the RAM and temperature fields are set, because both estimates end in
                // NotifiBattery, which reads nhietdo, diffram and percentRam.
                setStatus(status);
                // Runs on every battery reading, plugged in or not; only rising levels advance its
                // timing.
                tinhthoigiansac();
                // CHECK_SAC_DC_CAM_HAY_KHONG is true between a connect and the next disconnect, so
                // the time spent at 100 percent is tracked only while power is connected.
                if (Pref.getBoolean("CHECK_SAC_DC_CAM_HAY_KHONG", false)) {
                    tinhgiosacquatai();
                }
            } else if (Intent.ACTION_POWER_DISCONNECTED.equals(intent.getAction())) {
                Pref.putBoolean("CHECK_SAC_DC_CAM_HAY_KHONG", false);

                // Classifies the session just ended: code 1 and the normal label below 100
                // percent, code 2 and the full label at 100, or code 3 with the overcharged label
                // when it sat at 100 for 6 minutes or more.
                if(mCurrentPower==100){
                    Pref.putInt("COUNT_CHARGEFULL",Pref.getInt("COUNT_CHARGEFULL",0)+1);
                    Pref.putString("BATTERT_CHARGE_HISTORY",getResources().getString(R.string.sfullcharge));
                    // thoigiansacquatai comes from the last battery reading taken while connected,
                    // so it trails the disconnect time by up to one broadcast interval.
                    if(thoigiansacquatai>=6)
                    {
                        Pref.putInt("CHECK_NGAT_KET_NOI", 3);
                        Pref.putString("BATTERT_CHARGE_HISTORY",getResources().getString(R.string.sovercharged));
                        Pref.putInt("COUNT_CHARGEOVERLOAD",Pref.getInt("COUNT_CHARGEOVERLOAD",0)+1);
                        Pref.putLong("STOP_TIME_CHARGE_OVERLOAD",(new Date()).getTime());
                    }else {
                        Pref.putInt("CHECK_NGAT_KET_NOI", 2);
                    }
                }else{
                    Pref.putInt("CHECK_NGAT_KET_NOI", 1);
                    Pref.putString("BATTERT_CHARGE_HISTORY",getResources().getString(R.string.snormal));
                }
                // This intent carries no plug type, so plugged holds the EXTRA_PLUGGED value from
                // the most recent battery broadcast.
                plugins(plugged);
                // Stop time, stop level and stop charge complete the record begun by the connect
                // branch's START_ keys.
                Pref.putLong("STOP_TIME_CHARGE",(new Date()).getTime());
                //Charge history
                Pref.putInt("STOP_CHARGE", mCurrentPower);
                // Charge held at unplug as a share of capacity: 80 percent of a reported 4000
                // gives 80 * 4000 / 100 = 3200.
                Pref.putInt("STOP_AMPE",  (int) (mCurrentPower*Utils.getBatteryCapacity(context))/100);
                try {
                    // Failures while cancelling are printed and ignored, so the sound still stops
                    // and history is still written.
                    notificationManager.cancel(Constant.ID_THONG_BAO_SAC_PIN);
                    // NOTIFICATION_BAOPINDAY is the id canh_bao_PIn_day posts under, so both
                    // charging notifications go once power is removed.
                    notificationManager.cancel(Constant.NOTIFICATION_BAOPINDAY);
                }catch (Exception e){
                    e.printStackTrace();
                }
                stop_audio();
                // ChargeHistory opens without the history extra when the alarm setting is on and
                // the level equals the target; otherwise it opens with the extra only if
                // CHECK_SHOW_HISTORY is true. FLAG_ACTIVITY_NEW_TASK is needed to start an
                // activity from a service context.
                if (Pref.getBoolean("SETTING_BAOPINDAY", false)) {
                    if (mCurrentPower == Pref.getInt("SETTING_BATT_LV", 100)) {
                        Intent i = new Intent(context, ChargeHistory.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        i.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                        i.addFlags(Intent.FLAG_FROM_BACKGROUND);
                        i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        startActivity(i);
                    }else{
                        if (Pref.getBoolean("CHECK_SHOW_HISTORY",false)){
                            Intent i = new Intent(context, ChargeHistory.class);
                            i.putExtra("history","history");
                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            i.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                            i.addFlags(Intent.FLAG_FROM_BACKGROUND);
                            i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            startActivity(i);
                        }
                    }
                }else{
                    if (Pref.getBoolean("CHECK_SHOW_HISTORY",false)){
                        Intent i = new Intent(context, ChargeHistory.class);
                        i.putExtra("history","history");
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        i.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                        i.addFlags(Intent.FLAG_FROM_BACKGROUND);
                        i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        startActivity(i);
                    }
                }
                // Re-arms both overcharge latches so the next session times its stay at 100
                // percent from scratch.
                Pref.putBoolean("PUT_1_LAN_THOI_GIAN_OVERLOAD",true);
                Pref.putBoolean("CHI_PUT_1_LAN_THOI_GIAN", true);
            } else if (Intent.ACTION_POWER_CONNECTED.equals(intent.getAction())) {
                Pref.putBoolean("CHECK_SAC_DC_CAM_HAY_KHONG", true);


                //Charge history
                Pref.putLong("START_TIME_CHARGE",(new Date()).getTime());
                // COUNT_CHARGENORMAL is incremented on every connect, whatever the session later
                // turns out to be.
                Pref.putInt("COUNT_CHARGENORMAL",Pref.getInt("COUNT_CHARGENORMAL",0)+1);
                // Uses the level from the latest battery reading, since the connect intent carries
                // no level.
                Pref.putInt("START_CHARGE", mCurrentPower);
                Pref.putInt("START_AMPE",  (int) (mCurrentPower*Utils.getBatteryCapacity(context))/100);
                // The charging notification appears only while the full-charge alarm is off; its
                // tv_turnon view opens SettingApp.
                if (!Pref.getBoolean("SETTING_BAOPINDAY", false)) {
                    ThongBaoSac();
                }
            } else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {

            } else if (Intent.ACTION_NEW_OUTGOING_CALL.equals(intent.getAction())) {
                outgoingCallFlag = true;
            }
        }
    };

    /**
     * Created with no looper argument, so it posts to the looper of the thread that constructs the
     * service.
     */
    Handler mHandler = new Handler();

    /**
     * Clears every discharge counter and level so the next battery reading starts a new round.
     */
    Runnable runnable_thoigianpin = new Runnable() {
        @Override
        public void run() {
            dem2 = 0;
            dem1 = 0;
            dem = 0;
            pinlv1 = 0;
            pinlv2 = 0;
            pinlv3 = 0;
            pinlv4 = 0;
            // Removes any copies of this runnable still queued, so a round is reset once per post.
            mHandler.removeCallbacks(runnable_thoigianpin);
        }
    };

    /**
     * Charging counterpart of the reset above, clearing the rise counters, levels and times.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            dem_sac1 = 0;
            dem_sac3 = 0;
            dem_sac2 = 0;
            time_sac1 = 0;
            time_sac2 = 0;

            pin_saclv1 = 0;
            pin_saclv2 = 0;
            pin_saclv3 = 0;
            pin_saclv4 = 0;
            mHandler.removeCallbacks(runnable);
        }
    };

    // Tắt báo đầy pin
    public void stop_audio() {
        // Any exception from stop or release is swallowed, so a player left in a bad state cannot
        // break the disconnect branch; the field is set to null only when stop and release both
        // succeed.
        try {
            if (Constant.player != null) {
                Constant.player.stop();
                Constant.player.release();
                Constant.player = null;
            }
        } catch (Exception e) {

        }
    }

    /**
     * Called only while power is connected. The first reading at 100 percent stores PINDAY_START,
     * later readings measure minutes since then, and after more than 5 minutes
     * START_TIME_CHARGE_OVERLOAD is stored once. Reaching 100 at 14:00 and reading at 14:07 gives
     * 7 minutes, which the disconnect branch counts as overcharged.
     */
    public void tinhgiosacquatai() {
        if (mCurrentPower == 100) {
            if (Pref.getBoolean("CHI_PUT_1_LAN_THOI_GIAN", true)) {
                Pref.putBoolean("CHI_PUT_1_LAN_THOI_GIAN", false);
                Pref.putLong("PINDAY_START", (new Date()).getTime());
            }
            thoigiansacquatai = (((new Date()).getTime() - Pref.getLong("PINDAY_START", 0L)) / (1000 * 60));
            if (thoigiansacquatai > 5 && Pref.getBoolean("PUT_1_LAN_THOI_GIAN_OVERLOAD",true) ) {
                Pref.putLong("START_TIME_CHARGE_OVERLOAD",(new Date()).getTime());
                Pref.putBoolean("PUT_1_LAN_THOI_GIAN_OVERLOAD",false);
            }
        } else {
            // Any level below 100 re-arms both latches, so dropping and refilling restarts the
            // timing.
            Pref.putBoolean("PUT_1_LAN_THOI_GIAN_OVERLOAD",true);
            Pref.putBoolean("CHI_PUT_1_LAN_THOI_GIAN", true);
        }
    }

    /**
     * Charging status updates the charging estimate; discharging, full and not-charging update the
     * usage estimate; unknown and any unlisted status leave the notification unchanged.
     */
    public void setStatus(int status) {
        switch (status) {
            case BatteryManager.BATTERY_STATUS_CHARGING:
                // This posts under NOTIFICATION_THONGTINPIN before the cancel on the next line,
                // which uses that same id.
                capnhatgiosacpin(mCurrentPower);
                notificationManager.cancel(Constant.NOTIFICATION_THONGTINPIN);
                break;
            case BatteryManager.BATTERY_STATUS_DISCHARGING:
                tinhgiosudung();
                break;
            case BatteryManager.BATTERY_STATUS_FULL:
                tinhgiosudung();
                break;
            case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
                tinhgiosudung();
                break;
            case BatteryManager.BATTERY_STATUS_UNKNOWN:

                break;
        }
    }
    /**
     * 1, 2 and 4 are BatteryManager's AC, USB and wireless plug types; 0 and any unlisted value
     * store Unplugged.
     */
    public void plugins(int plugged) {
        switch (plugged) {
            case BatteryManager.BATTERY_PLUGGED_AC:
                Pref.putString("CHARGE_STATUS","AC");
                break;
            case BatteryManager.BATTERY_PLUGGED_USB:
                Pref.putString("CHARGE_STATUS","USB");
                break;
            case BatteryManager.BATTERY_PLUGGED_WIRELESS:
                Pref.putString("CHARGE_STATUS","Wireless");
                break;
            default:
                Pref.putString("CHARGE_STATUS","Unplugged");
                break;
        }

    }
    /**
     * The rising version of the discharge round: the first reading sets a baseline, the first
     * one-percent rise records time_sac1, and the next one-percent rise records time_sac2. Rises
     * at 10:00:00 and 10:01:30 give 90 seconds, and times 100 that gives 9000.
     */
    private void tinhthoigiansac() {
        dem_sac1++;
        if (dem_sac1 == 1) {
            pin_saclv1 = ((level * 100) / scale);
        }
        pin_saclv2 = (level * 100) / scale;
        // Needs an exact one-percent rise, so falling or flat readings leave dem_sac2 at 0.
        if ((pin_saclv2) - (pin_saclv1) == 1) {
            dem_sac2++;
            if (dem_sac2 == 1) {
                pin_saclv3 = ((level * 100) / scale);
                time_sac1 = System.currentTimeMillis() / 1000;
            }
        }
        pin_saclv4 = (level * 100) / scale;
        // pin_saclv3 is 0 until the first rise (dem_sac2), so a reading of 1 % alone is no rise.
        if (dem_sac2 > 0 && (pin_saclv4) - (pin_saclv3) == 1) {
            dem_sac3++;
            if (dem_sac3 == 1) {
                time_sac2 = System.currentTimeMillis() / 1000;
                TONG_GIO_SAC = (int) (time_sac2 - time_sac1);
                // One percent times 100 gives the time for a full charge, which capnhatgiosacpin
                // then scales by the share still to charge.
                TONG_GIO_SAC = TONG_GIO_SAC * 100;
                Pref.putInt("TONG_GIO_SAC", TONG_GIO_SAC);
                // Resets the charging round one second later, so the next reading becomes a new
                // baseline.
                mHandler.postDelayed(runnable, 1000);
            }
        }
    }


    /**
     * Remaining charge time is TONG_GIO_SAC times (100 - percent) / 100, with 8928 seconds used
     * before any measurement. At 40 percent that is 8928 * 60 / 100 = 5356 seconds, about 1 h 29
     * min. A percent outside 0 to 100 matches no case, so no notification is posted.
     */
    void capnhatgiosacpin(int percent) {
        switch (percent) {
            case 0:
                tinhgiosac(Pref.getInt("TONG_GIO_SAC", 8928));
                break;
            case 1:
                tinhgiosac(Pref.getInt("TONG_GIO_SAC", 8928) * 99 / 100);
                break;
            case 2:
                tinhgiosac( Pref.getInt("TONG_GIO_SAC", 8928) * 98 / 100);
                break;
            case 3:
                tinhgiosac(Pref.getInt("TONG_GIO_SAC", 8928) * 97 / 100);
                break;
            case 4:
                tinhgiosac(Pref.getInt("TONG_GIO_SAC", 8928) * 96 / 100);
                break;
            case 5:
                tinhgiosac(Pref.getInt("TONG_GIO_SAC", 8928) * 95 / 100);
                break;
            case 6:
                tinhgiosac(Pref.getInt("TONG_GIO_SAC", 8928) * 94 / 100);
                break;
            case 7:
                tinhgiosac(Pref.getInt("TONG_GIO_SAC", 8928) * 93 / 100);
                break;
            case 8:
                tinhgiosac( Pref.getInt("TONG_GIO_SAC", 8928) * 92 / 100);
                break;
            case 9:
                tinhgiosac( Pref.getInt("TONG_GIO_SAC", 8928) * 91 / 100);
                break;
            case 10:
                tinhgiosac( Pref.getInt("TONG_GIO_SAC", 8928) * 90 / 100);
                break;
            case 11:
                tinhgiosac( Pref.getInt("TONG_GIO_SAC", 8928) * 89 / 100);
                break;
            case 12:
                tinhgiosac( Pref.getInt("TONG_GIO_SAC", 8928) * 88 / 100);
                break;
            case 13:
                tinhgiosac(Pref.getInt("TONG_GIO_SAC", 8928) * 87 / 100);
                break;
            case 14:
                tinhgiosac( Pref.getInt("TONG_GIO_SAC", 8928) * 86 / 100);
                break;
            case 15:
                tinhgiosac( Pref.getInt("TONG_GIO_SAC", 8928) * 85 / 100);
                break;
            case 16:
                tinhgiosac( Pref.getInt("TONG_GIO_SAC", 8928) * 84 / 100);
                break;
            case 17:
                tinhgiosac(Pref.getInt("TONG_GIO_SAC", 8928) * 83 / 100);
                break;
            case 18:
                tinhgiosac(Pref.getInt("TONG_GIO_SAC", 8928) * 82 / 100);
                break;
            case 19:
                tinhgiosac(Pref.getInt("TONG_GIO_SAC", 8928) * 81 / 100);
                break;
            case 20:
                tinhgiosac(Pref.getInt("TONG_GIO_SAC", 8928) * 80 / 100);
                break;
            case 21:
                tinhgiosac(Pref.getInt("TONG_GIO_SAC", 8928) * 79 / 100);
                break;
            case 22:
                tinhgiosac( Pref.getInt("TONG_GIO_SAC", 8928) * 78 / 100);
                break;
            case 23:
                tinhgiosac( Pref.getInt("TONG_GIO_SAC", 8928) * 77 / 100);
                break;
            case 24:
                tinhgiosac(Pref.getInt("TONG_GIO_SAC", 8928) * 76 / 100);
                break;
            case 25:
                tinhgiosac(Pref.getInt("TONG_GIO_SAC", 8928) * 75 / 100);
                break;
            case 26:
                tinhgiosac( Pref.getInt("TONG_GIO_SAC", 8928) * 74 / 100);
                break;
            case 27:
                tinhgiosac(Pref.getInt("TONG_GIO_SAC", 8928) * 73 / 100);
                break;
            case 28:
                tinhgiosac(Pref.getInt("TONG_GIO_SAC", 8928) * 72 / 100);
                break;
            case 29:
                tinhgiosac(Pref.getInt("TONG_GIO_SAC", 8928) * 71 / 100);
                break;
            case 30:
                tinhgiosac(Pref.getInt("TONG_GIO_SAC", 8928) * 70 / 100);
                break;
            case 31:
                tinhgiosac( Pref.getInt("TONG_GIO_SAC", 8928) * 69 / 100);
                break;
            case 32:
                tinhgiosac(Pref.getInt("TONG_GIO_SAC", 8928) * 68 / 100);
                break;
            case 33:
                tinhgiosac(Pref.getInt("TONG_GIO_SAC", 8928) * 67 / 100);
                break;
            case 34:
                tinhgiosac( Pref.getInt("TONG_GIO_SAC", 8928) * 66 / 100);
                break;
            case 35:
                tinhgiosac(Pref.getInt("TONG_GIO_SAC", 8928) * 65 / 100);
                break;
            case 36:
                tinhgiosac(Pref.getInt("TONG_GIO_SAC", 8928) * 64 / 100);
                break;
            case 37:
                tinhgiosac(Pref.getInt("TONG_GIO_SAC", 8928) * 63 / 100);
                break;
            case 38:
                tinhgiosac(Pref.getInt("TONG_GIO_SAC", 8928) * 62 / 100);
                break;
            case 39:
                tinhgiosac(Pref.getInt("TONG_GIO_SAC", 8928) * 61 / 100);
                break;
            case 40:
                tinhgiosac(Pref.getInt("TONG_GIO_SAC", 8928) * 60 / 100);
                break;
            case 41:
                tinhgiosac(Pref.getInt("TONG_GIO_SAC", 8928) * 59 / 100);
                break;
            case 42:
                tinhgiosac(Pref.getInt("TONG_GIO_SAC", 8928) * 58 / 100);
                break;
            case 43:
                tinhgiosac( Pref.getInt("TONG_GIO_SAC", 8928) * 57 / 100);
                break;
            case 44:
                tinhgiosac(Pref.getInt("TONG_GIO_SAC", 8928) * 56 / 100);
                break;
            case 45:
                tinhgiosac(Pref.getInt("TONG_GIO_SAC", 8928) * 55 / 100);
                break;
            case 46:
                tinhgiosac( Pref.getInt("TONG_GIO_SAC", 8928) * 54 / 100);
                break;
            case 47:
                tinhgiosac(Pref.getInt("TONG_GIO_SAC", 8928) * 53 / 100);
                break;
            case 48:
                tinhgiosac(Pref.getInt("TONG_GIO_SAC", 8928) * 52 / 100);
                break;
            case 49:
                tinhgiosac(Pref.getInt("TONG_GIO_SAC", 8928) * 51 / 100);
                break;
            case 50:
                tinhgiosac(Pref.getInt("TONG_GIO_SAC", 8928) * 50 / 100);
                break;
            case 51:
                tinhgiosac(Pref.getInt("TONG_GIO_SAC", 8928) * 49 / 100);
                break;
            case 52:
                tinhgiosac( Pref.getInt("TONG_GIO_SAC", 8928) * 48 / 100);
                break;
            case 53:
                tinhgiosac(Pref.getInt("TONG_GIO_SAC", 8928) * 47 / 100);
                break;
            case 54:
                tinhgiosac(Pref.getInt("TONG_GIO_SAC", 8928) * 46 / 100);
                break;
            case 55:
                tinhgiosac( Pref.getInt("TONG_GIO_SAC", 8928) * 45 / 100);
                break;
            case 56:
                tinhgiosac( Pref.getInt("TONG_GIO_SAC", 8928) * 44 / 100);
                break;
            case 57:
                tinhgiosac(Pref.getInt("TONG_GIO_SAC", 8928) * 43 / 100);
                break;
            case 58:
                tinhgiosac(Pref.getInt("TONG_GIO_SAC", 8928) * 42 / 100);
                break;
            case 59:
                tinhgiosac( Pref.getInt("TONG_GIO_SAC", 8928) * 41 / 100);
                break;
            case 60:
                tinhgiosac(Pref.getInt("TONG_GIO_SAC", 8928) * 40 / 100);
                break;
            case 61:
                tinhgiosac(Pref.getInt("TONG_GIO_SAC", 8928) * 39 / 100);
                break;
            case 62:
                tinhgiosac( Pref.getInt("TONG_GIO_SAC", 8928) * 38 / 100);
                break;
            case 63:
                tinhgiosac(Pref.getInt("TONG_GIO_SAC", 8928) * 37 / 100);
                break;
            case 64:
                tinhgiosac( Pref.getInt("TONG_GIO_SAC", 8928) * 36 / 100);
                break;
            case 65:
                tinhgiosac(Pref.getInt("TONG_GIO_SAC", 8928) * 35 / 100);
                break;
            case 66:
                tinhgiosac(Pref.getInt("TONG_GIO_SAC", 8928) * 34 / 100);
                break;
            case 67:
                tinhgiosac( Pref.getInt("TONG_GIO_SAC", 8928) * 33 / 100);
                break;
            case 68:
                tinhgiosac( Pref.getInt("TONG_GIO_SAC", 8928) * 32 / 100);
                break;
            case 69:
                tinhgiosac( Pref.getInt("TONG_GIO_SAC", 8928) * 31 / 100);
                break;
            case 70:
                tinhgiosac(Pref.getInt("TONG_GIO_SAC", 8928) * 30 / 100);
                break;
            case 71:
                tinhgiosac( Pref.getInt("TONG_GIO_SAC", 8928) * 29 / 100);
                break;
            case 72:
                tinhgiosac( Pref.getInt("TONG_GIO_SAC", 8928) * 28 / 100);
                break;
            case 73:
                tinhgiosac(Pref.getInt("TONG_GIO_SAC", 8928) * 27 / 100);
                break;

            case 74:
                tinhgiosac(Pref.getInt("TONG_GIO_SAC", 8928) * 26 / 100);
                break;
            case 75:
                tinhgiosac(Pref.getInt("TONG_GIO_SAC", 8928) * 25 / 100);
                break;
            case 76:
                tinhgiosac(Pref.getInt("TONG_GIO_SAC", 8928) * 24 / 100);
                break;
            case 77:
                tinhgiosac( Pref.getInt("TONG_GIO_SAC", 8928) * 23 / 100);
                break;
            case 78:
                tinhgiosac(Pref.getInt("TONG_GIO_SAC", 8928) * 22 / 100);
                break;
            case 79:
                tinhgiosac(Pref.getInt("TONG_GIO_SAC", 8928) * 21 / 100);
                break;
            case 80:
                tinhgiosac( Pref.getInt("TONG_GIO_SAC", 8928) * 20 / 100);
                break;
            case 81:
                tinhgiosac(Pref.getInt("TONG_GIO_SAC", 8928) * 19 / 100);
                break;
            case 82:
                tinhgiosac( Pref.getInt("TONG_GIO_SAC", 8928) * 18 / 100);

                break;
            case 83:
                tinhgiosac(Pref.getInt("TONG_GIO_SAC", 8928) * 17 / 100);
                break;
            case 84:
                tinhgiosac( Pref.getInt("TONG_GIO_SAC", 8928) * 16 / 100);
                break;
            case 85:
                tinhgiosac( Pref.getInt("TONG_GIO_SAC", 8928) * 15 / 100);
                break;
            case 86:
                tinhgiosac(Pref.getInt("TONG_GIO_SAC", 8928) * 14 / 100);
                break;
            case 87:
                tinhgiosac(Pref.getInt("TONG_GIO_SAC", 8928) * 13 / 100);
                break;
            case 88:
                tinhgiosac(Pref.getInt("TONG_GIO_SAC", 8928) * 12 / 100);
                break;
            case 89:
                tinhgiosac(Pref.getInt("TONG_GIO_SAC", 8928) * 11 / 100);
                break;
            case 90:
                tinhgiosac( Pref.getInt("TONG_GIO_SAC", 8928) * 10 / 100);
                break;
            case 91:
                tinhgiosac( Pref.getInt("TONG_GIO_SAC", 8928) * 9 / 100);
                break;
            case 92:
                tinhgiosac(Pref.getInt("TONG_GIO_SAC", 8928) * 8 / 100);
                break;
            case 93:
                tinhgiosac( Pref.getInt("TONG_GIO_SAC", 8928) * 7 / 100);
                break;
            case 94:
                tinhgiosac( Pref.getInt("TONG_GIO_SAC", 8928) * 6 / 100);
                break;
            case 95:
                tinhgiosac( Pref.getInt("TONG_GIO_SAC", 8928) * 5 / 100);
                break;
            case 96:
                tinhgiosac( Pref.getInt("TONG_GIO_SAC", 8928) * 4 / 100);
                break;
            case 97:
                tinhgiosac( Pref.getInt("TONG_GIO_SAC", 8928) * 3 / 100);
                break;
            case 98:
                tinhgiosac(Pref.getInt("TONG_GIO_SAC", 8928) * 2 / 100);
                break;
            case 99:
                tinhgiosac( Pref.getInt("TONG_GIO_SAC", 8928) * 1 / 100);
                break;
            case 100:
                // A full battery needs no more time, so zero is passed straight through.
                tinhgiosac(0);
                break;
        }
    }


    // Charging time left, shown in the status notification
    void tinhgiosac(int tonggiosac) {
        // Splits seconds into whole hours and leftover minutes: 5356 gives 1 hour and 1756 / 60 =
        // 29 minutes, shown as "01" and "29".
        int iHours = tonggiosac / 3600;
        int iMinutes = (tonggiosac % 3600) / 60;
        // Under 4 hours the hour is padded with a leading zero; 4 hours or more is replaced by a
        // fixed 3 h 20 min in both the notification and Pref.
        if (iHours >= 0 && iHours < 4) {
            // statusphone 1 selects the charging layout in NotifiBattery.
            NotifiBattery("0" + iHours, String.valueOf(iMinutes), nhietdo,1,diffram,percentRam);
            Pref.putInt("GIOSACs", iHours);
            Pref.putInt("PHUTSACs", iMinutes);
        } else {
            NotifiBattery(String.valueOf(3), String.valueOf(20), nhietdo,1,diffram,percentRam);
            Pref.putInt("GIOSACs", 3);
            Pref.putInt("PHUTSACs", 20);
        }


    }

    /**
     * gio and phut hold the latest usage estimate; scale is 0 until the first battery broadcast
     * sets it.
     */
    int gio = 3, phut = 28, scale = 0;

    /**
     * Binding is not supported; returning null means bindService callers get no interface.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed; the intent is
        // not read here, so a null intent on restart does no harm.
        return START_STICKY;
    }


    // Usage time left, shown in the status notification
    void tinhgiosudung() {
        // Usage time is the per-percent discharge seconds times the current percent, with 396 used
        // before any measurement: 396 * 50 = 19800 seconds gives 5 hours and 30 minutes.
        int tonggiosd = Pref.getInt("TONGGIOSDs",396) * mCurrentPower;
        gio = (tonggiosd / 3600);
        phut = (tonggiosd % 3600) / 60;
        // Up to 9 hours the hour gets a leading zero, as in "05"; minutes are never padded, so 5
        // minutes shows as "5".
        if (gio >= 0 && gio <= 9) {

            Pref.putInt("GIOSDs", gio);
            Pref.putInt("PHUTSDs", phut);
            NotifiBattery("0" + gio, String.valueOf(phut), nhietdo,0,diffram,percentRam);
        } else if (gio >= 10 && gio <= 65) {
            Pref.putInt("GIOSDs", gio);
            Pref.putInt("PHUTSDs", phut);
            NotifiBattery(String.valueOf(gio), String.valueOf(phut), nhietdo,0,diffram,percentRam);
        } else {
            Pref.putInt("GIOSDs", 74);
            Pref.putInt("PHUTSDs", 12);
            NotifiBattery(String.valueOf(74), String.valueOf(12), nhietdo,0,diffram,percentRam);
        }
    }
    /**
     * rawTemperature holds EXTRA_TEMPERATURE in tenths of a degree Celsius; plugged holds
     * EXTRA_PLUGGED from the latest battery broadcast.
     */
    int rawTemperature = 0;
    int plugged = 0;

    /**
     * RAM alert posted under NOTIFICATION_RAM, with percent truncated to a whole number for
     * display. Tapping opens MemoryBoosterActivity with its parent stack.
     */
    public void canh_bao_ram(double percent) {
        Intent resultIntent = new Intent(this, MemoryBoosterActivity.class);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        stackBuilder.addNextIntentWithParentStack(resultIntent);
        // The PendingIntent opens MemoryBoosterActivity on top of its declared parent activities.
        PendingIntent resultPendingIntent =
                stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
        RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.noti_ram_boost);
        remoteViews.setTextViewText(R.id.tv_boost,(int)percent + "%");
        remoteViews.setOnClickPendingIntent(R.id.layout_boost, resultPendingIntent);
        // From API 26 a channel is required; createNotificationChannel on an existing id only
        // updates its name and description, so repeating it on every alert is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = getString(R.string.phone_cooler);
            // Create a notification and set the notification channel.
            NotificationChannel mChannel = new NotificationChannel("phonecooler_01", name, NotificationManager.IMPORTANCE_LOW);
            mChannel.enableLights(true);
            mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            // The id passed to the Builder constructor is replaced by setChannelId, so the alert
            // goes to the phonecooler_01 channel that the RAM and temperature alerts share.
            mNotification = new Notification.Builder(this, "hp.soft.solution")
                    .setContentIntent(resultPendingIntent)
                    .setOnlyAlertOnce(true)
                    .setOngoing(false)
                    .setCustomContentView(remoteViews)
                    .setChannelId("phonecooler_01")
                    .setAutoCancel(true)
                    .setSmallIcon(R.drawable.icons_fire)
                    .build();
            // The channel only has to exist when notify runs, so creating it after build is
            // enough.
            notificationManager.createNotificationChannel(mChannel);
            notificationManager.notify(Constant.NOTIFICATION_RAM, mNotification);
        } else {
            // Before API 26 channels do not exist, so the channel id has no effect and the custom
            // view is attached with setContent.
            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(this, "hp.soft.solution")
                            .setSmallIcon(R.drawable.icons_fire)
                            .setContent(remoteViews);

            remoteViews.setOnClickPendingIntent(R.id.layout_boost, resultPendingIntent);
            remoteViews.setTextViewText(R.id.tv_boost, (int) percent + "%");
            // The manager is fetched again, so this path also works if the field was reset.
            notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

            // Builds the notification and issues it.
            notificationManager.notify(Constant.NOTIFICATION_RAM, mBuilder.build());
        }
    }


    /**
     * Posts the temperature alert under NOTIFICATION_NHIETDO, which the receiver cancels when the
     * reading drops back or a cooldown is recent. temp is already in the display unit, and the
     * unit label is chosen by the same SETTING_CF flag that picked the conversion, so number and
     * unit agree. Tapping opens PhoneCooler.
     */
    public void canh_bao_nhiet_do(String temp) {
        Intent resultIntent = new Intent(this, PhoneCooler.class);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        stackBuilder.addNextIntentWithParentStack(resultIntent);
        PendingIntent resultPendingIntent =
                stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
        RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.noti_cooler);
        remoteViews.setTextViewText(R.id.tv_nhietdo, temp);
        remoteViews.setOnClickPendingIntent(R.id.layout_noti, resultPendingIntent);
        // The same SETTING_CF default of true as the receiver, so Fahrenheit is shown unless the
        // setting is false.
        if (Pref.getBoolean("SETTING_CF", true)) {
            remoteViews.setTextViewText(R.id.noti_temp_Unit_s, "°F");
        } else {
            remoteViews.setTextViewText(R.id.noti_temp_Unit_s, "℃");
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = getString(R.string.phone_cooler);
            // Create a notification and set the notification channel.
            NotificationChannel mChannel = new NotificationChannel("phonecooler_01", name, NotificationManager.IMPORTANCE_LOW);
            mChannel.enableLights(true);
            mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            mNotification = new Notification.Builder(getApplicationContext(), "hp.soft.solution")
                    .setContentIntent(resultPendingIntent)
                    .setOnlyAlertOnce(true)
                    .setOngoing(false)
                    .setCustomContentView(remoteViews)
                    .setChannelId("phonecooler_01")
                    .setAutoCancel(true)
                    .setSmallIcon(R.drawable.icons_fire)
                    .build();
            notificationManager.createNotificationChannel(mChannel);
            notificationManager.notify(Constant.NOTIFICATION_NHIETDO, mNotification);
        } else {

            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(this, "hp.soft.solution")
                            .setSmallIcon(R.drawable.icons_fire)
                            .setContent(remoteViews);

            remoteViews.setOnClickPendingIntent(R.id.layout_noti, resultPendingIntent);
            remoteViews.setTextViewText(R.id.tv_nhietdo, temp);
            notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

            // Builds the notification and issues it.
            notificationManager.notify(Constant.NOTIFICATION_NHIETDO, mBuilder.build());
        }

    }

    /**
     * Full-charge notification. Tapping opens ChargeHistory with MainActivity as its parent on the
     * back stack. It is posted under NOTIFICATION_BAOPINDAY, which the disconnect branch cancels.
     */
    public void canh_bao_PIn_day() {
        RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.noti_fullcharge);
        Intent resultIntent = new Intent(this, ChargeHistory.class);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        // The parent stack is built from MainActivity's declared parents plus MainActivity itself,
        // so Back from ChargeHistory returns there.
        stackBuilder.addParentStack(MainActivity.class);
        stackBuilder.addNextIntent(resultIntent);
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.layout_noti, resultPendingIntent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = getString(R.string.app_name);
            // Create a notification and set the notification channel.
            NotificationChannel mChannel = new NotificationChannel("CHANNEL_ID_FULL_ALARM", name, NotificationManager.IMPORTANCE_LOW);
            mChannel.enableLights(true);
            mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            // setOnlyAlertOnce is false here, so each post of this notification may alert again,
            // unlike the cooler alerts.
            mNotification = new Notification.Builder(this, "hp.soft.solution")
                    .setContentIntent(resultPendingIntent)
                    .setOnlyAlertOnce(false)
                    .setOngoing(false)
                    .setCustomContentView(remoteViews)
                    .setChannelId("CHANNEL_ID_FULL_ALARM")
                    .setAutoCancel(true)
                    .setSmallIcon(R.drawable.icon_batterysaver)
                    .build();
            notificationManager.createNotificationChannel(mChannel);
            notificationManager.notify(Constant.NOTIFICATION_BAOPINDAY, mNotification);
        } else {

            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(this, "hp.soft.solution")
                            .setSmallIcon(R.drawable.icon_batterysaver)
                            .setContent(remoteViews);

            remoteViews.setOnClickPendingIntent(R.id.layout_noti, resultPendingIntent);
            notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

            // Builds the notification and issues it.
            notificationManager.notify(Constant.NOTIFICATION_BAOPINDAY, mBuilder.build());

        }
    }

    /**
     * Posted on power connect when the full-charge alarm is off, under ID_THONG_BAO_SAC_PIN, which
     * the disconnect branch cancels. The whole layout and the tv_turnon view both open SettingApp,
     * and the view shows the target level from SETTING_BATT_LV.
     */
    public void ThongBaoSac() {
        RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.noti_sacpin_cam);
        Intent resultIntent = new Intent(this, SettingApp.class);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        // addParentStack adds only SettingApp's declared parents, and addNextIntent then puts
        // SettingApp on top.
        stackBuilder.addParentStack(SettingApp.class);
        stackBuilder.addNextIntent(resultIntent);
        PendingIntent resultPendingIntent =
                stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.layout_noti, resultPendingIntent);

        Intent turnOnIntent = new Intent(this, SettingApp.class);
        TaskStackBuilder turnOnStackBuilder = TaskStackBuilder.create(this);
        turnOnStackBuilder.addNextIntentWithParentStack(turnOnIntent);
        PendingIntent turnOnPendingIntent =
                turnOnStackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
        // SETTING_BATT_LV defaults to 100, so without a stored value this shows "100%".
        remoteViews.setTextViewText(R.id.tvBat_lv, String.valueOf(Pref.getInt("SETTING_BATT_LV", 100)) + "%");
        remoteViews.setOnClickPendingIntent(R.id.tv_turnon, turnOnPendingIntent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = getString(R.string.app_name);
            // Create a notification and set the notification channel.
            NotificationChannel mChannel = new NotificationChannel("CHANNEL_ID_BATTERY_ALARM", name, NotificationManager.IMPORTANCE_LOW);
            mChannel.enableLights(true);
            mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            mNotification = new Notification.Builder(this, "hp.soft.solution")
                    .setContentIntent(resultPendingIntent)
                    .setOnlyAlertOnce(false)
                    .setOngoing(false)
                    .setCustomContentView(remoteViews)
                    .setChannelId("CHANNEL_ID_BATTERY_ALARM")
                    .setAutoCancel(true)
                    .setSmallIcon(R.drawable.ic_charge)
                    .build();
            notificationManager.createNotificationChannel(mChannel);
            notificationManager.notify(Constant.ID_THONG_BAO_SAC_PIN, mNotification);
        } else {
            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(this, "hp.soft.solution")
                            .setSmallIcon(R.drawable.ic_charge)
                            .setContent(remoteViews);

            remoteViews.setOnClickPendingIntent(R.id.layout_noti, resultPendingIntent);
            notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

            // Builds the notification and issues it.
            notificationManager.notify(Constant.ID_THONG_BAO_SAC_PIN, mBuilder.build());
        }
    }


    /**
     * Byte figures from Utils for available, total and boosted-available memory, as used by the
     * percentRam calculation.
     */
    long Ram_getAvailMemory = 0, Ram_getTotalMemory = 0, Ram_getAvailForBoost = 0;
    /**
     * Minutes since the last RAM clean and the last cooldown; NotifiBattery reads diffcool from
     * this field but takes diffram as a parameter.
     */
    long diffram = 0,diffcool = 0;
    /**
     * Whole-number RAM usage percentage shown in the status notification and stored as
     * PERCENT_RAM.
     */
    int percentRam = 0;
    /**
     * Rebuilds the status notification from scratch on each call. The diffram and percentRam
     * parameters hide the fields of the same name, while diffcool and mCurrentPower are read from
     * fields. statusphone 0 shows the time-left label with the level bar, and any other value
     * shows the charging label with the status image.
     */
    public void NotifiBattery(String gio, String phut, String temp, int statusphone, long diffram, double percentRam) {
        //Boost
        Intent boost = new Intent(this, MemoryBoosterActivity.class);
        TaskStackBuilder boosttask = TaskStackBuilder.create(this);
        boosttask.addNextIntentWithParentStack(boost);
        PendingIntent boostpending = boosttask.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
        //Clean
        Intent clean = new Intent(this, CleanCacheEffect.class);
        TaskStackBuilder cleantask = TaskStackBuilder.create(this);
        cleantask.addNextIntentWithParentStack(clean);
        PendingIntent cleanpending = cleantask.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
        //Boost finished
        Intent ramok = new Intent(this, MemoryBoosterFinishFAN.class);
        TaskStackBuilder ramoktask = TaskStackBuilder.create(this);
        ramoktask.addNextIntentWithParentStack(ramok);
        PendingIntent ramokpending = ramoktask.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
        //Cooler effect
        Intent cooler = new Intent(this, PhoneEffect.class);
        TaskStackBuilder cooltask = TaskStackBuilder.create(this);
        cooltask.addNextIntentWithParentStack(cooler);
        PendingIntent coolpending = cooltask.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
        //Cooler
        Intent phonecooler = new Intent(this, PhoneCooler.class);
        TaskStackBuilder phonecoolertask = TaskStackBuilder.create(this);
        phonecoolertask.addNextIntentWithParentStack(phonecooler);
        PendingIntent phonecoolerpending = phonecoolertask.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
        //Home
        Intent home = new Intent(this, Splash.class);
        TaskStackBuilder hometask = TaskStackBuilder.create(this);
        hometask.addNextIntentWithParentStack(home);
        PendingIntent homepending = hometask.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
        //Cooler finished
        Intent coolok = new Intent(this, PhoneCoolerFinishActivityFAN.class);
        TaskStackBuilder cooloktask = TaskStackBuilder.create(this);
        cooloktask.addNextIntentWithParentStack(coolok);
        PendingIntent coolokpending = cooloktask.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
        // Time, temperature and percent are set as separate text views, so callers pass the hour
        // already padded and the minutes as plain text.
        RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.noti_tool);
        remoteViews.setTextViewText(R.id.noti_tv_gio, gio);
        remoteViews.setTextViewText(R.id.noti_tv_phut, phut);
        remoteViews.setTextViewText(R.id.noti_tv_nhietdo, temp);
        remoteViews.setTextViewText(R.id.noti_tvPercent, mCurrentPower + "%");
        remoteViews.setOnClickPendingIntent(R.id.noti_imgHome,homepending);
        // Maximum 100 with the current percentage fills the bar in proportion; false makes it
        // determinate.
        remoteViews.setProgressBar(R.id.proBattery, 100, mCurrentPower, false);

        if (Pref.getBoolean("SETTING_CF", true)) {
            remoteViews.setTextViewText(R.id.noti_temp_Unit, "°F");
        } else {
            remoteViews.setTextViewText(R.id.noti_temp_Unit, "℃");
        }
        if (statusphone == 0) {
            remoteViews.setTextViewText(R.id.noti_tv_status, getString(R.string.timeleft));
            remoteViews.setViewVisibility(R.id.noti_ln_proBattery, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.noti_img_status, View.GONE);

        } else {
            remoteViews.setTextViewText(R.id.noti_tv_status, getString(R.string.charging_time));
            remoteViews.setViewVisibility(R.id.noti_ln_proBattery, View.GONE);
            remoteViews.setViewVisibility(R.id.noti_img_status, View.VISIBLE);
        }
        // The cooler button uses the same 30-minute window as the receiver: outside it, it opens
        // PhoneEffect when ACTION_USAGE_ACCESS_SETTINGS is true and PhoneCooler otherwise; inside
        // it, it opens the finished screen.
        if (diffcool > 30) {
            if (Pref.getBoolean("ACTION_USAGE_ACCESS_SETTINGS", false)) {
                remoteViews.setOnClickPendingIntent(R.id.noti_lnCool, coolpending);
            } else {
                remoteViews.setOnClickPendingIntent(R.id.noti_lnCool, phonecoolerpending);
            }
        } else {
            remoteViews.setOnClickPendingIntent(R.id.noti_lnCool, coolokpending);
        }

        // The RAM button uses a 60-minute window, unlike the 30 minutes the receiver uses for the
        // RAM alert, and picks the clean screen when ACTION_USAGE_ACCESS_SETTINGS is true and the
        // booster otherwise. The percentage text is set the same way on both paths.
        if (diffram > 60) {
            remoteViews.setTextViewText(R.id.noti_tvRamPercent, (int) percentRam + "%");
            if (Pref.getBoolean("ACTION_USAGE_ACCESS_SETTINGS", false)) {
                remoteViews.setOnClickPendingIntent(R.id.noti_rlRam, cleanpending);
            } else {
                remoteViews.setOnClickPendingIntent(R.id.noti_rlRam, boostpending);
            }
        } else {
            remoteViews.setOnClickPendingIntent(R.id.noti_rlRam, ramokpending);
            remoteViews.setTextViewText(R.id.noti_tvRamPercent, (int) percentRam + "%");
        }



        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name1 = getString(R.string.app_name);
            // Create a notification and set the notification channel.
            NotificationChannel mChannel = new NotificationChannel("hp.soft.solution", name1, NotificationManager.IMPORTANCE_HIGH);
            mChannel.enableLights(true);
            mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            // The second argument of setSmallIcon selects a level inside the battery_level
            // drawable, so the status bar icon follows the percentage.
            mNotification = new Notification.Builder(this, "hp.soft.solution")
                    .setOngoing(false)
                    .setOnlyAlertOnce(true)
                    .setCustomContentView(remoteViews)
                    .setChannelId("hp.soft.solution")
                    .setAutoCancel(true)
                    .setSmallIcon(R.drawable.battery_level,mCurrentPower)
                    .build();
            notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(mChannel);
            // startForeground makes this a foreground service showing the notification, and each
            // later call with the same id replaces its content.
            startForeground(Constant.NOTIFICATION_THONGTINPIN,mNotification);
        } else {

            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(this, "hp.soft.solution")
                            .setOnlyAlertOnce(true)
                            .setOngoing(false)
                            .setCustomContentView(remoteViews)
                            .setAutoCancel(true)
                            .setChannelId("hp.soft.solution")
                            .setSmallIcon(R.drawable.battery_level,mCurrentPower);
            // Before API 26 the notification is posted with notify and then handed to
            // startForeground under the same id, so one notification serves both.
            mNotification = mBuilder.build();
            // Gets an instance of the NotificationManager service
            notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // Builds the notification and issues it.
            notificationManager.notify(Constant.NOTIFICATION_THONGTINPIN, mNotification);
            startForeground(Constant.NOTIFICATION_THONGTINPIN,mNotification);
        }


    }


}
