/*
 * Parses a JSON license, read from an asset file or a string resource, into final fields and
 * answers feature and app-identifier queries. The main constructor keeps the text minus its
 * signature entry as the signed content. It reads the domains, owner, signature, app identifiers,
 * platform, API token and enterprise flag, and works out expiry from expires_at in seconds. A
 * second construction throws. LicenseVerifier uses the package-private getters to check signature
 * and coverage, and hasFeature refuses to answer once the license has expired.
 */
package ly.img.android.authorization.license;

import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

import ly.img.android.AuthorizationException;
import ly.img.android.Feature;
import ly.img.android.LicenseInvalidException;
import ly.img.android.PESDK;
import ly.img.android.SdkContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class License {

    private final String[] domains;
    private final String signature;
    private final String content;
    private final String[] appIdentifiers;
    private final String platform;
    private final String apiToken;
    private final String owner;
    private final boolean enterprise;
    private final boolean expired;
    private final boolean expiringSoon;
    private final Feature[] features;
    /**
     * Incremented before parsing starts, so even a failed first parse blocks every later instance.
     */
    private static volatile int instanceCount = 0;

    /**
     * Create a {@link License} from its JSON content.
     *
     * @param licenseContent the {@code String} of the licence.
     * @param isJSON {@code true} if the content was loaded from a string resource; not otherwise used.
     * @throws LicenseInvalidException will be thrown on JSON parse errors or when a license was already created
     */
    public License(@NonNull String licenseContent, boolean isJSON) throws LicenseInvalidException {
        // Only a single license may ever be created.
        if (instanceCount != 0) {
            // A repeated construction reports the signature-mismatch message.
            throw new LicenseInvalidException(LicenseInvalidException.NOT_MATCH_CONTENT_MASSAGE);
        }
        instanceCount++;
        try {
            // The signed content comes from the raw text, while the parse on the next line reads
            // the full text, signature included.
            content = stripSignature(licenseContent);
            JSONObject json = new JSONObject(licenseContent);

            JSONArray domains = json.getJSONArray("domains");
            this.domains = new String[domains.length()];
            for (int i = 0; i < this.domains.length; ++i) {
                this.domains[i] = domains.getString(i);
            }

            this.owner = json.getString("owner");

            // Line breaks are removed so that the Base64 signature decodes as one string.
            this.signature = stripNewlines(json.getString("signature"));

            JSONArray appIdentifiers = json.getJSONArray("app_identifiers");
            this.appIdentifiers = new String[appIdentifiers.length()];
            for (int i = 0; i < appIdentifiers.length(); ++i) {
                this.appIdentifiers[i] = appIdentifiers.getString(i);
            }

            // A missing or null expires_at becomes Long.MAX_VALUE, which leaves both expired and
            // expiringSoon false.
            long time = (json.has("expires_at") && !json.isNull("expires_at"))
                    ? json.getLong("expires_at")
                    : Long.MAX_VALUE;

            // Seconds since the epoch, the same unit as expires_at.
            long nowTime = (new Date().getTime() / 1000);
            if (time < nowTime) {
                this.expired = true;
                this.expiringSoon = false;
            } else {
                // The window is 172800 seconds. For example, expires_at equal to now plus 3600
                // lands here, sets expiringSoon and posts a toast.
                if (time - (2 * 24 * 60 * 60) < nowTime) {
                    this.expired = false;
                    this.expiringSoon = true;
                    // Posting to the main looper lets the toast show even when the constructor
                    // runs on a background thread.
                    final Handler mainHandler = new Handler(Looper.getMainLooper());
                    final long finalTime = time;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(PESDK.getAppContext(),
                                    LicenseInvalidException.EXPIRED_EXPIRE_SOON + new Date(finalTime * 1000).toString(),
                                    Toast.LENGTH_LONG).show();
                        }
                    });
                }else {
                    this.expired = false;
                    this.expiringSoon = false;
                }
            }

            this.platform = json.getString("platform");

            this.apiToken = json.getString("api_token");

            this.enterprise = json.getBoolean("enterprise_license");

            // Without a features array the list is empty, and hasFeature then throws the
            // update-license message.
            if (json.has("features")) {
                JSONArray features = json.getJSONArray("features");
                this.features = new Feature[features.length()];

                for (int i = 0; i < features.length(); ++i) {
                    this.features[i] = Feature.parse(features.getString(i));
                }
            } else {
                this.features = new Feature[0];
            }
        } catch (JSONException exception) {
            throw new LicenseInvalidException(LicenseInvalidException.JSON_PARSE_ERROR_MASSAGE, exception);
        }
    }

    public License(@NonNull String filename) throws IOException, LicenseInvalidException {
        // AuthorizationManager turns an IOException from a missing asset into an
        // AuthorizationException.
        this(readAsset(filename), false);
    }

    public License(@NonNull int resourceId) throws LicenseInvalidException {
        this(getStringResource(resourceId), true);
    }

    private static String getStringResource(int resourceId) {
        return PESDK.getAppContext().getString(resourceId);
    }

    private static String readAsset(String filename) throws IOException {
        Resources resources = SdkContext.getAppResource();
        InputStream file = resources.getAssets().open(filename);
        // Sizes the buffer from available(), fills it with one read call and decodes the bytes as
        // UTF-8.
        byte[] buffer = new byte[file.available()];
        file.read(buffer);
        file.close();
        return new String(buffer, "UTF-8");
    }

    private String stripSignature(@NonNull String content) {
        // Deletes from the character before the "signature" key up to, but not including, the last
        // character. For example, {"a":1,"signature":"x"} becomes {"a":1}.
        int startIdx = content.indexOf("\"signature\"");

        if (startIdx >= 0) {
            startIdx--;
            int endIdx = content.length() - 1;
            StringBuilder contentWithoutSignature = new StringBuilder(content);
            contentWithoutSignature.delete(startIdx, endIdx);
            return contentWithoutSignature.toString();
        }

        // Without a signature key the signed content is empty.
        return "";
    }

    private String stripNewlines(@NonNull String content) {
        content = content.replace("\n", "");
        content = content.replace("\r", "");
        return content;
    }

    public final String[] getDomains() {
        return this.domains;
    }

    final String getContent() {
        return content;
    }

    final String getSignature() {
        return signature;
    }

    final boolean isAppIdentifierAllowed(String applicationId) {
        for (int i = 0; i < appIdentifiers.length; ++i) {
            // Matching ignores case, so "Com.Example.App" accepts "com.example.app".
            if (appIdentifiers[i].equalsIgnoreCase(applicationId)) {
                return true;
            }
            // Also accept the identifier with a ".test" suffix.
            if ((appIdentifiers[i] + ".test").equalsIgnoreCase(applicationId)) {
                return true;
            }
        }
        return false;
    }

    final String getPlatform() {
        return platform;
    }

    public final String getApiToken() {
        return apiToken;
    }

    public final boolean isEnterprise() {
        return enterprise;
    }

    @Nullable
    public final boolean hasFeature(Feature feature) {
        // Expiry is checked first, so an expired license throws for every feature, listed ones
        // included.
        if (expired) {
            throw new AuthorizationException(LicenseInvalidException.EXPIRED_MASSAGE);
        }
        if (features.length == 0) {
            throw new AuthorizationException(LicenseInvalidException.LICENCE_TO_OLD);
        }
        for (int i = 0; i < features.length; ++i) {
            // Compares enum identity and returns false when the feature is not in the list.
            if (features[i] == feature) {
                return true;
            }
        }
        return false;
    }


    @Override
    protected final void finalize() throws Throwable {
        super.finalize();
        // Exits the process when the garbage collector finalizes this object.
        System.exit(0);
    }
}
