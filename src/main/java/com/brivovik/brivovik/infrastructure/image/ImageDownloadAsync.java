/*
 * Downloads a remote image off the main thread into the activity's cache directory, under a
 * timestamp-based .jpg name. It then decodes the file downsampled with ImageOptimization's default
 * 400x400 target. After execute(), doInBackground does the download and decoding, and
 * onPostExecute passes a non-null result to the listener on the main thread.
 */
package com.brivovik.brivovik.infrastructure.image;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class ImageDownloadAsync extends AsyncTask<Void, Void, Bitmap> {
    private Activity activity;
    private ImageManager.ImageListener imageListener;
    private String imageUrl;

    public ImageDownloadAsync(Activity activity, String imageUrl, ImageManager.ImageListener imageListener) {
        this.activity = activity;
        this.imageListener = imageListener;
        this.imageUrl = imageUrl;
    }

    @Override
    protected Bitmap doInBackground(Void... strings) {
        String filePath = null;
        File file = null;
        try {
            // The file name is the current time in milliseconds, so each download normally gets
            // its own file.
            filePath = activity.getCacheDir() + "/" + System.currentTimeMillis() + ".jpg";
            URL url = new URL(imageUrl);

            file = new File(filePath);
            // Both streams are closed on every path, an error included.
            try (InputStream inputStream = url.openStream();
                 OutputStream outputStream = new FileOutputStream(file)) {
                saveRemoteFile(inputStream, outputStream);
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            // A failed or partial download is not decoded.
            e.printStackTrace();
            return null;
        }
        // A fresh ImageOptimization is used, so any size set with setStandardSize elsewhere does
        // not apply, and no EXIF rotation is applied to the result.
        return new ImageOptimization().getSizeOptimizedBitmap(filePath);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        // When the download or decoding fails the listener is never called, so callers get no
        // failure callback.
        if (bitmap != null) {
            imageListener.finish(bitmap);
        }
    }

    /**
     * Copies one byte per read until read returns -1 at end of stream, then flushes before the
     * caller's try-with-resources closes both streams.
     */
    public void saveRemoteFile(InputStream is, OutputStream fos) throws IOException {
        int ch;
        while ((ch = is.read()) != -1) {
            fos.write(ch);
        }
        fos.flush();
    }
}
