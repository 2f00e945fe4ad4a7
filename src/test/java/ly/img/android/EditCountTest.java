/*
 * Checks that saveEdit treats a stored negative edit count as a fresh start and writes 1.
 */
package ly.img.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EditCountTest {

    /**
     * init throws because the bundled LICENSE is refused, but it still keeps the application,
     * which the preferences lookup below needs.
     */
    @Test
    public void aNegativeEditCountRestartsAtOne() {
        // LICENSE's only domain is a port where nothing listens, so the count is never reset.
        assertThrows(AuthorizationException.class, () -> PESDK.init(RuntimeEnvironment.getApplication(), "LICENSE"));
        SharedPreferences prefs = PESDK.getAppContext().getSharedPreferences(
                "ly.img.android_authorization_preferences", Context.MODE_PRIVATE);
        // commit writes at once, so the -5 is in place before saveEdit runs.
        prefs.edit().putInt("edit_count", -5).commit();

        PESDK.saveEdit();

        assertEquals(1, prefs.getInt("edit_count", -1));
    }
}
