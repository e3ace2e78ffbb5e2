/*
 * Turns an image from the gallery, or a cropped camera image, into a downsized and upright Bitmap,
 * using the decoding in ImageOptimization. activity and imageListener are set by the subclass and
 * must be set before these methods run. galleryToImage first asks ImageProcessForGallery for a
 * file path. If it gets none, it reads the path from a MediaStore query. A path starting with
 * "https" is handed to ImageDownloadAsync, which returns null at once and delivers the bitmap
 * later through imageListener. cameraToImage decodes the crop output file and then deletes it.
 */
package com.brivovik.brivovik.infrastructure.image;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

public class ImageConvertor extends ImageOptimization {
    protected Activity activity;
    protected ImageManager.ImageListener imageListener;
    protected ImageDownloadAsync imageDownloadAsync;

    protected Bitmap galleryToImage(Intent data) {
        String filePath = null;
        ImageProcessForGallery imageProcessForGallery = new ImageProcessForGallery(activity);
        try {
            // Any exception here is only printed, which leaves filePath null and sends control to
            // the MediaStore fallback below.
            filePath = imageProcessForGallery.processImage(data.getData().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (filePath == null) {
            if (data.getData().toString() ==  null) return null;
            // initPath can return null, for example when the query matches no row.
            filePath = initPath(data);
            return getOptimizedBitmap(filePath);
        }
        // Remote images are downloaded asynchronously and delivered through the listener
        if (filePath.substring(0, 5).equals("https")) {
            // Only this reference to the task is kept; any result comes through imageListener, not
            // through the return value.
            imageDownloadAsync = new ImageDownloadAsync(activity, filePath, imageListener);
            imageDownloadAsync.execute();
            return null;
        } else {
            return getOptimizedBitmap(filePath);
        }
    }

    /**
     * Returns the first row's DATA value, or null when the query gives no cursor or no rows.
     */
    private String initPath(Intent data) {
        Uri uri = data.getData();
        String[] proj = {MediaStore.Images.Media.DATA};

        Cursor cursor = activity.getContentResolver().query(uri, proj, null, null, null);

        int columnIndex = 0;
        if (cursor != null) {
            columnIndex = cursor.getColumnIndex(proj[0]);
        }
        String imagePath = null;
        // moveToFirst is false on an empty result, which leaves imagePath null.
        if (cursor != null && cursor.moveToFirst()) {
            imagePath = cursor.getString(columnIndex);
        }
        // The cursor is closed before returning, whether or not a row was read.
        if (cursor != null) {
            cursor.close();
        }
        return imagePath;
    }

    protected Bitmap cameraToImage(Uri cropFileUri) {
        String filePath = cropFileUri.getPath();
        // The bitmap is decoded fully into memory before the next line deletes its source file;
        // reversing the two steps would leave nothing to decode.
        Bitmap returnBitmap = getOptimizedBitmap(filePath);
        removeTempBitmap(filePath);
        return returnBitmap;
    }

    private void removeTempBitmap(String filePath) {
        File bitmapFile = new File(filePath);
        if (bitmapFile.exists()) bitmapFile.delete();
    }
}
