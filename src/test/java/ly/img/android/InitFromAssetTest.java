/*
 * Checks that init with an asset name throws the content-mismatch refusal but keeps the
 * application, so the context, resources and system services all come from it afterwards.
 */
package ly.img.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import android.app.Application;
import android.content.Context;
import android.os.PowerManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InitFromAssetTest {

    @Test
    public void initRefusesTheUnsignedLicenseAndKeepsTheApplication() {
        Application app = RuntimeEnvironment.getApplication();

        AuthorizationException refusal = assertThrows(AuthorizationException.class, () -> PESDK.init(app, "LICENSE"));

        assertEquals(LicenseInvalidException.NOT_MATCH_CONTENT_MASSAGE, refusal.getMessage());
        // assertSame requires the application's own objects, not the system resources that are
        // returned before init.
        assertSame(app, PESDK.getAppContext());
        assertSame(app.getResources(), PESDK.getAppResource());
        // POWER_SERVICE serves as one example; the same service instance the application gives
        // must come back.
        assertSame(app.getSystemService(Context.POWER_SERVICE), PESDK.getAppSystemService(Context.POWER_SERVICE));
    }
}
