/*
 * Checks that after init PESDK hands out a RenderScript context and returns the same one on each
 * call.
 */
package ly.img.android;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RenderScriptTest {

    @Test
    public void theRenderScriptContextIsShared() {
        assertThrows(AuthorizationException.class, () -> PESDK.init(RuntimeEnvironment.getApplication(), "LICENSE"));

        assertNotNull(PESDK.getAppRsContext());
        // Two calls give the same instance, so all callers share one context.
        assertSame(PESDK.getAppRsContext(), PESDK.getAppRsContext());
    }
}
