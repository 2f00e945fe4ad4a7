/*
 * Checks that saveEdit sends the edit count to the first tracking domain that answers and applies
 * its reply: the server here always answers not authorized, so the stored state becomes
 * UNAUTHORIZED and the count is reset to 0.
 */
package ly.img.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.Context;
import android.content.SharedPreferences;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ly.img.android.authorization.AuthorizationManager;
import tracking.TrackingServer;

@RunWith(RobolectricTestRunner.class)
public class SaveEditTest {

    @Test
    public void anEditIsReportedToTheFirstDomainThatAnswers() throws Exception {
        // tracking.json lists a port where nothing listens, then this one.
        ByteArrayOutputStream requests = new ByteArrayOutputStream();
        // Each /track request is logged as one line into requests; port 18631 has to match the
        // second domain listed in tracking.json.
        HttpServer server = TrackingServer.start(18631, new PrintStream(requests, true, "UTF-8"));
        try {
            assertThrows(AuthorizationException.class, () -> PESDK.init(RuntimeEnvironment.getApplication(), "tracking.json"));
            SharedPreferences prefs = PESDK.getAppContext().getSharedPreferences(
                    "ly.img.android_authorization_preferences", Context.MODE_PRIVATE);

            PESDK.saveEdit();

            // The report arrives off the test thread, so the test polls every 50 ms, for at most
            // 20 s, until the state is stored.
            long deadline = System.currentTimeMillis() + 20000;
            while (!prefs.contains("authorization_state") && System.currentTimeMillis() < deadline) {
                Thread.sleep(50);
            }
            assertEquals(AuthorizationManager.State.UNAUTHORIZED.ordinal(), prefs.getInt("authorization_state", -1));
            assertEquals(0, prefs.getInt("edit_count", -1));
            // Exactly one request is expected, carrying the license token, the build's version and
            // count=1 for this single edit.
            assertEquals("apiKey=tracking-token version=" + PESDKInit.VERSION_NAME + " count=1\n",
                    requests.toString("UTF-8"));
        } finally {
            // Stopped in finally so the port is freed even when an assertion fails.
            server.stop(0);
        }
    }
}
