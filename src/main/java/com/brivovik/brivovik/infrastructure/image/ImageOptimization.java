/*
 * Decodes image files at reduced size and rotates them upright according to their EXIF
 * orientation. getOptimizedBitmap runs sizeOptimization and then adjustDirection, while
 * getSizeOptimizedBitmap only downsizes. The target size is 400x400 unless setStandardSize changes
 * it before decoding.
 */
package com.brivovik.brivovik.infrastructure.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;

public class ImageOptimization {
    /**
     * These are minimum side lengths the decode keeps, not maximums: the result can be up to
     * nearly twice as large on each side.
     */
    private int standardWidth = 400;
    private int standardHeight = 400;

    public void setStandardSize(int width, int height) {
        this.standardWidth = width;
        this.standardHeight = height;
    }

    public Bitmap getOptimizedBitmap(String filePath) {
        Bitmap resizedBitmap = sizeOptimization(filePath, standardWidth, standardHeight);
        return adjustDirection(resizedBitmap, filePath);
    }

    public Bitmap getSizeOptimizedBitmap(String filePath) {
        return sizeOptimization(filePath, standardWidth, standardHeight);
    }

    /**
     * An unreadable file, or one without the orientation tag, gives 0 degrees, so no rotation is
     * done.
     */
    private int getDegrees(String filePath) {
        ExifInterface exifInterface = null;
        try {
            exifInterface = new ExifInterface(filePath);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (exifInterface == null) {
            return 0;
        }
        int orientation = exifInterface.getAttributeInt(
                ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL);
        return exifOrientationToDegrees(orientation);
    }

    protected Bitmap sizeOptimization(String filePath, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass only fills outWidth and outHeight, with no pixels allocated, so the
        // sample size can be chosen before the real decode.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        options.inJustDecodeBounds = false;
        // The largest power of two that keeps both sides at or above the requested size: for
        // 400x400, 4000x3000 decodes at 4 to 1000x750, and one with a side under 800 whole.
        options.inSampleSize = 1;
        while (options.outWidth / (options.inSampleSize * 2) >= width
                && options.outHeight / (options.inSampleSize * 2) >= height) {
            options.inSampleSize *= 2;
        }
        options.inPurgeable = true;
        return BitmapFactory.decodeFile(filePath, options);
    }

    protected Bitmap adjustDirection(Bitmap bitmap, String path) {
        int degrees = getDegrees(path);
        // A failed decode leaves bitmap null, and an upright image has 0 degrees; both are
        // returned as they are.
        if (degrees != 0 && bitmap != null) {
            Matrix m = new Matrix();
            // Rotating about the centre with filtering lets createBitmap fit the new bounds, so
            // width and height swap for 90 and 270 degrees.
            m.setRotate(degrees, (float) bitmap.getWidth() / 2, (float) bitmap.getHeight() / 2);
            try {
                Bitmap converted = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
                // createBitmap can return the same instance; recycling that one would destroy the
                // bitmap being returned.
                if (bitmap != converted) {
                    bitmap.recycle();
                    bitmap = converted;
                }
            } catch (OutOfMemoryError ex) {
            }
        }
        return bitmap;
    }

    /**
     * Mirrored and transposed orientations map to 0, so only pure rotations are corrected.
     */
    private int exifOrientationToDegrees(int exifOrientation) {
        if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
            return 90;
        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
            return 180;
        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
            return 270;
        }
        return 0;
    }
}
