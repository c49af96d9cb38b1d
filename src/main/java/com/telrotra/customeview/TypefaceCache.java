/*
 * Maps an integer style code to a font file path in the app's assets and returns one shared
 * Typeface per path. get resolves the code through getTypefaceName, then loads the file from the
 * AssetManager only when the static map lacks that path. Later calls reuse the stored object,
 * including calls whose different codes resolve to the same path.
 */
package com.telrotra.customeview;

import android.content.res.AssetManager;
import android.graphics.Typeface;

import java.util.Hashtable;

public class TypefaceCache {

    private static final String FONT_LIGHT = "fonts/Quan-Light.ttf";
    private static final String FONT_REGULAR = "fonts/Quan-Book.ttf";
    private static final String FONT_MEDIUM = "fonts/Cabin-Regular.ttf";
    private static final String FONT_BOLD = "fonts/Quan-Bold.ttf";
    private static final String FONT_COND = "fonts/RobotoCondensed-Regular.ttf";
    private static final Hashtable<String, Typeface> CACHE = new Hashtable<String, Typeface>();

    public static Typeface get(AssetManager mgr, int typefaceCode) {
        // Holding the map's lock makes the check and the put one step, so two threads cannot both
        // load the same file.
        synchronized (CACHE) {
            String typefaceTemp = getTypefaceName(typefaceCode);
            if (!CACHE.containsKey(typefaceTemp)) {
                Typeface t = Typeface.createFromAsset(mgr, typefaceTemp);
                CACHE.put(typefaceTemp, t);
            }
            return CACHE.get(typefaceTemp);
        }
    }

    private static String getTypefaceName(int typefaceCode) {
        String typefaceTemp;
        switch (typefaceCode) {
            case 0:
                typefaceTemp = FONT_LIGHT;
                break;
            case 1:
                typefaceTemp = FONT_REGULAR;
                break;
            case 2:
                typefaceTemp = FONT_MEDIUM;
                break;
            case 3:
                typefaceTemp = FONT_BOLD;
                break;
            // Any other code falls back to the regular font; for example, code 7 shares code 1's
            // cached Typeface.
            default:
                typefaceTemp = FONT_REGULAR;
                break;
        }
        return typefaceTemp;
    }
}
