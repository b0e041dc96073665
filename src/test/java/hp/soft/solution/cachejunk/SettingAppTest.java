/*
 * Tests the Settings screen. Its check rows store their Pref keys and show them checked. The unit
 * row flips SETTING_CF and moves the accent highlight between tvC and tvF. It stops and then
 * starts Services when ActivityManager reports that service running, and only starts it otherwise.
 * Other rows open the upgrade screen, and back opens home. Colours are read from backgrounds that
 * must be ColorDrawables.
 */
package hp.soft.solution.cachejunk;

import static hp.soft.solution.cachejunk.constans.BatteryFixtures.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.CheckBox;

import java.util.Collections;

import hp.soft.solution.MainActivity;
import hp.soft.solution.R;
import hp.soft.solution.UpgradeApp;
import hp.soft.solution.cachejunk.constans.BatteryFixtures;
import hp.soft.solution.cachejunk.constans.Pref;
import hp.soft.solution.servicebattery.Services;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingAppTest extends BatteryFixtures {

    private SettingApp open() {
        return Robolectric.buildActivity(SettingApp.class, new Intent(app, SettingApp.class)).setup().get();
    }

    private int colour(SettingApp screen, int id) {
        // The cast throws if the row's background is anything but a plain colour.
        return ((ColorDrawable) screen.findViewById(id).getBackground()).getColor();
    }

    @Test
    public void togglesStoreTheirKeysAndTheUnitToggleRestartsTheService() {
        // A stored 88 is shown as "88%" in tvBat_lv.
        Pref.putInt("SETTING_BATT_LV", 88);
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, Services.class);
        // Makes getRunningServices report Services as running, which decides the stop-then-start
        // path below.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));

        SettingApp screen = open();
        int accent = app.getColor(R.color.colorAccent);
        assertEquals("88%", text(screen.getWindow().getDecorView(), R.id.tvBat_lv));
        assertEquals("°F is the default", accent, colour(screen, R.id.tvF));

        CheckBox alarm = screen.findViewById(R.id.cbFullAlarm);
        // Clicking the check box itself flips the stored flag and the check together.
        alarm.performClick();
        assertTrue(Pref.getBoolean("SETTING_BAOPINDAY", false));
        assertTrue(alarm.isChecked());
        // Here the row is clicked, not its box; the box follows.
        screen.findViewById(R.id.ln_history).performClick();
        assertTrue(Pref.getBoolean("CHECK_SHOW_HISTORY", false));
        assertTrue(((CheckBox) screen.findViewById(R.id.cb_history)).isChecked());
        screen.findViewById(R.id.ln_sacnhanh).performClick();
        assertTrue(Pref.getBoolean("SETTING_CHARGE", false));
        assertTrue(((CheckBox) screen.findViewById(R.id.cb_sacnhanh)).isChecked());

        // With SETTING_CF unset the stored default reads true. The tap stores false and moves the
        // accent from tvF to tvC.
        screen.findViewById(R.id.ln_ChangeTemp).performClick();
        assertFalse(Pref.getBoolean("SETTING_CF", true));
        assertEquals(accent, colour(screen, R.id.tvC));
        // The unhighlighted unit takes colour zhiti2.
        assertEquals(app.getColor(R.color.zhiti2), colour(screen, R.id.tvF));
        // The stop and the start are kept in separate queues, so both are recorded.
        assertEquals(Services.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(Services.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void storedValuesShowAndTogglesTurnBackOff() {
        Pref.putBoolean("SETTING_BAOPINDAY", true);
        Pref.putBoolean("CHECK_SHOW_HISTORY", true);
        // SETTING_CF false makes tvC the highlighted unit from the start.
        Pref.putBoolean("SETTING_CF", false);
        SettingApp screen = open();
        CheckBox alarm = screen.findViewById(R.id.cbFullAlarm);
        assertTrue(alarm.isChecked());
        assertEquals(app.getColor(R.color.colorAccent), colour(screen, R.id.tvC));

        // A second tap on a checked box turns the flag and the check back off.
        alarm.performClick();
        assertFalse(Pref.getBoolean("SETTING_BAOPINDAY", true));
        assertFalse(alarm.isChecked());
        screen.findViewById(R.id.ln_history).performClick();
        assertFalse(Pref.getBoolean("CHECK_SHOW_HISTORY", true));
        // not running: the unit toggle just starts the service
        screen.findViewById(R.id.ln_ChangeTemp).performClick();
        assertTrue(Pref.getBoolean("SETTING_CF", false));
        // No stop is recorded, since no running Services was reported.
        assertEquals(null, shadowOf(app).getNextStoppedService());
        assertEquals(Services.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void rowsOpenUpgradeAndBackOpensHome() {
        SettingApp screen = open();
        // The upgrade row opens UpgradeApp and closes Settings.
        screen.findViewById(R.id.lnInapp).performClick();
        assertEquals(UpgradeApp.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());

        SettingApp again = open();
        again.onBackPressed();
        // Back from Settings starts MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
