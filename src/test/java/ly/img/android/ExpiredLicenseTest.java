/*
 * Checks that an expired license makes hasFeature throw with the expired message instead of
 * answering.
 */
package ly.img.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ExpiredLicenseTest {

    @Test
    public void anExpiredLicenseAllowsNoFeature() {
        assertThrows(AuthorizationException.class, () -> PESDK.init(RuntimeEnvironment.getApplication(), "expired.json"));

        // hasFeature throws rather than returning false, so callers cannot mistake expiry for a
        // missing feature.
        AuthorizationException expired = assertThrows(AuthorizationException.class, () -> PESDK.hasFeature(Feature.FILTER));
        assertEquals(LicenseInvalidException.EXPIRED_MASSAGE, expired.getMessage());
    }
}
