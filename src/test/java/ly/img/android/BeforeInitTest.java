/*
 * Expects no init to have run yet, and checks that checkFitting scales only bitmaps whose longer
 * edge is over 4096 pixels.
 */
package ly.img.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import android.content.res.Resources;
import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BeforeInitTest {

    @Test
    public void beforeInitThereIsNoAppContextButSystemResources() {
        // Without init there is no application context to return, yet resource lookups fall back
        // to the system's resources instead of failing.
        assertThrows(RuntimeException.class, PESDK::getAppContext);
        assertSame(Resources.getSystem(), PESDK.getAppResource());
    }

    @Test
    public void checkFittingScalesLargeBitmapsDownKeepingTheirAspect() {
        // The longer edge 8192 gives a scale of 4096 / 8192 = 0.5, so 8192x2048 becomes 4096x1024.
        Bitmap large = PESDK.checkFitting(Bitmap.createBitmap(8192, 2048, Bitmap.Config.ARGB_8888));
        assertEquals(4096, large.getWidth());
        assertEquals(1024, large.getHeight());

        Bitmap fitting = Bitmap.createBitmap(100, 4096, Bitmap.Config.ARGB_8888);
        assertSame(fitting, PESDK.checkFitting(fitting));
    }
}
