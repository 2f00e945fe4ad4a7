package ly.img.android;

import android.support.annotation.Nullable;

/**
 * The tools a license can enable.
 */
public enum Feature {
    /**
     * Constant names are matched against license names, so renaming one changes parsing.
     */
    CAMERA,
    FILTER,
    ADJUSTMENT,
    TRANSFORM,
    TEXT,
    STICKER,
    BRUSH;

    /**
     * Find the feature of a name in the license, ignoring case.
     *
     * @param name the feature name
     * @return the feature, or {@code null} for a name this version does not know
     */
    @Nullable
    public static Feature parse(String name) {
        // Unlike valueOf, which throws, an unknown or null name gives null.
        for (Feature feature : values()) {
            if (feature.name().equalsIgnoreCase(name)) {
                return feature;
            }
        }
        return null;
    }
}
