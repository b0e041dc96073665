/*
 * Robolectric tests that start MainActivity, send it an ACTION_BATTERY_CHANGED intent built by
 * battery(), and read its FragmentOne and FragmentTwo pages. They also click each tile and check
 * the activity class or settings action it starts. Pref is rebuilt before each test and Koin is
 * stopped after it, so neither global is carried into the next test. The battery intent has to be
 * set before page() sends it.
 */
package hp.soft.solution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import hp.soft.solution.cachejunk.ActivityCharge;
import hp.soft.solution.cachejunk.BatteryMode;
import hp.soft.solution.cachejunk.PhoneCoolerFinishActivityFAN;
import hp.soft.solution.cachejunk.SettingApp;
import hp.soft.solution.cachejunk.constans.Pref;
import hp.soft.solution.cachejunk.killcache.booster.CleanCacheEffect;
import hp.soft.solution.cachejunk.killcache.booster.MemoryBoosterActivity;
import hp.soft.solution.cachejunk.killcache.booster.MemoryBoosterFinishFAN;
import hp.soft.solution.cachejunk.killcache.booster.PhoneCooler;
import hp.soft.solution.cachejunk.ui.JunkCleanerActivity;
import hp.soft.solution.cachejunk.ui.JunkcleanFinish;
import hp.soft.solution.compasss.ActivityCompass;
import hp.soft.solution.deviceinfos.Deviceinfomation;
import java.time.Duration;
import java.util.ArrayList;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.ContextFunctionsKt;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.ReflectionHelpers;

/** The two pages of MainActivity, fed battery broadcasts, and the screens their tiles open. */
@RunWith(RobolectricTestRunner.class)
public class HomePagesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void freshPrefs() {
        // Pref keeps its preferences in a static field; clearing it makes init bind to this test's
        // application instead of keeping one from an earlier test.
        ReflectionHelpers.setStaticField(Pref.class, "settings", null);
        Pref.init(app);
    }

    @After
    public void tearDown() {
        // Stops the global Koin container so the next test can start a fresh one.
        ContextFunctionsKt.stopKoin();
    }

    /**
     * Set by battery(), sent by page() or by the test itself.
     */
    private Intent battery;

    /** The battery state the device broadcasts to each page that is shown. */
    private void battery(int level, int temperature, int status) {
        // With scale 100 the level reads as a percent, and the temperature is in tenths of °C. For
        // example 352 is 35.2 °C, which is 95.36 °F and shows as "95.4". The voltage of 4012 mV
        // shows as "4.0Vol", and plugged is AC only while charging.
        battery = (new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, temperature).putExtra(BatteryManager.EXTRA_VOLTAGE, 4012)
                .putExtra(BatteryManager.EXTRA_STATUS, status).putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion")
                .putExtra(BatteryManager.EXTRA_PLUGGED, status == BatteryManager.BATTERY_STATUS_CHARGING ? BatteryManager.BATTERY_PLUGGED_AC : 0));
    }

    /** Starts MainActivity as Splash does and returns the view of its page of the given class. */
    private View page(Class<? extends Fragment> cls) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The broadcast is sent after setup, so the pages' receivers are registered.
        app.sendBroadcast(battery);
        // Advancing the looper clock by 2.5 s runs any main-thread work the pages post with a
        // delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) return f.requireView();
        }
        throw new AssertionError("no page " + cls);
    }

    private void writeSettings(int mode) {
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS,
                Process.myUid(), app.getPackageName(), mode);
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /**
     * Returns the started component's class, or the action for an implicit settings intent.
     * getNextStartedActivity consumes the intent, so each call sees only its own click.
     */
    private String opened(View page, int id) {
        page.findViewById(id).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        return started.getComponent() != null ? started.getComponent().getClassName() : started.getAction();
    }

    @Test
    public void pageOneShowsTheBatteryInFahrenheitByDefault() throws Exception {
        battery(76, 352, BatteryManager.BATTERY_STATUS_CHARGING);
        View page = page(FragmentOne.class);
        // Real time is needed because that thread does not run on the paused Robolectric looper.
        Thread.sleep(2500); // the progress ring steps on its own thread
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("76", text(page, R.id.tvPercentPower));
        assertEquals(76, ((ProgressBar) page.findViewById(R.id.crProgress_Power)).getProgress());
        assertEquals("95.4", text(page, R.id.tvTemp));
        assertEquals("°F", text(page, R.id.tvTempUnit));
        assertEquals(View.VISIBLE, page.findViewById(R.id.imgStatusCharge).getVisibility());
        // the charging time the service stored
        assertEquals("02", text(page, R.id.tvHour));
        assertEquals("30", text(page, R.id.tvMinute));
    }

    @Test
    public void pageOneEstimatesTimeItselfOnListedBrandsAndShowsCelsiusWhenChosen() {
        ShadowBuild.setBrand("xiaomi");
        // SETTING_CF false selects Celsius, so 352 shows as "35.2".
        Pref.putBoolean("SETTING_CF", false);
        battery(76, 352, BatteryManager.BATTERY_STATUS_CHARGING);
        View page = page(FragmentOne.class);
        assertEquals("35.2", text(page, R.id.tvTemp));
        assertEquals("℃", text(page, R.id.tvTempUnit));
        // 8928 s to charge fully, 24 % left: 2142 s
        assertEquals("00", text(page, R.id.tvHour));
        assertEquals("35", text(page, R.id.tvMinute));

        battery(50, 300, BatteryManager.BATTERY_STATUS_DISCHARGING);
        page = page(FragmentOne.class);
        assertEquals(View.GONE, page.findViewById(R.id.imgStatusCharge).getVisibility());
        // 396 s a percent at 50 %: 5 h 30 min
        assertEquals("05", text(page, R.id.tvHour));
        assertEquals("30", text(page, R.id.tvMinute));
    }

    @Test
    @Config(instrumentedPackages = "hp.soft.solution") // its clock is then the test's clock
    public void pageOneTimesAChargeFromTwoOnePointRises() {
        ShadowBuild.setBrand("xiaomi");
        Robolectric.buildActivity(MainActivity.class).setup();
        // The levels 50, 51 and 52 arrive 90 s apart on the test clock. The rise from 51 to 52
        // takes 90 s, and 90 * 100 = 9000.
        for (int level = 50; level <= 52; level++) {
            battery(level, 300, BatteryManager.BATTERY_STATUS_CHARGING);
            app.sendBroadcast(battery);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(90));
        }
        // 90 s from 51 % to 52 %: 9000 s for a full charge
        assertEquals(9000, Pref.getInt("TONG_GIO_SAC", 0));
    }

    @Test
    public void pagesStopListeningWithTheirViews() throws Exception {
        battery(80, 312, BatteryManager.BATTERY_STATUS_DISCHARGING);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        FragmentManager fragments = main.get().getSupportFragmentManager();
        for (Fragment f : fragments.getFragments()) {
            // as the pager does with a page out of reach
            fragments.beginTransaction().detach(f).commitNow();
            app.sendBroadcast(battery);
            shadowOf(Looper.getMainLooper()).idle();
            fragments.beginTransaction().attach(f).commitNow();
        }
        app.sendBroadcast(battery);
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : fragments.getFragments()) {
            // Only FragmentTwo's rebuilt view is checked, for the technology text.
            if (f instanceof FragmentTwo) assertEquals("Li-ion", text(f.requireView(), R.id.tv_technology));
        }
        // a tile closes MainActivity while page one's ring is still stepping
        Thread.sleep(100);
        // Passes as long as destroying the activity while the ring thread runs throws nothing when
        // the looper idles.
        main.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pageOneTilesOpenTheToolOrItsResultByTheLastRun() {
        battery(50, 300, BatteryManager.BATTERY_STATUS_DISCHARGING);
        long now = System.currentTimeMillis();
        View page = page(FragmentOne.class);
        assertEquals(MemoryBoosterActivity.class.getName(), opened(page, R.id.lnBoost));
        assertEquals(JunkCleanerActivity.class.getName(), opened(page, R.id.lnJunkClean));
        assertEquals(PhoneCooler.class.getName(), opened(page, R.id.lnCooler));
        assertEquals(Deviceinfomation.class.getName(), opened(page, R.id.lnPin));
        // With this flag set the boost tile opens CleanCacheEffect instead of
        // MemoryBoosterActivity.
        Pref.putBoolean("ACTION_USAGE_ACCESS_SETTINGS", true);
        assertEquals(CleanCacheEffect.class.getName(), opened(page, R.id.lnBoost));

        // Recent runs send the tiles to their result screens, and for boost this wins over the
        // usage flag set above. Junk clean shows its result at 59 min but opens the cleaner again
        // at 61 min.
        Pref.putLong("LASTTIME_RAM", now - 29 * 60000);
        Pref.putLong("LASTTIME_JUNKFILE", now - 59 * 60000);
        Pref.putLong("LASTTIME_COOLDOWN", now - 29 * 60000);
        assertEquals(MemoryBoosterFinishFAN.class.getName(), opened(page, R.id.lnBoost));
        assertEquals(JunkcleanFinish.class.getName(), opened(page, R.id.lnJunkClean));
        assertEquals(PhoneCoolerFinishActivityFAN.class.getName(), opened(page, R.id.lnCooler));
        Pref.putLong("LASTTIME_JUNKFILE", now - 61 * 60000);
        assertEquals(JunkCleanerActivity.class.getName(), opened(page, R.id.lnJunkClean));

        battery(50, 300, BatteryManager.BATTERY_STATUS_CHARGING);
        page = page(FragmentOne.class);
        // While charging, the pin tile opens ActivityCharge only if the app may write settings;
        // otherwise it opens the system screen that grants it. While discharging it opened
        // Deviceinfomation above.
        writeSettings(AppOpsManager.MODE_ERRORED);
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, opened(page, R.id.lnPin));
        writeSettings(AppOpsManager.MODE_ALLOWED);
        assertEquals(ActivityCharge.class.getName(), opened(page, R.id.lnPin));
    }

    @Test
    public void pageTwoShowsTheBatteryAndOpensEachTool() {
        battery(80, 312, BatteryManager.BATTERY_STATUS_DISCHARGING);
        View page = page(FragmentTwo.class);
        assertEquals("Li-ion", text(page, R.id.tv_technology));
        assertEquals("4.0Vol", text(page, R.id.tvVol));
        assertTrue(text(page, R.id.tvTemp).startsWith("88.1"));
        assertEquals("°F", text(page, R.id.tvTempUnit));
        // The expected text is computed the same way as the page's, 80 % of the design capacity,
        // so it does not depend on the value the host returns.
        assertEquals("" + 80 * new FragmentTwo().getBatteryCapacity(app) / 100, text(page, R.id.tv_capacity));

        assertEquals(ActivityCharge.class.getName(), opened(page, R.id.llBatteryState));
        // Without overlay permission the tile asks for it; once the permission is granted it opens
        // BatteryMode.
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, opened(page, R.id.llBattery));
        ShadowSettings.setCanDrawOverlays(true);
        assertEquals(BatteryMode.class.getName(), opened(page, R.id.llBattery));
        for (int id : new int[] {R.id.lnInfo, R.id.lnInfo1, R.id.lnInfo2, R.id.lnInfo3, R.id.lnInfo4, R.id.lnInfo5}) {
            assertEquals(Deviceinfomation.class.getName(), opened(page, id));
        }
        // The compass label is searched for among the views under the icon's parent.
        ArrayList<View> compassWord = new ArrayList<>();
        ((View) page.findViewById(R.id.imgCompass).getParent()).findViewsWithText(compassWord, app.getString(R.string.compass), View.FIND_VIEWS_WITH_TEXT);
        assertEquals("the compass tile shows its word", 1, compassWord.size());
        assertEquals(ActivityCompass.class.getName(), opened(page, R.id.imgCompass));
        assertEquals(SettingApp.class.getName(), opened(page, R.id.llSettingApp));
    }
}
