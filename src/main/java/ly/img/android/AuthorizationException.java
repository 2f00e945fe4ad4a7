package ly.img.android;

/**
 * Thrown when the license cannot be loaded, is refused or does not allow a request.
 */
public class AuthorizationException extends RuntimeException {

    /**
     * Tests compare the message exactly, so pass it through unchanged.
     */
    public AuthorizationException(String message) {
        super(message);
    }
}
