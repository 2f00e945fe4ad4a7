package ly.img.android.authorization;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import ly.img.android.AuthorizationException;
import ly.img.android.Feature;
import ly.img.android.LicenseInvalidException;
import ly.img.android.PESDK;
import ly.img.android.SdkContext;
import ly.img.android.authorization.license.License;
import ly.img.android.authorization.license.LicenseVerifier;

import org.json.JSONObject;

public final class AuthorizationManager {

    /**
     * Evaluated when this class is first loaded, so SdkContext must already hold a context by
     * then.
     */
    private static final String preferencesName = SdkContext.getPackageName() + "_authorization_preferences";
    private static final LicenseVerifier verifier = new LicenseVerifier();
    private static AuthorizationManager instance;
    private static License license = null;

    /**
     * -1 means no resource was given; createLicense then reads the asset named by
     * licenseAssetName.
     */
    @SuppressWarnings("unused")
    public static int licenseResId = -1;

    @SuppressWarnings("unused")
    public static String licenseAssetName = "LICENSE";

    /**
     * Not synchronized; callers are expected to reach it from one thread at a time.
     */
    public static AuthorizationManager getInstance() {
        if (instance == null) {
            instance = new AuthorizationManager();
        }
        return instance;
    }

    @Override
    protected final void finalize() throws Throwable {
        super.finalize();
        System.exit(0);
    }

    public enum State {
        UNKNOWN,
        AUTHORIZED,
        UNAUTHORIZED,
    }


    /**
     * A missing asset is reported by a toast and rethrown; both failure paths surface as
     * AuthorizationException.
     */
    private static License createLicense() {
        try {
            return AuthorizationManager.licenseResId == -1
                    ? new License(AuthorizationManager.licenseAssetName)
                    : new License(AuthorizationManager.licenseResId);

        } catch (IOException ie) {
            String msg = "Could not find \"LICENSE\" file in assets folder. Please provide one.";
            Toast.makeText(PESDK.getAppContext(), msg, Toast.LENGTH_LONG).show();
            throw new AuthorizationException(msg);
        } catch (LicenseInvalidException le) {
            throw new AuthorizationException(le.getMessage());
        }
    }

    /**
     * Replaces the stored license on each call; License allows only one instance per process, so a
     * second call fails with an invalid-license error.
     */
    public final void authorize() {
        license = createLicense();

        // Check the license and throw if it is invalid.
        LicenseVerifier.VerificationResult result = verifier.verify(license);
        if (!result.isValid()) {
            throw new AuthorizationException(result.getMessage());
        }
    }

    /**
     * Throws NullPointerException when authorize has not run.
     */
    public final boolean hasFeature(Feature feature) {
        return license.hasFeature(feature);
    }

    /**
     * Reports the edit count to the tracking endpoint of the first reachable license domain.
     */
    private static class TrackingThread extends Thread implements Runnable {
        private int count;
        private String[] domains;
        private String apiToken;

        TrackingThread(String[] domains, String apiToken, int count) {
            this.domains = domains;
            this.apiToken = apiToken;
            this.count = count;
        }

        @Override
        public final void run() {
            for (String domain : domains) {
                try {
                    JSONObject json =
                            new JSONObject(UrlReader.readAll(buildTrackUrl(domain, apiToken, "&count=" + count)));
                    if (!json.getBoolean("authorized")) {
                        AuthorizationManager.getInstance().setState(AuthorizationManager.State.UNAUTHORIZED);
                    } else {
                        AuthorizationManager.getInstance().setState(AuthorizationManager.State.AUTHORIZED);
                    }
                    // The stored count is reset only after a server answered, so unsent edits keep
                    // accumulating for the next report.
                    AuthorizationManager.getInstance().resetEditCount();
                    break;
                } catch (Exception ignored) {
                    /* We will try with the next domain instead. */
                }
            }
        }

        /**
         * Create a tracking URL to fetch the information of the tracking endpoint.
         *
         * @param domain The current domain of the license.
         * @param apiToken The API token of the license.
         * @param query Custom data fields of the tracking requests.
         * @return The tracking URL
         * @throws MalformedURLException
         */
        private static URL buildTrackUrl(String domain, String apiToken, String query)
                throws MalformedURLException {
            // Placeholders are filled by plain text replacement; the token and version are not
            // URL-encoded, which getVersion partly covers by removing '&' and '?'.
            String url = "$DOMAIN$/track?apiKey=$API_TOKEN$&version=$VERSION$"
                    .replace("$DOMAIN$", domain)
                    .replace("$API_TOKEN$", apiToken)
                    .replace("$VERSION$", SdkContext.getVersion());
            return new URL(url.concat(query));
        }

        /**
         * The {@link BufferedReader} extension to read url streams
         */
        private static class UrlReader extends BufferedReader {

            private UrlReader(URL url) throws IOException {
                super(new HttpStreamReader(url));
            }

            /**
             * Read all lines in a {@link URL} to read the information in the tracking endpoint.
             *
             * @param url The tracking url.
             * @return All contents of the tracking endpoint.
             * @throws IOException
             */
            private static String readAll(URL url) throws IOException {
                // Line breaks are dropped when lines are joined, so the result is one line of
                // JSON.
                String content = "";
                BufferedReader in = new UrlReader(url);
                String inputLine;
                while ((inputLine = in.readLine()) != null) {
                    content = content + inputLine;
                }
                return content;
            }

            /**
             * Extends the {@link InputStreamReader} with an {@link HttpURLConnection} to the given
             * url.
             */
            @SuppressWarnings("WeakerAccess")
            private static class HttpStreamReader extends InputStreamReader {
                private HttpStreamReader(URL url) throws IOException {
                    super(openConnection(url).getInputStream());
                }

                /**
                 * Open a connection with a given url.
                 *
                 * @param url The url to connect.
                 * @return An open {@link HttpURLConnection} to the given url.
                 * @throws IOException
                 */
                private static HttpURLConnection openConnection(URL url) throws IOException {
                    return (HttpURLConnection) url.openConnection();
                }
            }
        }
    }

    /**
     * Increments the edit count of the current license.
     */
    public final void recordEdit() {
        // Enterprise licenses are never counted or reported.
        if (license != null && !license.isEnterprise()) {
            try {
                SharedPreferences prefs = SdkContext.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
                int count = prefs.getInt("edit_count", 0);
                // A negative stored count is not incremented but restarted at 1.
                if (count >= 0) {
                    ++count;
                } else {
                    Log.i("PESDK", "Please, do not hack the licence check licensing.example");
                    count = 1;
                }
                // apply writes asynchronously; the thread below is given the new count directly
                // rather than reading it back.
                prefs.edit().putInt("edit_count", count).apply();
                // A new thread is started for every edit, each reporting the count current at that
                // moment.
                new AuthorizationManager.TrackingThread(license.getDomains(), license.getApiToken(), count).start();
            } catch (Exception ignored) {
                /* We will not break anything. */
            }
        }
    }

    /**
     * Reset the current edit count in {@link SharedPreferences}
     */
    private void resetEditCount() {
        try {
            SharedPreferences prefs = SdkContext.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
            prefs.edit().putInt("edit_count", 0).apply();
        } catch (Exception ignored) {
            /* We will not break anything. */
        }
    }

    /**
     * Save the current State of the SDK to the {@link SharedPreferences}.
     *
     * @param state The current state to save.
     */
    private void setState(State state) {
        try {
            SharedPreferences prefs = SdkContext.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
            // Stored as the enum ordinal, so reordering State changes the meaning of saved values.
            prefs.edit().putInt("authorization_state", state.ordinal()).apply();
        } catch (Exception ignored) {
            /* We will not break anything. */
        }
    }
}
