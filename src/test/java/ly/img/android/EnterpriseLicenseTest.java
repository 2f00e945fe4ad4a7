/*
 * Checks that once an enterprise license is loaded, saveEdit leaves the edit count unwritten.
 */
package ly.img.android;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EnterpriseLicenseTest {

    @Test
    public void editsOfAnEnterpriseLicenseAreNotCounted() {
        assertThrows(AuthorizationException.class, () -> PESDK.init(RuntimeEnvironment.getApplication(), "enterprise.json"));

        PESDK.saveEdit();

        // The key must be absent, not 0, so the counter is skipped entirely rather than reset.
        assertFalse(PESDK.getAppContext().getSharedPreferences("ly.img.android_authorization_preferences",
                Context.MODE_PRIVATE).contains("edit_count"));
    }
}
