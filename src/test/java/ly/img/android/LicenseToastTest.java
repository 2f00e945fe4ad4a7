/*
 * Checks that license problems reach the user as toasts: a missing asset, whose toast repeats the
 * exception message, and a license expiring within a day, whose warning toast is posted to the
 * main looper.
 */
package ly.img.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import ly.img.android.authorization.license.License;

@RunWith(RobolectricTestRunner.class)
public class LicenseToastTest {

    @Test
    public void aMissingLicenseAndOneExpiringSoonShowToasts() throws Exception {
        AuthorizationException missing = assertThrows(AuthorizationException.class,
                () -> PESDK.init(RuntimeEnvironment.getApplication(), "NO_SUCH_LICENSE"));
        // The expected text names LICENSE, not the asset name that was requested.
        String msg = "Could not find \"LICENSE\" file in assets folder. Please provide one.";
        assertEquals(msg, missing.getMessage());
        assertEquals(msg, ShadowToast.getTextOfLatestToast());

        // Expiry in seconds since the epoch, 24 * 60 * 60 = 86400 s from now, so the license is
        // not yet expired but close to it.
        long tomorrow = System.currentTimeMillis() / 1000 + 24 * 60 * 60;
        License license = new License("{\"owner\": \"Test Owner\", \"domains\": [], \"app_identifiers\": [],"
                + " \"platform\": \"android\", \"api_token\": \"t\", \"enterprise_license\": false,"
                + " \"expires_at\": " + tomorrow + ", \"features\": [\"filter\"], \"signature\": \"\"}", true);
        // The warning toast is posted to the main looper, so pending work must run before the
        // latest toast can be read.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(LicenseInvalidException.EXPIRED_EXPIRE_SOON));
        // A license about to expire still grants the features it lists.
        assertTrue(license.hasFeature(Feature.FILTER));
    }
}
