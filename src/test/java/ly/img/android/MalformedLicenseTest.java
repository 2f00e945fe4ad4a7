/*
 * Checks that a license asset which does not parse as JSON makes init throw with the JSON parse
 * message.
 */
package ly.img.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MalformedLicenseTest {

    @Test
    public void aLicenseThatIsNoJsonIsRefused() {
        AuthorizationException refusal = assertThrows(AuthorizationException.class,
                () -> PESDK.init(RuntimeEnvironment.getApplication(), "malformed.json"));
        // The parse error is reported, not the content-mismatch refusal the other test licenses
        // get.
        assertEquals(LicenseInvalidException.JSON_PARSE_ERROR_MASSAGE, refusal.getMessage());
    }
}
