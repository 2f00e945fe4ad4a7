/*
 * Checks a License in two steps. First it checks that the signature is a valid SHA256withRSA
 * signature over the signature-free content under a built-in RSA public key. Then it checks that
 * the license names the android platform and the running package. verify turns a failure from
 * either step into a VerificationResult with valid false and a message, so callers test isValid
 * instead of catching. Each call decodes the public key again.
 */
package ly.img.android.authorization.license;

import android.util.Base64;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import ly.img.android.LicenseInvalidException;
import ly.img.android.SdkContext;

public final class LicenseVerifier {
    /**
     * The public key to verify the signature of licences.
     */
    @SuppressWarnings("SpellCheckingInspection")
    private static final String PUBLIC_KEY_BASE64 =
            "MIICIjANBgkqhkiG9w0BAQEFAAOCAg8AMIICCgKCAgEApyrjkkhdA7Si3lEBqQLD\n" +
                    "8akWnd7jMCy7PQ5oKky4VDjHMFDR9cISLloI+X1bh/MJp71mdMWpYUfGl3A/Y3Og\n" +
                    "03iKJMlrtcchDaSBI7oB7Dmr9sFfRdCKL4CbVPFQuGy4qj37dpESg61TCr7Poj50\n" +
                    "Ff7b2idrnqB6uq5K4OrPYJyxa2QgI6VmSBJmp34xOC6YvTNK4iu2OsWsMtW2GkaR\n" +
                    "0qD9Ge74ya4O354peaZGdaVvh01wJ7lT0eL0a6I8G5JzsfGRIZuavmzWb+fArGTW\n" +
                    "0rONuD8jnXRwfsgmWAKIQgQgAeiIF9Y09H/zSSf5eb/NMKctOXcQ6qTUTBqW111x\n" +
                    "Brhl5Ztmxs0SMNgMqxVP+9+tzsdomx4HucvF6GEwhtbmAB8hboWs/OjmmpvHnTUs\n" +
                    "LkMcu37eCXidh0A+zEVIotmuO/LQS2rUz/1FbvWj5BFdn2Bp2QU2gCmoV+rak/sx\n" +
                    "DFmc1jZTLsyD1foBAZ6uI7KIvaZ1NRx2cYYzzpUxH1fvk2bb4mnrZWcU0fALRJYP\n" +
                    "1OLkVMMmsb0SOkNHUkwUzWMzhGpnkX8E4qvSMnqQCuluqQ3e5+f+xp4gf58EhvV0\n" +
                    "2nqyQ+aSzxZsWDGlkUZG9GxRBAYPDkqQ7JGU/vWdjXu+FzsK3GbgjZTgKWSKvU3g\n" +
                    "OIpYWB/GJLdzcHYyuOGxGF8CAwEAAQ==";

    @SuppressWarnings("unused")
    public class VerificationResult {
        Boolean valid;
        String message;

        VerificationResult(Boolean valid, String message, String apiToken) {
            this.valid = valid;
            this.message = message;
        }

        public boolean isValid() {
            // Unboxes the Boolean field, which verify always sets to a literal true or false.
            return valid;
        }

        public String getMessage() {
            return message;
        }
    }

    public VerificationResult verify(License license) {
        try {
            // The signature is checked before coverage, so a tampered license reports the
            // signature message even when its app identifier is also wrong.
            verifySignature(license);
            verifyCoverage(license);
            return new VerificationResult(true, null, license.getApiToken());
        } catch (LicenseInvalidException e) {
            // The message is one of the LicenseInvalidException constants.
            return new VerificationResult(false, e.getMessage(), null);
        } catch (SignatureException e) {
            return new VerificationResult(false, "Signature of given license was invalid.", null);
        }
    }

    /**
     * Verifies the signature
     *
     * @param license to verify
     * @throws LicenseInvalidException will be thrown when the Licence is fake
     */
    private void verifySignature(License license) throws LicenseInvalidException, SignatureException {
        // Decoded from the embedded Base64 string on every call.
        PublicKey publicKey = loadPublicKey();

        //Convert to RAW bytes to verify signature.
        byte[] sig = Base64.decode(license.getSignature(), Base64.DEFAULT);
        // The content is the license text with its signature entry removed by License.
        byte[] data = license.getContent().getBytes();

        // Stays false if the algorithm or key is unavailable, which then leads to the mismatch
        // exception below.
        boolean result = false;

        try {
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initVerify(publicKey);
            signature.update(data);
            result = signature.verify(sig);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        }

        if (!result) {
            throw new LicenseInvalidException(LicenseInvalidException.NOT_MATCH_CONTENT_MASSAGE);
        }
    }

    /**
     * Check if the Package Identifier is in the Licence file
     *
     * @param license to validate
     * @throws LicenseInvalidException will be thrown if there is an Package Identifier mismatch
     */
    private void verifyCoverage(License license) throws LicenseInvalidException {
        // Compared ignoring case, so "Android" also passes.
        if (!license.getPlatform().equalsIgnoreCase("android")) {
            throw new LicenseInvalidException(LicenseInvalidException.NOT_COVER_ANDROID_PLATFORM);
        }

        // The running app's package name. License matches it ignoring case and also accepts it
        // with a ".test" suffix.
        String applicationId = SdkContext.getPackageName();
        if (!license.isAppIdentifierAllowed(applicationId)) {
            throw new LicenseInvalidException(LicenseInvalidException.NOT_COVER_APP_ID);
        }
    }

    /**
     * Read the public key from a hard coded {@code String} to verify the licence.
     *
     * @return {@link PublicKey} from the string.
     */
    private PublicKey loadPublicKey() {
        // Returns null after printing a stack trace when RSA is unavailable or the decoded bytes
        // are not a valid X.509 key.
        PublicKey publicKey = null;

        byte[] data = Base64.decode(PUBLIC_KEY_BASE64, Base64.DEFAULT);
        try {
            KeyFactory fact = KeyFactory.getInstance("RSA");
            publicKey = fact.generatePublic(new X509EncodedKeySpec(data));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeySpecException e) {
            e.printStackTrace();
        }

        return publicKey;
    }
}
