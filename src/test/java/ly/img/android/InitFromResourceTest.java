/*
 * Checks init given a string resource id instead of an asset name: it is refused with the same
 * message as the asset license, and hasFeature then reports the license as too old.
 */
package ly.img.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InitFromResourceTest {

    @Test
    public void initRefusesTheLicenseFromAStringResource() {
        AuthorizationException refusal = assertThrows(AuthorizationException.class,
                () -> PESDK.init(RuntimeEnvironment.getApplication(), R.string.license));
        assertEquals(LicenseInvalidException.NOT_MATCH_CONTENT_MASSAGE, refusal.getMessage());

        // The resource's license lists no features, as licenses before features did.
        AuthorizationException outdated = assertThrows(AuthorizationException.class, () -> PESDK.hasFeature(Feature.FILTER));
        // hasFeature throws LICENCE_TO_OLD for every feature here rather than returning false.
        assertEquals(LicenseInvalidException.LICENCE_TO_OLD, outdated.getMessage());
    }
}
