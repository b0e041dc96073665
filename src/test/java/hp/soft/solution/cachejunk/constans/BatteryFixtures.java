package hp.soft.solution.cachejunk.constans;

import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.view.View;
import android.widget.TextView;

import hp.soft.solution.R;

import org.junit.After;
import org.junit.Before;
import org.koin.core.context.ContextFunctionsKt;
import org.robolectric.RuntimeEnvironment;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Test input for the battery area: a fresh Pref file per test and battery broadcasts. */
public abstract class BatteryFixtures {
    protected final Application app = RuntimeEnvironment.getApplication();


    @After
    public void emptyPref() {
        Pref.clearAll(); // Pref's static handle outlives the test: leave it empty for the next one
        ContextFunctionsKt.stopKoin();
    }

    /**
     * Pref and Constant.player are static and would outlive the test's application. The audio
     * shadow is told the alarm tone's length, as MediaPlayer.create(context, R.raw.baopinday) reads it.
     */
    @Before
    public void freshPref() {
        Pref.settings = null;
        Constant.player = null;
        Pref.init(app);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + R.raw.baopinday),
                new ShadowMediaPlayer.MediaInfo(250, 0));
    }

    /** ACTION_BATTERY_CHANGED with scale 100 and the temperature in tenths of a degree Celsius. */
    public static Intent battery(int level, int status, int plugged, int temperature) {
        return new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, status)
                .putExtra(BatteryManager.EXTRA_PLUGGED, plugged)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, temperature);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
