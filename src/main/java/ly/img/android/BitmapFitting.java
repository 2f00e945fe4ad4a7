package ly.img.android;

import android.graphics.Bitmap;

/**
 * Keeps bitmaps within the size the editor handles.
 */
public class BitmapFitting {

    /**
     * The longest edge, in pixels, that a bitmap may have.
     */
    public static final int MAX_SIZE = 4096;

    /**
     * @param bitmap any bitmap
     * @return the bitmap itself if its longer edge is at most {@link #MAX_SIZE}, else a copy scaled
     * down to that edge with its aspect ratio kept
     */
    public static Bitmap checkFitting(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int longest = Math.max(width, height);
        // A longer edge of exactly MAX_SIZE comes back as is, not copied.
        if (longest <= MAX_SIZE) {
            return bitmap;
        }
        // Example: 8192x2048 gives scale 0.5, so 4096x1024.
        float scale = (float) MAX_SIZE / longest;
        // Math.max(1, ...) keeps a very thin edge from rounding to zero, which createScaledBitmap
        // refuses.
        return Bitmap.createScaledBitmap(bitmap,
                Math.max(1, Math.round(width * scale)),
                Math.max(1, Math.round(height * scale)),
                true);
    }
}
