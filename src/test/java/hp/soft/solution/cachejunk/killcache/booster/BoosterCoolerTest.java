/*
 * Runs the memory booster and phone cooler flows as the home tiles start them: scan, kill, effect
 * screen and result. The fake device has 4000 MiB of memory, two installed apps and usage stats
 * that each test adds. The main looper is advanced in 17 ms steps so paused Choreographer frames
 * and delayed tasks both run, and AsyncTasks run inline. Started activities are popped from the
 * application's queue and built by hand, so each screen in a chain runs only when a test builds
 * it. Later tests pin down which apps are listed, the result windows, screens closed early and
 * icon loading in rows.
 */
package hp.soft.solution.cachejunk.killcache.booster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.util.LruCache;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import hp.soft.solution.MainActivity;
import hp.soft.solution.R;
import hp.soft.solution.cachejunk.PhoneCoolerFinishActivityFAN;
import hp.soft.solution.cachejunk.constans.Pref;
import hp.soft.solution.cachejunk.killcache.adapter.AppListAdapter;
import hp.soft.solution.cachejunk.killcache.adapter.AppListViewHolder;
import hp.soft.solution.cachejunk.ui.PhoneEffect;
import hp.soft.solution.cachejunk.utils.Utils;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.ContextFunctionsKt;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder;

/** Memory booster and phone cooler, started as the home tiles start them. */
@RunWith(RobolectricTestRunner.class)
public class BoosterCoolerTest {
    private static final String GAME = "com.example.game";
    private static final String MAPS = "com.example.maps";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Its shadow supplies the memory figures and records the last package passed to
     * killBackgroundProcesses.
     */
    private final ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);

    @Before
    public void setUp() {
        // Frames only as the clock advances: the effect screens spin their fans without end.
        ShadowChoreographer.setPaused(true);
        // Runs each AsyncTask's work at once on the calling thread, so scans finish inside the
        // looper steps.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 4000 MiB total and 1000 MiB free give 3000 / 4000 = 75% used, later shown as "75".
        memory.totalMem = 4000L << 20;
        memory.availMem = 1000L << 20;
        shadowOf(am).setMemoryInfo(memory);
        // Flags 0 mark both as user apps, which are the only ones listed.
        install(GAME, "Game", 0);
        install(MAPS, "Maps", 0);
        Pref.init(app);
        // Pref may hold values from an earlier test of another class, so it is emptied before each
        // test.
        Pref.clearAll();
    }

    @After
    public void tearDown() {
        Pref.clearAll();
        ContextFunctionsKt.stopKoin();
    }

    private void install(String pkg, String label, int flags) {
        ApplicationInfo info = new ApplicationInfo();
        info.packageName = pkg;
        info.nonLocalizedLabel = label;
        info.flags = flags;
        // Gives the app an install path like a real user app.
        info.sourceDir = "/data/app/" + pkg + "/base.apk";
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = pkg;
        packageInfo.applicationInfo = info;
        shadowOf(app.getPackageManager()).installPackage(packageInfo);
        // Every installed app gets a green icon, so a test can tell it from an icon set later.
        shadowOf(app.getPackageManager()).setApplicationIcon(pkg, new ColorDrawable(Color.GREEN));
    }

    private void used(String... pkgs) {
        // Each package gets one daily record covering the last hour up to now. Naming a package
        // twice adds two records.
        long now = System.currentTimeMillis();
        for (String pkg : pkgs) {
            shadowOf(app.getSystemService(UsageStatsManager.class)).addUsageStats(UsageStatsManager.INTERVAL_DAILY,
                    UsageStatsBuilder.newBuilder().setPackageName(pkg).setFirstTimeStamp(now - 3_600_000).setLastTimeStamp(now).build());
        }
    }

    /** Runs the main looper for the given time, one frame at a time. */
    private static void idle(int seconds) {
        // Each second becomes 60 frames of 17 ms, e.g. idle(6) advances 360 × 17 = 6120 ms.
        for (int frame = 0; frame < seconds * 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(17));
        }
    }

    private Intent next(Class<?> expected) {
        // Pops the oldest started activity and checks its class. The intent is returned so the
        // test can build that screen.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static void assertInRange(String drop, String unit, double min, double max) {
        assertTrue(drop, drop.endsWith(unit));
        // Strips the unit and parses the number, e.g. "2.5℃" with unit "℃" gives 2.5.
        double value = Double.parseDouble(drop.substring(0, drop.length() - unit.length()));
        assertTrue(drop, value >= min && value <= max);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int visibility(Activity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    private MemoryBoosterActivity scanBooster() {
        MemoryBoosterActivity booster = Robolectric.buildActivity(MemoryBoosterActivity.class,
                new Intent(app, MemoryBoosterActivity.class)).setup().get();
        // Six seconds let the scan finish and its list appear.
        idle(6);
        return booster;
    }

    @Test
    public void boosterAsksForUsageAccessThenListsKillsAndShowsTheFreedFigure() {
        MemoryBoosterActivity booster = Robolectric.buildActivity(MemoryBoosterActivity.class,
                new Intent(app, MemoryBoosterActivity.class)).setup().get();
        // Without usage access the permission panel shows and no scan starts.
        assertEquals(View.VISIBLE, visibility(booster, R.id.rlPermission));
        assertEquals(View.GONE, visibility(booster, R.id.rlScanning));

        // Usage is added before the grant, so the scan that starts on return finds GAME.
        used(GAME);
        booster.findViewById(R.id.btnGrant).performClick();
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals("android.settings.USAGE_ACCESS_SETTINGS", settings.getAction());
        // Feeds RESULT_OK back as if the user returned from the settings page.
        shadowOf(booster).receiveResult(settings, Activity.RESULT_OK, null);
        assertEquals("75", text(booster, R.id.tvPercentMemory));
        assertEquals(View.VISIBLE, visibility(booster, R.id.rlScanning));
        idle(6);
        assertEquals(View.VISIBLE, visibility(booster, R.id.rlApp));
        // Only GAME had usage, so one app is listed.
        assertEquals("1 app(s) running in background", text(booster, R.id.tvAppRunning));
        RecyclerView rows = booster.findViewById(R.id.rcvApp);
        assertEquals("Game", text(rows.getChildAt(0), R.id.title));

        booster.findViewById(R.id.btnFixNow).performClick();
        // One second lets the kill run and the screen finish.
        idle(1);
        // GAME is the last package passed to killBackgroundProcesses.
        assertEquals(GAME, shadowOf(am).getBackgroundPackage());
        assertTrue(booster.isFinishing());
        // The effect screen runs 10 s before starting the result screen.
        Robolectric.buildActivity(CleanCacheEffect.class, next(CleanCacheEffect.class)).setup();
        idle(10);
        MemoryBoosterFinishFAN finish = Robolectric.buildActivity(MemoryBoosterFinishFAN.class,
                next(MemoryBoosterFinishFAN.class)).setup().get();
        // The freed figure is two or three digits followed by "Mb".
        assertTrue(text(finish, R.id.tvDungLuong).matches("\\d{2,3}Mb"));
        // LASTTIME_RAM is stamped within the last minute.
        assertTrue(System.currentTimeMillis() - Pref.getLong("LASTTIME_RAM", 0) < 60_000);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void coolerScansKillsCoolsAndShowsTheDropInTheChosenUnit() {
        used(GAME);
        // With SETTING_CF false the drop is shown in ℃.
        Pref.putBoolean("SETTING_CF", false);
        PhoneCooler cooler = Robolectric.buildActivity(PhoneCooler.class, new Intent(app, PhoneCooler.class)).setup().get();
        // The cooler scans for 6 s, then kills and finishes without any tap.
        idle(6);
        assertEquals(GAME, shadowOf(am).getBackgroundPackage());
        assertTrue(cooler.isFinishing());
        Robolectric.buildActivity(PhoneEffect.class, next(PhoneEffect.class)).setup();
        // Seven seconds of cooling, after which the result screen is started.
        idle(7);
        Intent finishIntent = next(PhoneCoolerFinishActivityFAN.class);
        Activity finish = Robolectric.buildActivity(PhoneCoolerFinishActivityFAN.class, finishIntent).setup().get();
        String drop = text(finish, R.id.tv_nhietdo);
        // The first result rolls a drop between 1 and 5 ℃.
        assertInRange(drop, "℃", 1.0, 5.0);
        assertEquals(View.GONE, visibility(finish, R.id.tvFinished));
        assertTrue(System.currentTimeMillis() - Pref.getLong("LASTTIME_COOLDOWN", 0) < 60_000);

        // Reopening with the same intent within the window shows the same figure and now shows
        // tvFinished.
        Activity again = Robolectric.buildActivity(PhoneCoolerFinishActivityFAN.class, finishIntent).setup().get();
        assertEquals(drop, text(again, R.id.tv_nhietdo));
        assertEquals(View.VISIBLE, visibility(again, R.id.tvFinished));
    }

    @Test
    public void withNoUsageAccessScreenBoosterAndCoolerGoStraightToTheirEffects() {
        // Starting an intent that no installed activity resolves now throws, as it does with the
        // usage access page here. The screens go straight to their effects instead.
        shadowOf(app).checkActivities(true);
        Activity booster = Robolectric.buildActivity(MemoryBoosterActivity.class,
                new Intent(app, MemoryBoosterActivity.class)).setup().get();
        booster.findViewById(R.id.btnGrant).performClick();
        next(CleanCacheEffectFAN.class);
        assertTrue(booster.isFinishing());
        // The flag ACTION_USAGE_ACCESS_SETTINGS is stored as true after the booster's fallback.
        assertTrue(Pref.getBoolean("ACTION_USAGE_ACCESS_SETTINGS", false));

        Activity cooler = Robolectric.buildActivity(PhoneCooler.class, new Intent(app, PhoneCooler.class)).setup().get();
        cooler.findViewById(R.id.btnGrant).performClick();
        next(PhoneEffect.class);
        assertTrue(cooler.isFinishing());
    }

    // The rules the jobs rest on.

    @Test
    public void appsInUseLeaveOutThisAppSystemAppsAndUninstalledOnes() {
        install("com.android.phone", "Phone", ApplicationInfo.FLAG_SYSTEM);
        // GAME appears twice; the others are a system app, this app itself and a package that is
        // not installed. Only one GAME entry remains.
        used(GAME, GAME, "com.android.phone", app.getPackageName(), "com.example.gone");
        // UStats is a Kotlin object, reached through INSTANCE.
        List<AppListModel.AppInfo> apps = UStats.INSTANCE.getListAppInfo();
        assertEquals(1, apps.size());
        assertEquals(GAME, apps.get(0).getPackageName());
        assertEquals("Game", apps.get(0).getName());
    }

    @Test
    public void rowAndSelectAllChecksSetTheCountsAndWhatFixNowKills() {
        used(GAME, MAPS);
        MemoryBoosterActivity booster = scanBooster();
        // Both apps are counted after the scan.
        assertEquals("2 app(s)", text(booster, R.id.tvApp));
        RecyclerView rows = booster.findViewById(R.id.rcvApp);
        // Unchecking the first row leaves one app to accelerate.
        rows.getChildAt(0).findViewById(R.id.checkbox).performClick();
        assertEquals("Accelerate 1 app(s)", text(booster, R.id.btnRelease));
        // Select-all now clears every row, giving 0.
        booster.findViewById(R.id.chkSelectApp).performClick();
        assertEquals("0 app(s)", text(booster, R.id.tvApp));

        booster.findViewById(R.id.btnFixNow).performClick();
        idle(1);
        // With nothing checked, Fix now kills no app but still opens the effect.
        assertNull(shadowOf(am).getBackgroundPackage());
        next(CleanCacheEffect.class);
    }

    @Test
    public void killedAppsStayOffTheNextScanWhichThenSaysAlreadyOptimized() {
        used(GAME);
        // GAME is killed here; the second scan below leaves it out.
        scanBooster().findViewById(R.id.btnFixNow).performClick();
        idle(1);
        MemoryBoosterActivity again = scanBooster();
        assertEquals("0 app(s)", text(again, R.id.tvApp));
        // An empty scan shows tvOptimize and hides the list panel rlOptimize.
        assertEquals(View.VISIBLE, visibility(again, R.id.tvOptimize));
        assertEquals(View.GONE, visibility(again, R.id.rlOptimize));
    }

    @Test
    public void boostResultWithinAnHourShowsTheStoredFigureAndKeepsTheStamp() {
        // Forty minutes ago is inside the hour this result keeps its figure.
        long stamp = System.currentTimeMillis() - 40 * 60_000;
        Pref.putLong("LASTTIME_RAM", stamp);
        Pref.putLong("TOTAL_RAM_CLEAN", 120);
        Activity finish = Robolectric.buildActivity(MemoryBoosterFinishFAN.class).setup().get();
        // TOTAL_RAM_CLEAN 120 is read as MiB: 120 << 20 bytes, formatted by Utils.
        assertEquals(Utils.convertStorage(120L << 20), text(finish, R.id.tvDungLuong));
        // The stored stamp is not refreshed.
        assertEquals(stamp, Pref.getLong("LASTTIME_RAM", 0));
    }

    @Test
    public void coolerResultAfterTheWindowRollsANewFahrenheitDrop() {
        // Thirty-one minutes ago is already past the cooler's window, so a new drop is rolled.
        Pref.putLong("LASTTIME_COOLDOWN", System.currentTimeMillis() - 31 * 60_000);
        Activity finish = Robolectric.buildActivity(PhoneCoolerFinishActivityFAN.class).setup().get();
        String drop = text(finish, R.id.tv_nhietdo);
        // No unit is stored, so the drop is in °F, between 0.9 and 3.6.
        assertInRange(drop, "°F", 0.9, 3.6);
        assertEquals(View.GONE, visibility(finish, R.id.tvFinished));
        assertTrue(System.currentTimeMillis() - Pref.getLong("LASTTIME_COOLDOWN", 0) < 60_000);
    }

    // Screens closed before their timers, delayed starts and animations end.

    /** Presses back, closes the screen, and lets the clock run well past its timers. */
    private static void backAndClose(ActivityController<? extends Activity> screen) {
        // One second in, so timers and animations have started before the screen closes.
        idle(1);
        screen.get().onBackPressed();
        // Runs the rest of the lifecycle down to destroy; callers then advance the clock.
        screen.pause().stop().destroy();
    }

    @Test
    public void coolerClosedDuringItsScanKillsNothingAndOpensNoEffect() {
        used(GAME);
        backAndClose(Robolectric.buildActivity(PhoneCooler.class, new Intent(app, PhoneCooler.class)).setup());
        // Six seconds is as long as a full scan takes.
        idle(6);
        assertNull(shadowOf(am).getBackgroundPackage());
        // No effect or home screen is started.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void boostEffectsClosedEarlyKillNothingAndOpenNoFinishScreen() {
        for (Class<? extends Activity> effect : Arrays.asList(CleanCacheEffect.class, CleanCacheEffectFAN.class)) {
            backAndClose(Robolectric.buildActivity(effect, new Intent(app, effect)).setup());
            // Ten seconds is as long as a full effect runs.
            idle(10);
            assertNull(effect.getName(), shadowOf(am).getBackgroundPackage());
            assertNull(effect.getName(), shadowOf(app).getNextStartedActivity());
        }
    }

    @Test
    public void coolingScreenClosedEarlyOpensOnlyHomeAndStopsItsFan() {
        ActivityController<PhoneEffect> cooling = Robolectric.buildActivity(PhoneEffect.class, new Intent(app, PhoneEffect.class)).setup();
        // The fan view is kept to read its rotation after the screen is destroyed.
        View fan = cooling.get().findViewById(R.id.img_quay2);
        backAndClose(cooling);
        // Back from the cooling screen starts MainActivity; that is its only start.
        next(MainActivity.class);
        float rotation = fan.getRotation();
        idle(7);
        assertNull(shadowOf(app).getNextStartedActivity());
        // An unchanged rotation over 7 s shows the fan animation was stopped.
        assertEquals(rotation, fan.getRotation(), 0f);
    }

    // App rows.

    @Test
    public void aRowReboundWhileItsIconLoadsShowsAndCachesEachAppsOwnIcon() throws InterruptedException {
        // MAPS gets its own red icon; GAME keeps the green one.
        Drawable mapsIcon = new ColorDrawable(Color.RED);
        shadowOf(app.getPackageManager()).setApplicationIcon(MAPS, mapsIcon);
        AppListModel.AppInfo game = new AppListModel.AppInfo(GAME, "Game");
        AppListModel.AppInfo maps = new AppListModel.AppInfo(MAPS, "Maps");
        MemoryBoosterActivity booster = Robolectric.buildActivity(MemoryBoosterActivity.class).setup().get();
        RecyclerView rows = booster.findViewById(R.id.rcvApp);
        // An LruCache without a sizeOf override counts entries, so 10 is ten icons.
        LruCache<String, Drawable> memoryCache = new LruCache<>(10);
        AppMemoryViewHolder memoryRow = new AppMemoryViewHolder(booster.getLayoutInflater().inflate(R.layout.list_item_memory, rows, false));
        // Each row is rebound to MAPS at once, while the GAME icon may still be loading.
        memoryRow.bind(game, memoryCache, null);
        memoryRow.bind(maps, memoryCache, null);
        LruCache<String, Drawable> listCache = new LruCache<>(10);
        AppListViewHolder listRow = new AppListViewHolder(booster.getLayoutInflater().inflate(R.layout.list_item_memory, rows, false));
        listRow.bind(game, listCache);
        listRow.bind(maps, listCache);
        // Waits in real time, idling the main looper every 10 ms. It stops when both caches hold
        // two icons, or after 200 rounds, about 2 s.
        for (int i = 0; i < 200 && (memoryCache.size() < 2 || listCache.size() < 2); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        for (LruCache<String, Drawable> cache : Arrays.asList(memoryCache, listCache)) {
            // assertSame checks it is the exact MAPS drawable instance, not just any red icon.
            assertSame(mapsIcon, cache.get(MAPS));
            assertEquals(Color.GREEN, ((ColorDrawable) cache.get(GAME)).getColor());
        }
    }

    @Test
    public void tappingTheIconOfTheUnboundBannerRowDoesNothing() {
        MemoryBoosterActivity booster = Robolectric.buildActivity(MemoryBoosterActivity.class).setup().get();
        AppListAdapter adapter = new AppListAdapter(booster, new LruCache<>(10));
        // Four items, so position 3 takes the view type the adapter gives that position.
        adapter.setAppInfos(Arrays.asList(new AppListModel.AppInfo(GAME, "Game"), new AppListModel.AppInfo(MAPS, "Maps"),
                new AppListModel.AppInfo(GAME, "Game"), new AppListModel.AppInfo(MAPS, "Maps")));
        RecyclerView rows = booster.findViewById(R.id.rcvApp);
        // That view type still uses AppListViewHolder, hence the cast.
        AppListViewHolder banner = (AppListViewHolder) adapter.createViewHolder(rows, adapter.getItemViewType(3));
        adapter.bindViewHolder(banner, 3);
        banner.getAppIcon().performClick();
        // The icon tap starts no activity.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
