package app.billing;

import android.app.Activity;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BillingUnpaidTest {

    /** No Play Store on the device: setup ends unavailable, the flow cannot start, ads stay on. */
    @Test
    public void removeAdsStaysUnpaidWithoutBillingService() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final int[] updates = {0};
        BillingManager manager = new BillingManager(activity, new BillingManager.BillingListener() {
            @Override
            public void onPurchaseUpdated(List purchases, int responseCode) {
                updates[0]++;
            }

            @Override
            public void onPurchasesQueried(List purchases) {
                updates[0]++;
            }
        }, false);
        for (int i = 0; i < 50 && !manager.isReady2(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }

        assertTrue(manager.isReady2());
        assertFalse(manager.launchPurchaseFlow("item_remove_ads"));
        assertEquals(0, updates[0]);
        assertEquals(-1, AdPrefs.getRemoveAdsState(activity));
        assertTrue(AdGate.shouldShowAds(ApplicationProvider.getApplicationContext(), true));
    }
}
