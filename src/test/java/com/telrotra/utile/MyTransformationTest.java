/*
 * Checks that MyTransformation turns a bitmap by 90 or 270 degrees, which swaps its width and
 * height.
 */
package com.telrotra.utile;

import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MyTransformationTest {

    @Test
    public void turnsTheThumbnailByItsDegrees() {
        // The bitmap is 40 wide and 20 tall, so the result must come back 20 wide and 40 tall for
        // both angles.
        Bitmap landscape = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        for (int degrees : new int[]{90, 270}) {
            Bitmap turned = new MyTransformation(RuntimeEnvironment.getApplication(), degrees)
                    .transform(new BitmapPoolAdapter(), landscape, 40, 20);
            assertEquals(20, turned.getWidth());
            assertEquals(40, turned.getHeight());
        }
    }
}
