package ch.dorvovex.bluewin.news.nativenews.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import ch.dorvovex.common.UrlConstants;

import com.fsck.k9.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class AboutHeaderViewTest {

    private final Activity activity = Robolectric.setupActivity(Activity.class);

    @After
    public void tearDown() {
        UrlConstants.environment = UrlConstants.EnvironmentType.ENV_PRODUCTION;
    }

    private static String text(AboutHeaderView view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void showsCopyrightYearAndVersionWithTheServerOutsideProduction() {
        AboutHeaderView production = new AboutHeaderView(activity);
        // The year is read from the calendar at run time, so the expected text follows the clock.
        assertEquals("Copyright © " + Calendar.getInstance().get(Calendar.YEAR), text(production, R.id.ahv_copyright));
        String version = text(production, R.id.ahv_version);
        // The version text is passed as the message, so a failed check shows it in full.
        assertTrue(version, version.startsWith("Version ") && version.contains("(937)"));
        assertFalse(version, version.contains("staging"));

        UrlConstants.environment = UrlConstants.EnvironmentType.ENV_STAGING;
        String staging = text(new AboutHeaderView(activity), R.id.ahv_version);
        // In staging the build part is followed by "staging" and the staging server name, which is
        // "(937) staging " plus the result of getServerName.
        assertTrue(staging, staging.contains("(937) staging " + UrlConstants.getServerName(UrlConstants.EnvironmentType.ENV_STAGING)));
    }
}
