/*
 * Checks that hasFeature answers from the features the bundled LICENSE lists, even though init
 * refuses that license.
 */
package ly.img.android;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HasFeatureTest {

    @Test
    public void hasFeatureAnswersFromTheLicensesFeatures() {
        assertThrows(AuthorizationException.class, () -> PESDK.init(RuntimeEnvironment.getApplication(), "LICENSE"));

        // FILTER is expected to be listed and BRUSH not; the refusal at init does not stop the
        // lookup.
        assertTrue(PESDK.hasFeature(Feature.FILTER));
        assertFalse(PESDK.hasFeature(Feature.BRUSH));
    }
}
