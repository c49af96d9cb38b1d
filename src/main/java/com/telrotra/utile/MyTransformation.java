/*
 * A Glide transformation that rotates a decoded thumbnail by a fixed angle. It ignores the
 * requested output size and the bitmap pool, and getId puts the angle in Glide's cache key.
 */
package com.telrotra.utile;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Turns a clip thumbnail by the given degrees, so a clip recorded in landscape shows upright.
 */
public class MyTransformation extends BitmapTransformation {

    private int rotate;

    public MyTransformation(Context context, int rotate) {
        super(context);
        this.rotate = rotate;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        Matrix matrix = new Matrix();
        matrix.postRotate(rotate);
        // Filtering is on, and the new bitmap is sized to the rotated content, so at 90 degrees a
        // 320x240 thumbnail comes out 240x320.
        return Bitmap.createBitmap(toTransform, 0, 0, toTransform.getWidth(), toTransform.getHeight(), matrix, true);
    }

    @Override
    public String getId() {
        return "com.telrotra.utile.MyTransformation." + rotate;
    }
}
