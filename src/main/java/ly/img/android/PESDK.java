package ly.img.android;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v8.renderscript.RenderScript;

/**
 Init the <b>Photo Editor SDK</b> for use in an Activity.
 */
@SuppressWarnings("unused")
public class PESDK {

    /**
     * Init the Photo Editor SDK for use in an Activity with a Resource File.
     * This Method will not Init twice. So you can call it more as one time from different Activities.
     *
     * @param context The Activity context or Application context
     * @param licenseFileRes The license value as StringRes
     */
    public static void init(Context context, @StringRes int licenseFileRes) {
        // Stores the resource id so the license is read from a string resource instead of an
        // asset; has no effect once the SDK is initialized.
        SdkContext.initWithLicenseResource(context, licenseFileRes);
    }

    /**
     * Init the Photo Editor SDK for use in an Activity with a file from asset folder.
     * This Method will not Init twice. So you can call it more as one time from different Activities.
     *
     * @param context The Activity context or Application context
     * @param licenseFileName Path to the license file from the asset folder
     */
    public static void init(Context context, String licenseFileName) {
        // Stores the asset name so the license is read from the assets folder; has no effect once
        // the SDK is initialized.
        SdkContext.initWithLicenseFile(context, licenseFileName);
    }

    /**
     * Check the fitting of an {@link Bitmap}
     *
     * @param bitmap any bitmap
     * @return the given bitmap in a correct size
     */
    public static Bitmap checkFitting(Bitmap bitmap) {
        // Delegates to BitmapFitting; the returned bitmap may be a different object from the
        // argument.
        return SdkContext.checkFitting(bitmap);
    }

    /**
     * Get the application resource
     *
     * @return The app {@link Resources}
     */
    @NonNull
    public static Resources getAppResource() {
        // Falls back to system resources and logs an error if init was not called, so app
        // resources are only available after init.
        return SdkContext.getAppResource();
    }

    /**
     * Return the app {@link RenderScript}
     *
     * @return the app {@link RenderScript}
     */
    public static RenderScript getAppRsContext() {
        // Created lazily on first call and then shared for the life of the process.
        return SdkContext.getAppRsContext();
    }

    /**
     * Return the app {@link Context}
     *
     * @return the app {@link Context}
     */
    @NonNull
    public static Context getAppContext() {
        // Throws a RuntimeException if called before init.
        return SdkContext.getAppContext();
    }

    /**
     * Returns {@code true} if the given feature is available with the current
     * {@link ly.img.android.authorization.license.License}
     *
     * @param feature to check
     * @return {@code true} if given feature is available
     */
    public static boolean hasFeature(Feature feature) {
        // Throws AuthorizationException if the license is expired or lists no features, rather
        // than returning false.
        return SdkContext.hasFeature(feature);
    }

    /**
     * Return an Android system service
     *
     * @param name Of {@link android.content.Context} Service
     */
    public static Object getAppSystemService(@NonNull String name) {
        // Goes through the stored application context, so it throws if init was not called.
        return SdkContext.getSystemService(name);
    }

    /**
     * Records an edit of the photo to increment the edit count by {@code 1}
     */
    public static void saveEdit() {
        // Has no effect for enterprise licenses or before a license has been loaded.
        SdkContext.saveEdit();
    }
}
