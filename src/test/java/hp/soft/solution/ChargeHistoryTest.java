/*
 * Robolectric tests of the ChargeHistory screen, driven by a charge session written straight into
 * Pref before each test. They open the screen in alarm mode or history mode and check its texts,
 * its visibility switches and what the dismiss button and the history switch change. The app field
 * and the text helper come from BatteryFixtures.
 */
package hp.soft.solution;

import static hp.soft.solution.cachejunk.constans.BatteryFixtures.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;

import hp.soft.solution.cachejunk.constans.BatteryFixtures;
import hp.soft.solution.cachejunk.constans.Constant;
import hp.soft.solution.cachejunk.constans.Pref;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChargeHistoryTest extends BatteryFixtures {

    /**
     * Runs before each test, which then overwrites single keys to reach other cases.
     */
    @Before
    public void recordSession() {
        // a session as Services records it: plugged in at 40 %, unplugged at 90 % over USB after 1 h 30 min
        long start = 1_700_000_000_000L;
        Pref.putLong("START_TIME_CHARGE", start);
        // 90 * 60000 = 5400000 ms, shown as "1h 30m".
        Pref.putLong("STOP_TIME_CHARGE", start + 90 * 60_000);
        Pref.putInt("START_CHARGE", 40);
        Pref.putInt("STOP_CHARGE", 90);
        // These two values reappear as "1600 mAh -> 3600 mAh".
        Pref.putInt("START_AMPE", 1600);
        Pref.putInt("STOP_AMPE", 3600);
        Pref.putString("CHARGE_STATUS", "USB");
        // The overcharge case below sets this to 3, together with the overload times.
        Pref.putInt("CHECK_NGAT_KET_NOI", 1);
        Pref.putString("BATTERT_CHARGE_HISTORY", "Normal");
        // Shown as "3" in the history count card.
        Pref.putInt("COUNT_CHARGENORMAL", 3);
        Pref.putInt("SETTING_BATT_LV", 90);
    }

    /** Services opens the screen with these flags; "history" selects history mode. */
    private Activity open(boolean history) {
        // The screen is opened from a service, which needs NEW_TASK.
        Intent i = new Intent(app, ChargeHistory.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Without this extra the screen opens in alarm mode.
        if (history) i.putExtra("history", "history");
        // setup() runs create, start and resume, so the views are filled before they are read.
        return Robolectric.buildActivity(ChargeHistory.class, i).setup().get();
    }

    @Test
    public void alarmScreenShowsTheSessionAndDismissSilencesTheAlarm() {
        // A posted notification and a playing player give the dismiss button something to cancel
        // and release.
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.notify(Constant.NOTIFICATION_BAOPINDAY, new Notification());
        Constant.player = MediaPlayer.create(app, R.raw.baopinday);
        Constant.player.start();

        Activity screen = open(false);
        View root = screen.getWindow().getDecorView();
        assertEquals(app.getString(R.string.noti_full_battery), text(root, R.id.tvTitle));
        assertEquals(View.VISIBLE, root.findViewById(R.id.lnFullalarm).getVisibility());
        assertEquals("40% -> 90%", text(root, R.id.tvChangePower));
        assertEquals("1600 mAh -> 3600 mAh", text(root, R.id.tvChangeCapacity));
        assertEquals("USB", text(root, R.id.tvPlugin));
        assertEquals("1h 30m", text(root, R.id.tvDurationTime));
        assertEquals("90%", text(root, R.id.tvPower));
        // The full-battery row stays hidden for this session, which stopped at 90 %.
        assertEquals(View.GONE, root.findViewById(R.id.lnBatFull).getVisibility());

        // Dismiss cancels the notification, clears Constant.player, starts MainActivity and
        // finishes the screen.
        root.findViewById(R.id.btnDisMiss).performClick();
        assertNull(shadowOf(nm).getNotification(Constant.NOTIFICATION_BAOPINDAY));
        assertNull(Constant.player);
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    /**
     * History mode swaps the title, hides the alarm panel and shows the count card.
     */
    @Test
    public void historyModeSwitchTogglesAutoShow() {
        View root = open(true).getWindow().getDecorView();
        assertEquals(app.getString(R.string.schargehistore), text(root, R.id.tvTitle));
        assertEquals(View.GONE, root.findViewById(R.id.lnFullalarm).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.card_count_battery).getVisibility());
        assertEquals("3", text(root, R.id.tvCountNormal));

        View imgStop = root.findViewById(R.id.imgStop);
        // Each click flips CHECK_SHOW_HISTORY; the defaults read back are the opposite of the
        // expected values, so a key that was never written fails the check.
        imgStop.performClick();
        assertTrue(Pref.getBoolean("CHECK_SHOW_HISTORY", false));
        imgStop.performClick();
        assertFalse(Pref.getBoolean("CHECK_SHOW_HISTORY", true));
    }

    @Test
    public void sessionDetailsShownOnlyForAConsistentRecord() {
        // an overcharged session shows the full time and the overcharge duration
        Pref.putInt("STOP_CHARGE", 100);
        // Together with STOP_CHARGE 100 this marks the session as overcharged.
        Pref.putInt("CHECK_NGAT_KET_NOI", 3);
        Pref.putLong("START_TIME_CHARGE_OVERLOAD", 0);
        // The overload times are 0 and 75 * 60000 = 4500000 ms, shown as "1h 15m".
        Pref.putLong("STOP_TIME_CHARGE_OVERLOAD", 75 * 60_000);
        View root = open(true).getWindow().getDecorView();
        assertEquals(View.VISIBLE, root.findViewById(R.id.lnTimeOverCharge).getVisibility());
        assertEquals("1h 15m", text(root, R.id.tvtimeOvercharge));
        assertEquals(View.VISIBLE, root.findViewById(R.id.lnBatFull).getVisibility());

        // a stop level below the start level: no session data
        Pref.putInt("STOP_CHARGE", 30);
        // Stop 30 is below start 40, so the session fields stay blank.
        root = open(true).getWindow().getDecorView();
        assertEquals("", text(root, R.id.tvChangePower));
        assertEquals("", text(root, R.id.tvDurationTime));
        // never charged (no START_CHARGE): no session data either
        Pref.putInt("START_CHARGE", 0);
        // A START_CHARGE of 0 also leaves the fields blank.
        root = open(true).getWindow().getDecorView();
        assertEquals("", text(root, R.id.tvChangePower));
    }
}
