/*
 * Checks that the typeface cache loads one face per code from the app's assets and hands back the
 * same instance on repeat calls. Codes 0 to 3 must give four different faces, and code 9, outside
 * that range, must give the same face as code 1.
 */
package com.telrotra.customeview;

import android.content.res.AssetManager;
import android.graphics.Typeface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class TypefaceCacheTest {

    @Test
    public void eachCodeLoadsItsFaceOnceAndOthersShareTheBookFace() {
        AssetManager assets = RuntimeEnvironment.getApplication().getAssets();
        Set<Typeface> faces = new HashSet<>();
        for (int code = 0; code <= 3; code++) {
            Typeface face = TypefaceCache.get(assets, code);
            assertNotNull(face);
            faces.add(face);
            assertSame(face, TypefaceCache.get(assets, code));
        }
        assertEquals(4, faces.size());
        assertSame(TypefaceCache.get(assets, 1), TypefaceCache.get(assets, 9));
    }
}
