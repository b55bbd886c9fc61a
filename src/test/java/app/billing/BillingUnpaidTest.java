/*
 * Robolectric tests of the ad gate and the remove-ads purchase when nothing has been paid. The
 * first drives the real path: opening the offer screen through startActivityWithAdGate, tapping
 * buy, advancing the main looper past the setup poll and checking that the loading dialog gives
 * way to an error while nothing is recorded. The second writes the purchase state and the timed
 * ad-free preference directly and reads the gate's answer after each change.
 */
package app.billing;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.music.player.simple.R;
import com.music.player.simple.ui.main.RemoveAdsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BillingUnpaidTest {

    /** No Play Store here: the real billing client answers unavailable, so "remove ads" stays unpaid. */
    @Test
    public void buyingRemoveAdsWithoutPlayStoreFailsAndAdsStay() {
        Context app = RuntimeEnvironment.getApplication();
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // While ads still show, the gate starts the requested activity instead of showing a
        // dialog.
        BaseBillingActivity.startActivityWithAdGate(caller, RemoveAdsActivity.class);
        Intent started = shadowOf(caller).getNextStartedActivity();
        assertEquals(RemoveAdsActivity.class.getName(), started.getComponent().getClassName());

        // The screen is built from the very intent the gate started, so it sees whatever the gate
        // put into it.
        RemoveAdsActivity activity = Robolectric.buildActivity(RemoveAdsActivity.class, started).setup().get();
        activity.findViewById(R.id.btn_remove_ads_buy).performClick();
        // Right after the tap, the newest dialog is the loading one, with its text in the
        // messageView field.
        AlertDialog loading = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(app.getString(R.string.billing_loading_message),
                ((TextView) loading.findViewById(R.id.messageView)).getText().toString());

        // The poll checks once a second whether setup has ended.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertFalse(loading.isShowing());
        // Once the poll sees setup end, the loading dialog is gone and the newest dialog is the
        // error.
        AlertDialog error = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(error.isShowing());
        assertEquals(app.getString(R.string.billing_error_message), shadowOf(error).getMessage().toString());
        assertEquals(-1, AdPrefs.getRemoveAdsState(activity));
        assertTrue(AdGate.shouldShowAds(activity, true));
    }

    /** A recorded purchase or ad-free period stops every ad and the offer screen; no purchase keeps them. */
    @Test
    public void adGateFollowsRecordedPurchaseState() {
        Context app = RuntimeEnvironment.getApplication();
        assertTrue(AdGate.shouldShowAds(app, true));
        // The second argument decides on its own here: false gives no ads even with nothing
        // bought.
        assertFalse("a build that sells nothing shows no ads", AdGate.shouldShowAds(app, false));

        // State 0 still leaves ads on, so of the values tried only 1 turns them off.
        AdPrefs.setRemoveAdsState(app, 0);
        assertTrue(AdGate.shouldShowAds(app, true));

        // A timestamp a minute ahead counts as an ad-free period still running; the key is removed
        // with commit before the next step so only the purchase state is tested there.
        android.preference.PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putLong("pref_key_remove_ads_24h", System.currentTimeMillis() + 60000L).commit();
        assertFalse(AdGate.shouldShowAds(app, true));
        android.preference.PreferenceManager.getDefaultSharedPreferences(app).edit()
                .remove("pref_key_remove_ads_24h").commit();

        AdPrefs.setRemoveAdsState(app, 1);
        assertFalse(AdGate.shouldShowAds(app, true));
        // With state 1 the gate opens nothing and shows a dialog saying ads are already removed.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        BaseBillingActivity.startActivityWithAdGate(caller, RemoveAdsActivity.class);
        assertNull(shadowOf(caller).getNextStartedActivity());
        AlertDialog shown = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(app.getString(R.string.billing_ads_removed_message), shadowOf(shown).getMessage().toString());
    }
}
