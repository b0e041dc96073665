/*
 * Checks the start of the app: the splash screen's delayed hand-off to Services and MainActivity,
 * and the splash skipping the service when it is already running. It also checks the main screen's
 * two pages, banner and storage request, and that a stored purchase hides the banner. Pref's
 * static settings field is nulled by reflection before each test, so no handle from an earlier
 * test's application is reused. Koin is stopped after each test.
 */
package hp.soft.solution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import github.chenupt.springindicator.SpringIndicator;
import github.chenupt.springindicator.viewpager.ScrollerViewPager;
import hp.soft.solution.cachejunk.constans.Pref;
import hp.soft.solution.servicebattery.Services;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.ContextFunctionsKt;
import org.koin.core.context.KoinContextHandler;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * This is the application Robolectric creates for the current test; it is a new one in each
     * test.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void freshPrefs() {
        // setStaticField reaches the field even if it is private.
        ReflectionHelpers.setStaticField(Pref.class, "settings", null);
    }

    @After
    public void tearDown() {
        ContextFunctionsKt.stopKoin();
    }

    @Test
    public void splashStartsTheServiceThenMainActivity() {
        // Koin already has a context before any activity is built, so the application's own
        // startup starts it.
        assertNotNull(KoinContextHandler.INSTANCE.getOrNull());
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        // Right after setup nothing has been started yet; the hand-off waits on the main looper's
        // clock.
        assertNull(shadowOf(app).getNextStartedActivity());
        // 4.2 s of clock lets the delayed hand-off run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4200));
        assertEquals(Services.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // The splash finishes itself, so back does not return to it.
        assertTrue(splash.isFinishing());

        // a service already running is not started again
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, Services.class);
        // setServices makes getRunningServices report Services as running for the second splash to
        // read.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        Robolectric.buildActivity(Splash.class).setup();
        // The first splash's started activity was already popped, so anything queued now comes
        // from the second splash.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4300));
        // No service start is recorded, yet MainActivity is still started.
        assertNull(shadowOf(app).getNextStartedService());
        assertNotNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void mainActivityShowsTwoPagesAndClosesWhenStorageIsDenied() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        ScrollerViewPager pager = main.findViewById(R.id.view_pager);
        // The pager holds exactly two pages.
        assertEquals(2, pager.getAdapter().getCount());
        assertTrue(main.findViewById(R.id.indicator) instanceof SpringIndicator);
        assertEquals(View.VISIBLE, main.findViewById(R.id.banner_container).getVisibility());
        // This is the last requestPermissions call MainActivity made during setup, with its
        // request code and permission names.
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertTrue(Arrays.asList(asked.requestedPermissions).contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        // One result is given per requested permission; two are given, both denied, as if the user
        // refused.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        // Refusing storage closes the main screen.
        assertTrue(main.isFinishing());
    }

    @Test
    public void boughtAppHidesTheBanner() {
        // The @Before step nulled the handle, so init must run before anything is stored.
        Pref.init(app);
        Pref.putBoolean("IN_APP", true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With IN_APP true, banner_container is GONE rather than just invisible.
        assertEquals(View.GONE, main.findViewById(R.id.banner_container).getVisibility());
    }
}
