/*
 * Checked exception that carries a license failure message. The message texts are public
 * constants, so the code that throws them and the code that reports them use the same strings, and
 * the two-argument form keeps the underlying parse error as its cause.
 */
package ly.img.android;

public class LicenseInvalidException extends Exception {
    public static final String JSON_PARSE_ERROR_MASSAGE = "The license file could not be parsed.";
    public static final String NOT_MATCH_CONTENT_MASSAGE = "The license signature does not match its content.";
    public static final String NOT_COVER_ANDROID_PLATFORM = "The given license does not cover the Android platform.";
    public static final String NOT_COVER_APP_ID = "The given license does not cover the current app.";
    public static final String EXPIRED_MASSAGE = "Your PESDK license is expired.";
    /**
     * Ends with a separator, because License appends the formatted expiry date when two days or
     * less are left.
     */
    public static final String EXPIRED_EXPIRE_SOON = "Your PESDK license expire soon at: ";
    public static final String LICENCE_TO_OLD = "Please update your Licence version";

    public LicenseInvalidException(String message) {
        super(message);
    }

    public LicenseInvalidException(String message, Exception cause) {
        super(message, cause);
    }
}
