/*
 * Holds SDK state in static fields: the application context, a RenderScript instance created on
 * first use, and a version string. Setup runs through initWithLicenseResource or
 * initWithLicenseFile, which record where the license lives and then call init. init loads a class
 * by reflection, calls its init method, reads its version and asks AuthorizationManager to
 * authorize. Later getters read the stored context, so getAppContext throws until init has stored
 * one.
 */
package ly.img.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v8.renderscript.RenderScript;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import ly.img.android.authorization.AuthorizationManager;

/**
 * A collection of Settings in static context. Allow access without pass many settings around.
 */

public class SdkContext {

    private static RenderScript renderScript = null;

    @SuppressLint("StaticFieldLeak")
    private static Context context;
    private static String version = null;
    /**
     * Set before any other step, so a repeated call only logs, even when the first attempt failed
     * partway.
     */
    private static boolean initialized = false;

    public static void init(Context context) {
        if (!initialized) {
            initialized = true;
            SdkContext.context = context;
            if (context instanceof Activity) {
                // An Activity is swapped for its application context so the static field does not
                // keep the Activity.
                SdkContext.context = context.getApplicationContext();
                Log.w("PEDSK", "Warning: Init a services with activity context may produce Memory leaks.\nDo init of services with the application context instead.\nThis is only a Warning, because this mistake it is handled by PESDK.init() but you should pay attention.");
            }
            try {
                Class.forName("android.os.AsyncTask");
            } catch (Throwable ignore) { /* ignore */ }
            try {
                // Any reflection failure, such as a missing class, method or field, is rethrown as
                // a RuntimeException, so authorization is not reached.
                Class PESDKInit = Class.forName("ly.img.android.PESDKInit");
                Method method = PESDKInit.getDeclaredMethod("init");
                method.setAccessible(true);
                method.invoke(null);
          
                Field field = PESDKInit.getDeclaredField("VERSION_NAME");
                field.setAccessible(true);
                version = (String) field.get(null);

            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            // Throws AuthorizationException when the license cannot be loaded or fails
            // verification, and init does not catch it.
            AuthorizationManager.getInstance().authorize();

        } else {
            Log.w("PEDSK", "Warning: Do not call PESDK.init() twice.");
        }
    }

    public static void initWithLicenseResource(Context context, @StringRes int licenseId) {
        if (!initialized) {
            SdkContext.context = context;
            // Any value other than -1 makes the license load from this string resource instead of
            // an asset.
            AuthorizationManager.licenseResId = licenseId;
            init(context);
        }
    }

    public static void initWithLicenseFile(Context context, String licenseAssetName) {
        if (!initialized) {
            SdkContext.context = context;
            // Used only while licenseResId is still -1.
            AuthorizationManager.licenseAssetName = licenseAssetName;
            init(context);
        }
    }

    public static Bitmap checkFitting(Bitmap bitmap) {
        return BitmapFitting.checkFitting(bitmap);
    }

    /* * * S T A T I C   W R A P P E R   * * * */

    public static SharedPreferences getSharedPreferences(String name, int mode) {
        return getAppContext().getSharedPreferences(name, mode);
    }

    @NonNull
    public static Resources getAppResource() {
        // Before init this logs and falls back to system resources instead of throwing like
        // getAppContext.
        if (context != null) {
            return context.getResources();
        }
        Log.e("EditorKit", "Please Call PESDK.init() in Application onCreate");
        return Resources.getSystem();
    }

    public static RenderScript getAppRsContext() {
        // Created on the first call and reused afterwards, with low priority. Errors are logged by
        // ErrorHandler and messages are dropped.
        if (renderScript == null) {
            renderScript = RenderScript.create(getAppContext());
            renderScript.setPriority(RenderScript.Priority.LOW);
            renderScript.setErrorHandler(new ErrorHandler());
            renderScript.setMessageHandler(new MessageHandler());
        }
        return renderScript;
    }

    public static String getPackageName() {
        return getAppContext().getPackageName();
    }

    /* * * S T A T I C   G E T T E R   * * * */

    public static String getVersion() {
        // Splits on dots, removes "&" and "?" from each part and rejoins the parts with dots. For
        // example "1.&2?.3" becomes "1.2.3", and a missing version gives an empty string.
        if (version == null) {
            version = "";
        }
        int c = 0;
        String ret = "";
        String[] parts = version.split("[.]");
        for (String s : parts) {
            s = s.replace("&", "");
            s = s.replace("?", "");
            ret += ((c++ == 0 ? "" : ".") + s);
        }
        return ret;
    }

    @NonNull
    public static Context getAppContext() {
        if (context == null) {
            // Every static wrapper here goes through this method, so each one fails this way
            // before init.
            throw new RuntimeException("Please Call PESDK.init() in Application onCreate");
        }
        return context;
    }

    public static Object getSystemService(@NonNull String name) {
        return getAppContext().getSystemService(name);
    }

    public static boolean hasFeature(Feature feature) {
        return AuthorizationManager.getInstance().hasFeature(feature);
    }

    public static void saveEdit() {
        AuthorizationManager.getInstance().recordEdit();
    }


    private static class ErrorHandler extends RenderScript.RSErrorHandler {
        @Override
        public void run() {
            // RenderScript fills mErrorNum and mErrorMessage before calling run.
            Log.e("PESDK", "RenderscriptError:" + mErrorNum + " - " + mErrorMessage);
        }
    }

    @SuppressWarnings("EmptyMethod")
    private static class MessageHandler extends RenderScript.RSMessageHandler {
        @Override
        public void run() {
        }
    }

}
