/*
 * Exercises the charging screen under battery broadcasts built by BatteryFixtures. It covers the
 * level, plug-source icons and Pref-stored time shown, and what the optimise action writes to
 * brightness, screen timeout, ringer and Wi-Fi. It also covers the dialog shown instead when Do
 * Not Disturb access is missing. Each test sends a sticky broadcast before opening the screen, so
 * the screen sees it as soon as it registers. Later plain broadcasts change the views only after
 * the main looper idles.
 */
package hp.soft.solution.cachejunk;

import static android.os.BatteryManager.BATTERY_PLUGGED_AC;
import static android.os.BatteryManager.BATTERY_PLUGGED_USB;
import static android.os.BatteryManager.BATTERY_PLUGGED_WIRELESS;
import static android.os.BatteryManager.BATTERY_STATUS_CHARGING;
import static android.os.BatteryManager.BATTERY_STATUS_DISCHARGING;
import static hp.soft.solution.cachejunk.constans.BatteryFixtures.battery;
import static hp.soft.solution.cachejunk.constans.BatteryFixtures.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.view.View;

import java.time.Duration;

import hp.soft.solution.R;
import hp.soft.solution.cachejunk.constans.BatteryFixtures;
import hp.soft.solution.cachejunk.constans.Pref;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ActivityChargeTest extends BatteryFixtures {
    /**
     * Its shadow decides whether notification policy access, needed to change the ringer, is
     * granted.
     */
    private final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    /** As FragmentOne's battery tile opens it while charging. */
    private Activity open() {
        // Opens the screen with an explicit intent and no extras, as FragmentOne's tile does.
        return Robolectric.buildActivity(ActivityCharge.class, new Intent(app, ActivityCharge.class)).setup().get();
    }

    /**
     * Only VISIBLE counts as on; INVISIBLE and GONE both count as off.
     */
    private static boolean on(View root, int id) {
        return root.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void optimizeWritesBrightnessTimeoutSilencesRingerAndTurnsWifiOff() throws Exception {
        // Starts brightness at 200 so the drop to 0 is observable.
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 200);
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        // With access granted the screen may set the ringer to silent.
        shadowOf(nm).setNotificationPolicyAccessGranted(true);
        // GIOSACs 1 and PHUTSACs 45 are shown zero-padded to two digits, as "01" and "45".
        Pref.putInt("GIOSACs", 1);
        Pref.putInt("PHUTSACs", 45);
        // The broadcast is 60%, charging over USB, at 250 tenths of a degree, i.e. 25.0 °C.
        app.sendStickyBroadcast(battery(60, BATTERY_STATUS_CHARGING, BATTERY_PLUGGED_USB, 250));

        Activity screen = open();
        View root = screen.getWindow().getDecorView();
        assertEquals("60", text(root, R.id.tvPercentPower));
        assertTrue(on(root, R.id.img_StatusUSB_on));
        assertEquals("01", text(root, R.id.tvHour));
        assertEquals("45", text(root, R.id.tvMinute));

        root.findViewById(R.id.imgClose).performClick();
        // The progress panel is visible at once; the changes land only after the clock runs.
        assertTrue(on(root, R.id.lnProgress));
        // Four seconds of main looper clock let the delayed optimise step finish.
        shadowMainLooper().idleFor(Duration.ofSeconds(4));

        // Brightness is forced to 0 in manual mode, so automatic brightness cannot raise it again.
        assertEquals(0, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL,
                Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE));
        // The window's own brightness is also set to 0f, so the change shows without the system
        // setting.
        assertEquals(0f, screen.getWindow().getAttributes().screenBrightness, 0f);
        // The screen timeout becomes 10000 ms, i.e. 10 s.
        assertEquals(10000, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT));
        assertEquals(AudioManager.RINGER_MODE_SILENT, ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).getRingerMode());
        assertFalse(wifi.isWifiEnabled());
        assertTrue(on(root, R.id.ln_batterytime));
        assertFalse(on(root, R.id.lnProgress));
        // OPTIMIZE_CHARGE holds a nonzero value once the optimise step has run.
        assertTrue(Pref.getLong("OPTIMIZE_CHARGE", 0) > 0);
    }

    @Test
    public void withoutDoNotDisturbAccessOptimizeAsksForItAndChangesNothing() {
        // Notification policy access is left at the shadow's default, not granted.
        app.sendStickyBroadcast(battery(60, BATTERY_STATUS_CHARGING, BATTERY_PLUGGED_USB, 250));
        Activity screen = open();
        screen.findViewById(R.id.imgClose).performClick();

        // The cast expects the androidx AlertDialog; a platform dialog would throw here.
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowMainLooper().idle();
        // The positive button opens the system page for granting notification policy access.
        assertEquals(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS, shadowOf(screen).getNextStartedActivity().getAction());
        // Five seconds, longer than the optimise delay in the first test, show that nothing was
        // changed later either.
        shadowMainLooper().idleFor(Duration.ofSeconds(5));
        assertEquals(AudioManager.RINGER_MODE_NORMAL, ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).getRingerMode());
        assertEquals(0, Pref.getLong("OPTIMIZE_CHARGE", 0));
    }

    @Test
    public void plugSourceLightsOnlyItsOwnIcon() {
        app.sendStickyBroadcast(battery(60, BATTERY_STATUS_CHARGING, BATTERY_PLUGGED_WIRELESS, 250));
        Activity screen = open();
        View root = screen.getWindow().getDecorView();
        assertTrue(on(root, R.id.img_StatusWiteless_on));
        // The AC row shows its off icon while the source is wireless.
        assertFalse("AC is off on wireless", on(root, R.id.img_StatusAC_on));
        assertTrue(on(root, R.id.img_StatusAC_off));
        assertFalse(on(root, R.id.img_StatusUSB_on));

        // A plain, non-sticky broadcast: receivers get it only when the main looper runs, hence
        // the idle.
        app.sendBroadcast(battery(61, BATTERY_STATUS_CHARGING, BATTERY_PLUGGED_AC, 250));
        shadowMainLooper().idle();
        assertTrue(on(root, R.id.img_StatusAC_on));
        assertFalse(on(root, R.id.img_StatusWiteless_on));
        assertEquals("61", text(root, R.id.tvPercentPower));

        // Plugged 0 while discharging turns on the in-use icon and turns the AC icon off.
        app.sendBroadcast(battery(61, BATTERY_STATUS_DISCHARGING, 0, 250));
        shadowMainLooper().idle();
        assertTrue(on(root, R.id.imgStatusUsing_on));
        assertFalse(on(root, R.id.img_StatusAC_on));
    }
}
