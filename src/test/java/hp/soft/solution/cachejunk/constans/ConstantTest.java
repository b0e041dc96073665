/*
 * Checks that Constant.checkdevice tells a brand on its list from one that is not, setting
 * Build.BRAND through Robolectric's shadow. The plain Application is configured, so the app's own
 * application class and its startup are not created.
 */
package hp.soft.solution.cachejunk.constans;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConstantTest {
    @Test
    public void checkdeviceTellsAListedBrandFromAnother() {
        // Matches the listed brand as written here, all in capitals.
        ShadowBuild.setBrand("XIAOMI");
        assertTrue(Constant.checkdevice());
        ShadowBuild.setBrand("samsung");
        assertFalse(Constant.checkdevice());
    }
}
