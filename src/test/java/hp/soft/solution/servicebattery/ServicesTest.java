/*
 * Robolectric tests for the battery service. start posts a sticky battery intent and then creates
 * and starts Services, so the service sees that intent; send feeds it later broadcasts. Both
 * helpers idle the main looper, so the service's receivers and posted work run before the
 * assertions. Notifications are read back by inflating their RemoteViews: status reads the
 * foreground one and posted reads others by id. ram fixes the memory figures that ActivityManager
 * reports. The tests cover the status text in both units, recording and classifying charge
 * sessions on plug and unplug, the RAM and heat alerts with their 30-minute quiet windows, the
 * full-charge alarm and the charging reminder.
 */
package hp.soft.solution.servicebattery;

import static android.os.BatteryManager.BATTERY_PLUGGED_AC;
import static android.os.BatteryManager.BATTERY_PLUGGED_USB;
import static android.os.BatteryManager.BATTERY_PLUGGED_WIRELESS;
import static android.os.BatteryManager.BATTERY_STATUS_CHARGING;
import static android.os.BatteryManager.BATTERY_STATUS_DISCHARGING;
import static android.os.BatteryManager.BATTERY_STATUS_FULL;
import static hp.soft.solution.cachejunk.constans.BatteryFixtures.battery;
import static hp.soft.solution.cachejunk.constans.BatteryFixtures.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import hp.soft.solution.ChargeHistory;
import hp.soft.solution.R;
import hp.soft.solution.cachejunk.SettingApp;
import hp.soft.solution.cachejunk.constans.BatteryFixtures;
import hp.soft.solution.cachejunk.constans.Constant;
import hp.soft.solution.cachejunk.constans.Pref;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest extends BatteryFixtures {
    /**
     * Read through shadowOf to look up posted notifications by id.
     */
    private final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    private Services service;

    /** Starts the service as Splash does; the sticky broadcast reaches it when it registers. */
    private void start(Intent battery) {
        app.sendStickyBroadcast(battery);
        // startCommand(0, 1) calls onStartCommand with no flags and start id 1.
        service = Robolectric.buildService(Services.class, new Intent(app, Services.class))
                .create().startCommand(0, 1).get();
        // Runs the work the service posted to the main looper while starting.
        shadowMainLooper().idle();
    }

    private void send(String action) {
        send(new Intent(action));
    }

    private void send(Intent intent) {
        app.sendBroadcast(intent);
        // Receivers run on the main looper, so it is idled before the test checks the result.
        shadowMainLooper().idle();
    }

    private View status() {
        Notification n = shadowOf(service).getLastForegroundNotification();
        // RemoteViews.apply inflates the notification layout into a real view under a throwaway
        // parent, so its TextViews can be read.
        return n.contentView.apply(app, new FrameLayout(app));
    }

    private View posted(int id) {
        return shadowOf(nm).getNotification(id).contentView.apply(app, new FrameLayout(app));
    }

    private void ram(long totalMb, long availMb) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        // Megabytes to bytes: shifting by 20 multiplies by 1048576, so 1000 MB becomes 1048576000
        // bytes.
        info.totalMem = totalMb << 20;
        info.availMem = availMb << 20;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(info);
    }

    @Test
    public void startedServiceShowsStatusAndRecordsAChargeSession() {
        Pref.putBoolean("CHECK_SHOW_HISTORY", true);
        start(battery(50, BATTERY_STATUS_DISCHARGING, 0, 250));

        // The service runs in the foreground under notification id 200, and the icon level matches
        // the battery percent.
        assertEquals(200, shadowOf(service).getLastForegroundNotificationId());
        assertEquals(50, shadowOf(service).getLastForegroundNotification().iconLevel);
        View status = status();
        assertEquals("50%", text(status, R.id.noti_tvPercent));
        assertEquals(app.getString(R.string.timeleft), text(status, R.id.noti_tv_status));
        // default 396 s per percent at 50 %: 5 h 30 min
        assertEquals("05", text(status, R.id.noti_tv_gio));
        assertEquals("30", text(status, R.id.noti_tv_phut));
        // 250 tenths is 25.0 °C, shown in the default Fahrenheit as 25 × 9 / 5 + 32 = 77.0.
        assertEquals("77.0", text(status, R.id.noti_tv_nhietdo));
        assertEquals("°F", text(status, R.id.noti_temp_Unit));

        // Plugging in posts the charging reminder, stores the level at that moment as the session
        // start and counts one normal charge.
        send(Intent.ACTION_POWER_CONNECTED);
        assertNotNull(shadowOf(nm).getNotification(Constant.ID_THONG_BAO_SAC_PIN));
        assertEquals(50, Pref.getInt("START_CHARGE", 0));
        assertEquals(1, Pref.getInt("COUNT_CHARGENORMAL", 0));

        // The level is 60 and the plug is USB when power goes, so these become the stop level and
        // the charge source.
        send(battery(60, BATTERY_STATUS_CHARGING, BATTERY_PLUGGED_USB, 250));
        send(Intent.ACTION_POWER_DISCONNECTED);
        assertEquals(60, Pref.getInt("STOP_CHARGE", 0));
        assertEquals("USB", Pref.getString("CHARGE_STATUS", ""));
        // A session that never reached full is recorded as normal, with CHECK_NGAT_KET_NOI at 1;
        // the tests below expect 2 for full and 3 for overcharged.
        assertEquals(1, Pref.getInt("CHECK_NGAT_KET_NOI", 0));
        assertEquals(app.getString(R.string.snormal), Pref.getString("BATTERT_CHARGE_HISTORY", ""));
        assertTrue(Pref.getLong("STOP_TIME_CHARGE", 0) >= Pref.getLong("START_TIME_CHARGE", 0));
        assertNull(shadowOf(nm).getNotification(Constant.ID_THONG_BAO_SAC_PIN));
        // With CHECK_SHOW_HISTORY on, unplugging opens ChargeHistory with the history extra; the
        // alarm path below opens it without one.
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(ChargeHistory.class.getName(), opened.getComponent().getClassName());
        assertEquals("history", opened.getStringExtra("history"));
    }

    @Test
    public void whileChargingTheStatusShowsChargingTimeInTheChosenUnit() {
        Pref.putBoolean("SETTING_CF", false);
        start(battery(40, BATTERY_STATUS_CHARGING, BATTERY_PLUGGED_AC, 400));

        View status = status();
        assertEquals(app.getString(R.string.charging_time), text(status, R.id.noti_tv_status));
        assertEquals(View.VISIBLE, status.findViewById(R.id.noti_img_status).getVisibility());
        // While charging, the status shows the charging icon in place of the battery bar.
        assertEquals(View.GONE, status.findViewById(R.id.noti_ln_proBattery).getVisibility());
        // default 8928 s for a full charge, 60 % still to go: 5356 s = 1 h 29 min
        assertEquals("01", text(status, R.id.noti_tv_gio));
        assertEquals("29", text(status, R.id.noti_tv_phut));
        assertEquals("40.0", text(status, R.id.noti_tv_nhietdo));
        assertEquals("℃", text(status, R.id.noti_temp_Unit));
        assertEquals(1, Pref.getInt("GIOSACs", 0));
    }

    @Test
    public void ramAlertFromEightyPercentOutsideTheBoostWindow() {
        ram(1000, 200);
        start(battery(50, BATTERY_STATUS_DISCHARGING, 0, 250));
        // 200 MB free of 1000 means 800 MB used, 80 %, which is at the threshold and raises the
        // alert.
        assertEquals("80%", text(posted(Constant.NOTIFICATION_RAM), R.id.tv_boost));

        // 210 MB free is 79 % used, below the threshold, so the alert is removed.
        ram(1000, 210);
        send(battery(50, BATTERY_STATUS_DISCHARGING, 0, 250));
        assertNull(shadowOf(nm).getNotification(Constant.NOTIFICATION_RAM));

        // within 30 minutes of a boost no alert is raised
        Pref.putLong("LASTTIME_RAM", System.currentTimeMillis());
        // 50 MB free would be 95 % used, yet a boost time of now keeps the alert from being
        // raised.
        ram(1000, 50);
        send(battery(50, BATTERY_STATUS_DISCHARGING, 0, 250));
        assertNull(shadowOf(nm).getNotification(Constant.NOTIFICATION_RAM));
    }

    @Test
    public void heatAlertAboveThirtyFiveDegreesOutsideTheCooldownWindow() {
        start(battery(50, BATTERY_STATUS_DISCHARGING, 0, 400));
        View alert = posted(Constant.NOTIFICATION_NHIETDO);
        // 400 tenths is 40.0 °C, above 35, shown as 40 × 9 / 5 + 32 = 104.0 °F.
        assertEquals("104.0", text(alert, R.id.tv_nhietdo));
        assertEquals("°F", text(alert, R.id.noti_temp_Unit_s));

        // 35.0 °C is not above 35, so the alert is cancelled.
        send(battery(50, BATTERY_STATUS_DISCHARGING, 0, 350));
        assertNull(shadowOf(nm).getNotification(Constant.NOTIFICATION_NHIETDO));

        // within 30 minutes of a cooldown: no alert, and the shown value is lowered
        Pref.putLong("LASTTIME_COOLDOWN", System.currentTimeMillis());
        Pref.putInt("PHONE_COOLER_RANDOM", 30);
        send(battery(50, BATTERY_STATUS_DISCHARGING, 0, 400));
        assertNull(shadowOf(nm).getNotification(Constant.NOTIFICATION_NHIETDO));
        // The offset 30 / 10 = 3 comes off the shown Fahrenheit figure: 104.0 − 3 = 101.0.
        assertEquals("101.0", text(status(), R.id.noti_tv_nhietdo));
    }

    @Test
    public void fullChargeAlarmAtTheChosenLevelLoopsTheSoundUntilUnplugged() {
        Pref.putBoolean("SETTING_BAOPINDAY", true);
        // The alarm is set for level 90, so at 89 nothing sounds and no player exists yet.
        Pref.putInt("SETTING_BATT_LV", 90);
        start(battery(89, BATTERY_STATUS_CHARGING, BATTERY_PLUGGED_AC, 250));
        send(Intent.ACTION_POWER_CONNECTED);
        assertNull("no reminder while the alarm is on", shadowOf(nm).getNotification(Constant.ID_THONG_BAO_SAC_PIN));
        assertNull(shadowOf(nm).getNotification(Constant.NOTIFICATION_BAOPINDAY));
        assertNull(Constant.player);

        // Reaching 90 while charging posts the alarm and loops the raw sound through
        // Constant.player.
        send(battery(90, BATTERY_STATUS_CHARGING, BATTERY_PLUGGED_AC, 250));
        assertNotNull(shadowOf(nm).getNotification(Constant.NOTIFICATION_BAOPINDAY));
        assertEquals(R.raw.baopinday, shadowOf(Constant.player).getSourceResId());
        assertTrue(Constant.player.isLooping());
        assertTrue(Constant.player.isPlaying());

        send(Intent.ACTION_POWER_DISCONNECTED);
        // Unplugging clears Constant.player and removes the alarm notification.
        assertNull(Constant.player);
        assertNull(shadowOf(nm).getNotification(Constant.NOTIFICATION_BAOPINDAY));
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(ChargeHistory.class.getName(), opened.getComponent().getClassName());
        assertNull("alarm mode", opened.getStringExtra("history"));
    }

    @Test
    public void unplugClassifiesFullAndOverchargedSessions() {
        // Full at plug-in and at unplug records a full session, counted once, with AC as the
        // source.
        start(battery(100, BATTERY_STATUS_FULL, BATTERY_PLUGGED_AC, 250));
        send(Intent.ACTION_POWER_CONNECTED);
        send(Intent.ACTION_POWER_DISCONNECTED);
        assertEquals(2, Pref.getInt("CHECK_NGAT_KET_NOI", 0));
        assertEquals(app.getString(R.string.sfullcharge), Pref.getString("BATTERT_CHARGE_HISTORY", ""));
        assertEquals(1, Pref.getInt("COUNT_CHARGEFULL", 0));
        assertEquals("AC", Pref.getString("CHARGE_STATUS", ""));
        assertNull("history screen is off", shadowOf(app).getNextStartedActivity());

        // full for 7 minutes of the next session, on a wireless pad
        send(Intent.ACTION_POWER_CONNECTED);
        Pref.putBoolean("CHI_PUT_1_LAN_THOI_GIAN", false);
        // Clearing CHI_PUT_1_LAN_THOI_GIAN and moving PINDAY_START back 7 minutes (420000 ms)
        // makes the next full intent count the session as overcharged at unplug.
        Pref.putLong("PINDAY_START", System.currentTimeMillis() - 7 * 60_000);
        send(battery(100, BATTERY_STATUS_FULL, BATTERY_PLUGGED_WIRELESS, 250));
        send(Intent.ACTION_POWER_DISCONNECTED);
        assertEquals("Wireless", Pref.getString("CHARGE_STATUS", ""));
        assertEquals(3, Pref.getInt("CHECK_NGAT_KET_NOI", 0));
        assertEquals(app.getString(R.string.sovercharged), Pref.getString("BATTERT_CHARGE_HISTORY", ""));
        assertEquals(1, Pref.getInt("COUNT_CHARGEOVERLOAD", 0));
        assertEquals(2, Pref.getInt("COUNT_CHARGEFULL", 0));
        // The overcharge span keeps its own start and stop times.
        assertTrue(Pref.getLong("STOP_TIME_CHARGE_OVERLOAD", 0) >= Pref.getLong("START_TIME_CHARGE_OVERLOAD", 0));
        assertFalse(Pref.getBoolean("CHECK_SAC_DC_CAM_HAY_KHONG", true));
    }

    @Test
    public void chargingReminderShowsTheLevelAndItsBodyOpensSettings() {
        // The reminder shows SETTING_BATT_LV, 94, rather than the current level of 30.
        Pref.putInt("SETTING_BATT_LV", 94);
        start(battery(30, BATTERY_STATUS_CHARGING, BATTERY_PLUGGED_USB, 250));
        send(Intent.ACTION_POWER_CONNECTED);

        Notification reminder = shadowOf(nm).getNotification(Constant.ID_THONG_BAO_SAC_PIN);
        assertEquals("94%", text(reminder.contentView.apply(app, new FrameLayout(app)), R.id.tvBat_lv));
        // The content intent holds a stack of intents; the last one, the screen that opens on top,
        // is SettingApp.
        Intent[] stack = shadowOf(reminder.contentIntent).getSavedIntents();
        assertEquals(SettingApp.class.getName(), stack[stack.length - 1].getComponent().getClassName());
    }
}
