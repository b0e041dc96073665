/*
 * Tests the alarm-level picker as reached from Settings. The picker checks the level stored under
 * SETTING_BATT_LV, or rb_100 when none is stored, and stores a tapped level. Back returns to
 * Settings. BatteryFixtures gives each test a freshly initialised Pref.
 */
package hp.soft.solution.cachejunk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.widget.RadioButton;

import hp.soft.solution.R;
import hp.soft.solution.cachejunk.constans.BatteryFixtures;
import hp.soft.solution.cachejunk.constans.Pref;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SelectBatLvTest extends BatteryFixtures {

    /** Opens Settings and taps its alarm-level row, as the user reaches the picker. */
    private Activity openFromSettings() {
        Activity settings = Robolectric.buildActivity(SettingApp.class).setup().get();
        // Tapping the row finishes Settings, so the picker is the only screen left.
        settings.findViewById(R.id.lnSelectbatlv).performClick();
        assertTrue(settings.isFinishing());
        // Builds the picker from the intent Settings started.
        return Robolectric.buildActivity(SelectBatLv.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    @Test
    public void checksTheStoredLevelAndStoresThePickedOne() {
        // Stored before the picker opens, so its first layout reflects 90.
        Pref.putInt("SETTING_BATT_LV", 90);
        Activity picker = openFromSettings();
        RadioButton rb90 = picker.findViewById(R.id.rb_90);
        RadioButton rb84 = picker.findViewById(R.id.rb_84);
        assertTrue(rb90.isChecked());

        rb84.performClick();
        // The tap writes the new level straight away, with no confirm step.
        assertEquals(84, Pref.getInt("SETTING_BATT_LV", 0));
        assertTrue(rb84.isChecked());
        // The buttons are exclusive: checking 84 unchecks 90.
        assertFalse(rb90.isChecked());
    }

    @Test
    public void unsetLevelChecksHundredAndBackReturnsToSettings() {
        Activity picker = openFromSettings();
        // With nothing stored, rb_100 is the one checked.
        assertTrue(((RadioButton) picker.findViewById(R.id.rb_100)).isChecked());

        picker.onBackPressed();
        // Back starts Settings again, because the picker was opened after Settings finished.
        assertEquals(SettingApp.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(picker.isFinishing());
    }
}
