/*
 * Tests the upgrade screen as Settings opens it. None of its four buy buttons unlocks the app
 * while billing reports an error. buySuccess stores IN_APP only for a purchase whose state is
 * PURCHASED. Pref and Koin are set up and torn down by BatteryFixtures.
 */
package hp.soft.solution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.app.Activity;
import android.app.Application;

import com.android.billingclient.api.Purchase;

import hp.soft.solution.cachejunk.SettingApp;
import hp.soft.solution.cachejunk.constans.BatteryFixtures;
import hp.soft.solution.cachejunk.constans.Pref;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UpgradeAppTest extends BatteryFixtures {

    /** Settings' upgrade row opens the screen. */
    private ActivityController<UpgradeApp> open() {
        // Opens SettingApp and taps its upgrade row, as the user reaches this screen.
        Activity settings = Robolectric.buildActivity(SettingApp.class).setup().get();
        settings.findViewById(R.id.lnInapp).performClick();
        // Builds UpgradeApp from the exact intent Settings started but does not run it yet. Each
        // test chooses create() or setup().
        return Robolectric.buildActivity(UpgradeApp.class, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void unpaidBillingNeverCompletesAPurchase() {
        // create() only; the screen is neither started nor resumed.
        UpgradeApp screen = open().create().get();
        // the billing stand-in reports ready on the main looper: a tap before that does nothing
        screen.findViewById(R.id.btn_inapp_forever).performClick();
        // No toast at all appears for this early tap.
        assertEquals(0, ShadowToast.shownToastCount());

        // Runs the ready callback queued on the main looper.
        shadowMainLooper().idle();
        // The same two-toast sequence holds for each of the four buttons.
        for (int id : new int[] {R.id.btn_inapp_1_month, R.id.btn_inapp_3_month, R.id.btn_inapp_1_year, R.id.btn_inapp_forever}) {
            screen.findViewById(id).performClick();
            // The first toast appears at once on the tap. The second appears only after the main
            // looper runs the billing result.
            assertEquals("Please waiting...", ShadowToast.getTextOfLatestToast());
            shadowMainLooper().idle();
            assertEquals("Somthing went wrong", ShadowToast.getTextOfLatestToast());
        }
        // No button stored IN_APP.
        assertFalse(Pref.getBoolean("IN_APP", false));
        // The screen stays open after every failure.
        assertFalse(screen.isFinishing());
    }

    @Test
    public void onlyAPurchasedPurchaseUnlocks() {
        // setup() here so the screen is resumed before buySuccess is called directly.
        UpgradeApp screen = open().setup().get();
        // A plain Purchase does not count as paid, as the next assertion shows.
        screen.buySuccess(new Purchase());
        assertFalse(Pref.getBoolean("IN_APP", false));
        // only test code makes a paid purchase
        screen.buySuccess(new Purchase() {
            @Override
            public int getPurchaseState() {
                // Only this override reports the PURCHASED state.
                return Purchase.PurchaseState.PURCHASED;
            }
        });
        assertTrue(Pref.getBoolean("IN_APP", false));
    }
}
