package ly.img.android;

/**
 * Looked up by name from {@link SdkContext#init}, which calls {@link #init()} and reads
 * {@link #VERSION_NAME}.
 */
final class PESDKInit {

    /**
     * The library's version, taken from the build; it is sent with each tracking request.
     */
    static final String VERSION_NAME = "${project.version}";

    /**
     * Holds only statics and is never instantiated.
     */
    private PESDKInit() {
    }

    /**
     * Keep the name and static, no-argument form: it is reached by name, not linked.
     */
    static void init() {
        // Nothing to set up before the license is loaded.
    }
}
