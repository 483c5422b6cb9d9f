/*
 * Starts ClimateChallengeSettingsActivity through createIntent and checks its toolbar and its two
 * switches against the ClimateChallengeManager from getInstance. The switches show the manager's
 * state on start and write it back on click. The cellular switch is enabled only while the
 * challenge is on. The @After hook resets SdkTestSupport after each test.
 */
package ch.dorvovex.mail.email.settings.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import androidx.appcompat.app.ActionBar;

import com.fsck.k9.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ch.dorvovex.common.climatechallenge.ClimateChallengeManager;
import nl.symevan.internal.climatechallenge.SdkTestSupport;

@RunWith(RobolectricTestRunner.class)
public class ClimateChallengeSettingsActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The test sets state on this manager and then expects the activity to show it, so both must
     * refer to the same instance.
     */
    private final ClimateChallengeManager manager = ClimateChallengeManager.getInstance();

    @After
    public void resetSdk() {
        // Runs after each test so that state changed by switch clicks does not carry into the next
        // test.
        SdkTestSupport.INSTANCE.reset();
    }

    /**
     * The flag travels in the intent from createIntent; setup takes the activity through create,
     * start and resume.
     */
    private ClimateChallengeSettingsActivity start(boolean showCloseButton) {
        return Robolectric.buildActivity(ClimateChallengeSettingsActivity.class,
                ClimateChallengeSettingsActivity.createIntent(app, showCloseButton)).setup().get();
    }

    /**
     * The shadow drawable records the resource id it was loaded from, which tells the close icon
     * apart from any other navigation icon.
     */
    private static int iconRes(ClimateChallengeSettingsActivity activity) {
        return shadowOf(activity.mToolbar.getNavigationIcon()).getCreatedFromResId();
    }

    @Test
    public void showsTheToolbarAndTheSwitchesReadAndWriteTheManager() {
        manager.setEnabled(app, true);
        manager.setCellularUploadEnabled(true);
        ClimateChallengeSettingsActivity activity = start(false);

        ActionBar actionBar = activity.getSupportActionBar();
        assertEquals(app.getString(R.string.scc_title), actionBar.getTitle());
        // The display options form a bit mask, and DISPLAY_HOME_AS_UP must be among the set bits.
        assertTrue((actionBar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        assertNotEquals(R.drawable.ic_close, iconRes(activity));
        assertTrue(activity.mClimateChallengeSwitch.isChecked());
        assertTrue(activity.mCellularUploadSwitch.isChecked());

        // The cellular switch is clicked first, while the challenge is still on; the second test
        // shows the switch is disabled once it is off.
        activity.mCellularUploadSwitch.performClick();
        assertFalse(manager.isCellularUploadEnabled());
        activity.mClimateChallengeSwitch.performClick();
        assertFalse(manager.isEnabled(app));
        // Turning the challenge off is expected to also turn off location tracking in the SDK.
        assertFalse(manager.getClimateChallenge().isLocationTrackingEnabled());

        // Selecting home finishes the activity.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
        // A second start with the flag set shows ic_close as the navigation icon instead.
        assertEquals(R.drawable.ic_close, iconRes(start(true)));
    }

    @Test
    public void theCellularSwitchIsEnabledOnlyWhileTheChallengeIs() {
        ClimateChallengeSettingsActivity activity = start(false);
        // Nothing is enabled beforehand, so the challenge starts off and the cellular switch
        // starts disabled.
        assertFalse(activity.mClimateChallengeSwitch.isChecked());
        assertFalse(activity.mCellularUploadSwitch.isEnabled());

        activity.mClimateChallengeSwitch.performClick();
        assertTrue(manager.isEnabled(app));
        assertTrue(activity.mCellularUploadSwitch.isEnabled());
        activity.mClimateChallengeSwitch.performClick();
        assertFalse(activity.mCellularUploadSwitch.isEnabled());
    }
}
