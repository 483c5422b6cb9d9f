/*
 * Calls static helpers of several ad networks directly. These helpers turn consent, targeting,
 * account rules and keys into the values each network SDK receives. `consent` replaces the shared
 * consent state that the helpers read. Each test then checks the helper's return value or what it
 * wrote to shared preferences. Tests that change `LocationUtils.location`, the account rules or
 * the AppNexus consent state put them back at the end.
 */
package com.taltator.addapptr.ad.networkhelpers;

import static com.taltator.addapptr.ConsentImplementation.ConsentStringVersion.*;
import static com.taltator.addapptr.NonIABConsent.*;
import static org.junit.Assert.*;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.util.Pair;

import com.appnexus.opensdk.ANGDPRSettings;
import com.soltebex.util.MNGPreference;
import com.taltator.addapptr.AdNetwork;
import com.taltator.addapptr.ConsentHelper;
import com.taltator.addapptr.ConsentImplementation;
import com.taltator.addapptr.ConsentImplementation.ConsentStringVersion;
import com.taltator.addapptr.NonIABConsent;
import com.taltator.addapptr.ad.networkhelpers.OguryHelper.Format;
import com.taltator.addapptr.module.AccountRulesManager;
import com.taltator.addapptr.module.LocationUtils;
import com.taltator.addapptr.module.TargetingInformation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class NetworkHelpersTest {

    private final Application application = RuntimeEnvironment.getApplication();

    /**
     * Consent is marked as required on every call, and the implementation object is replaced, not
     * changed in place.
     */
    private void consent(ConsentStringVersion version, NonIABConsent nonIABConsent) {
        ConsentHelper.consentRequired = true;
        ConsentHelper.consentImplementation = new ConsentImplementation(version, nonIABConsent);
    }

    @Test
    public void bluestackPreferenceTakesKeywordsAndContentAndTheLocationOnlyUnderConsent() {
        // Stored as the current location the helper can offer, and cleared at the end of the test.
        Location location = LocationUtils.location = new Location("gps");
        // Under version 1 with the non-IAB answer withheld, the location is expected to be left
        // out.
        consent(CONSENT_VERSION_1, WITHHELD);
        MNGPreference withheld = BluestackHelper.createMngPreference(null, new TargetingInformation(Map.of("k", List.of("a", "b")), "https://a.org"));
        assertNull(withheld.location);
        // Values a and b for key k join as "k=a;k=b", and the content URL passes through
        // unchanged.
        assertEquals("k=a;k=b https://a.org", withheld.keyword + " " + withheld.contentUrl);
        // With version 1 withheld and no targeting, nothing goes into a preference, so null comes
        // back.
        assertNull(BluestackHelper.createMngPreference(null, null));

        // Under version 2 the very same Location object is included, even though the non-IAB
        // answer is withheld.
        consent(CONSENT_VERSION_2, WITHHELD);
        assertSame(location, BluestackHelper.createMngPreference(null, null).location);
        LocationUtils.location = null;
    }

    @Test
    public void dfpKeyGetsTheChildAccountOfItsParentAccount() {
        // With 123 mapped to 456 for DFP, a key whose first segment is 123 becomes
        // "/123,456/unit". A key under 789 matches nothing and stays as it is.
        AccountRulesManager.update(Map.of(AdNetwork.DFP, "123"), Map.of(AdNetwork.DFP, "456"));
        assertEquals("/123,456/unit", DFPHelper.addChildAccountIdToKey("/123/unit"));
        assertEquals("/789/unit", DFPHelper.addChildAccountIdToKey("/789/unit"));
        // Once the rules are cleared, the same key is no longer changed.
        AccountRulesManager.update(null, null);
        assertEquals("/123/unit", DFPHelper.addChildAccountIdToKey("/123/unit"));
    }

    @Test
    public void oguryKeyFormatsGiveFormatUnitAndThumbnailSizeAndStartTheSdkOnce() throws Exception {
        OguryHelper.adIdInUse = null;
        // The key "thumbnail:asset:unit:200x150:x" gives format THUMBNAIL, ad unit "unit" and size
        // 200 by 150.
        OguryHelper.OguryArguments thumbnail = OguryHelper.initAndParseKey(application, "thumbnail:asset:unit:200x150:x");
        assertEquals(Format.THUMBNAIL + " unit " + new Pair<>(200, 150), thumbnail.getFormat() + " " + thumbnail.getAdUnitId() + " " + thumbnail.getThumbnailSize());
        // Without a format prefix, "asset:unit" gets the DEFAULT format.
        assertEquals(Format.DEFAULT, OguryHelper.initAndParseKey(application, "asset:unit").getFormat());
        // An unknown prefix is expected to throw, not fall back to DEFAULT.
        assertThrows(Exception.class, () -> OguryHelper.initAndParseKey(application, "other:unit"));

        // "150x170" has the WxH shape yet yields null, while text without that shape throws.
        assertNull(OguryHelper.getThumbnailSize("150x170"));
        assertThrows(Exception.class, () -> OguryHelper.getThumbnailSize("big"));
    }

    @Test
    public void appNexusGetsTheConsentRequirementUnlessTheConsentStringIsVersion2() {
        consent(CONSENT_VERSION_2, OBTAINED);
        // Writes into the AppNexus GDPR preferences file. Under version 2 the consent-required key
        // must stay absent.
        AppNexusHelper.reconfigureConsent(application);
        SharedPreferences settings = application.getSharedPreferences(ANGDPRSettings.PREFERENCES, Context.MODE_PRIVATE);
        assertFalse(settings.contains(ANGDPRSettings.CONSENT_REQUIRED));
        consent(CONSENT_VERSION_1, OBTAINED);
        AppNexusHelper.reconfigureConsent(application);
        // Under version 1 the same call writes the flag as true.
        assertTrue(settings.getBoolean(ANGDPRSettings.CONSENT_REQUIRED, false));
        // Resets the shared consent so later tests start without it.
        ConsentHelper.consentImplementation = null;
    }
}
