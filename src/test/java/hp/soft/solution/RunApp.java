/*
 * Drives the app end to end under Robolectric the way a device would. Starting from the launcher
 * activity, it follows each activity that the previous one starts until one starts none, then
 * prints the visible text of the last screen. Both tests share run(); screenshot also draws the
 * final decor view into a PNG under native graphics. Koin's global context is stopped after each
 * test so the next test's application starts with none.
 */
package hp.soft.solution;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.ContextFunctionsKt;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: Robolectric does the host's part. It launches the manifest's launcher intent, sends
 * each screen the battery state a device broadcasts, runs the main looper past the splash,
 * creates each activity and service the app starts, and prints the screen it ends on.
 * mvn -q test -Dtest=RunApp#start ; with a PNG (x86 Linux only): mvn -q test -Dtest=RunApp#screenshot [-Dscreenshot=out.png]
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RunApp {

    @After
    public void tearDown() {
        ContextFunctionsKt.stopKoin();
    }

    @Test
    public void start() throws Exception {
        run();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void screenshot() throws Exception {
        // run() returns the last activity built, already laid out by setup(). Under w360dp-h640dp
        // at xhdpi (2 px per dp) the decor view spans 720 by 1280 px.
        View root = run().getWindow().getDecorView();
        // ARGB_8888 keeps full colour and alpha, 4 bytes per pixel.
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        // The default path is relative to the working directory. getAbsoluteFile makes the printed
        // path show where the file really went.
        File out = new File(System.getProperty("screenshot", "target/screenshot.png")).getAbsoluteFile();
        try (FileOutputStream fos = new FileOutputStream(out)) {
            // PNG is lossless, so the quality argument of 100 is ignored for this format.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        System.out.println("screenshot " + bmp.getWidth() + "x" + bmp.getHeight() + " -> " + out);
    }

    private Activity run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Level 76 of scale 100 is 76%. The temperature is in tenths of a degree Celsius (31.2 °C)
        // and the voltage in millivolts. The battery is discharging and unplugged (plugged 0).
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 76).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 312).putExtra(BatteryManager.EXTRA_VOLTAGE, 4012)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING)
                .putExtra(BatteryManager.EXTRA_PLUGGED, 0).putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion");
        // the user answers yes when the app asks for storage
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // This is the activity the manifest marks as launcher; it heads the chain the loop
        // follows.
        Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity shown = null;
        // Each pass builds one started activity. The loop ends on the first pass that leaves no
        // started activity queued.
        while (next != null) {
            Class<?> cls = Class.forName(next.getComponent().getClassName());
            System.out.println("started " + cls.getName());
            // setup() runs create, start, postCreate, resume and makes the window visible.
            // asSubclass throws if the component is not an Activity.
            shown = Robolectric.buildActivity(cls.asSubclass(Activity.class), next).setup().get();
            // The broadcast is sent after setup so receivers registered while the activity was
            // created and resumed get it. It is not sticky, so receivers registered later do not
            // see it.
            app.sendBroadcast(battery);
            // Advances the paused main looper's clock by 4.5 s, running each delayed task that
            // falls due in that span.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4500));
            // Robolectric only records startService calls. This loop pops each recorded intent and
            // runs the service itself with onCreate and onStartCommand, using flags 0 and startId
            // 1.
            for (Intent s; (s = shadowOf(app).getNextStartedService()) != null; ) {
                Class<? extends Service> sc = Class.forName(s.getComponent().getClassName()).asSubclass(Service.class);
                System.out.println("started service " + sc.getName());
                Robolectric.buildService(sc, s).create().startCommand(0, 1);
            }
            // Another 2.5 s lets work posted by the services or the activity run before the next
            // started activity is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
            // Pops the oldest recorded start. If an activity started several, the rest stay queued
            // and are followed on later passes.
            next = shadowOf(app).getNextStartedActivity();
        }
        Thread.sleep(2000); // the home page's progress ring steps on its own thread, in real time
        // Runs whatever the other thread posted during the sleep, so the printed tree has its
        // latest text.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("screen: " + shown.getClass().getName());
        print(shown.getWindow().getDecorView());
        return shown;
    }

    /**
     * Walks the view tree depth first. A view that is not shown, or has no part on screen, is
     * skipped together with its whole subtree. Each visible TextView with text is printed; buttons
     * are TextViews, so their labels print too.
     */
    private static void print(View v) {
        if (!v.isShown() || !v.getGlobalVisibleRect(new Rect())) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            // Views with no id print their text alone; the others are prefixed by their resource
            // entry name.
            String id = v.getId() == View.NO_ID ? "" : v.getResources().getResourceEntryName(v.getId()) + ": ";
            System.out.println("  " + id + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i));
        }
    }
}
