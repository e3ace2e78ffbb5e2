/*
 * Runs image picking through activity results. doGallery or doCamera launches an external
 * activity. The host activity must forward each result to delegateResult. For a gallery or camera
 * result, delegateResult starts a square crop into a new file. For the crop result, it decodes
 * that file and passes the bitmap to the ImageListener. cameraFileUri and cropFileUri carry state
 * between these calls, so one instance must handle the whole sequence. Static helpers choose a
 * JPEG quality, save or delete JPEGs under an external directory, and decode a path downsampled.
 */
package com.brivovik.brivovik.infrastructure.image;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ImageManager extends ImageConvertor {
    /**
     * These request codes tell delegateResult which of its three steps a returned result belongs
     * to.
     */
    public static final int REQUEST_PICK_FROM_GALLERY = 0;
    public static final int REQUEST_TAKE_FROM_CAMERA = 1;
    public static final int REQUEST_CROP_IMAGE = 2;
    private static final String TAG = ImageManager.class.getName();

    /**
     * Set by doCamera and read when the camera result comes back; the camera writes its photo to
     * this file.
     */
    private Uri cameraFileUri;
    /**
     * Set when a crop is launched and read when the crop result comes back, because the crop
     * writes to this file instead of returning data.
     */
    private Uri cropFileUri;

    public ImageManager(Activity activity) {
        this.activity = activity;
    }

    public void setImageListener(ImageListener imageListener) {
        this.imageListener = imageListener;
    }

    /**
     * The order is resultCode then requestCode, the reverse of onActivityResult's own parameters,
     * so callers must swap them when they forward.
     */
    public void delegateResult(int resultCode, int requestCode, Intent data) {
        // Cancelled or failed results stop here, and the listener is not called.
        if (resultCode != Activity.RESULT_OK) {
            return;
        };

        Bitmap resultBitmap = null;
        switch (requestCode) {
            case REQUEST_PICK_FROM_GALLERY:
                cropFileUri = Uri.fromFile(makeImageFile());
                Intent intent = makeCropIntent(data.getData(), cropFileUri);
                activity.startActivityForResult(intent, REQUEST_CROP_IMAGE);
                break;
            case REQUEST_TAKE_FROM_CAMERA:
                cropFileUri = Uri.fromFile(makeImageFile());
                intent = makeCropIntent(cameraFileUri, cropFileUri);
                activity.startActivityForResult(intent, REQUEST_CROP_IMAGE);
                break;
            case REQUEST_CROP_IMAGE:
                try {
                    // On IOException the user sees a toast, resultBitmap stays null and the
                    // listener is not called.
                    resultBitmap = MediaStore.Images.Media.getBitmap(activity.getContentResolver(), cropFileUri);
                } catch (IOException e) {
                    Log.e(TAG, "delegateResult: ", e);
                    Toast.makeText(activity, "Fail to create profile image", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
        }

        // Only the crop step sets resultBitmap, so the gallery and camera steps end here after
        // launching the crop. setImageListener must have been called before a crop result arrives.
        if (resultBitmap != null) {
            imageListener.finish(resultBitmap);
        }
    }

    /**
     * These extras ask for a 1:1 crop saved as JPEG to output, with return-data false, which is
     * why the crop step reads cropFileUri and not the result intent.
     */
    private Intent makeCropIntent(Uri camera, Uri output) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(camera, "image/*");
        intent.putExtra("output", output);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("scale", true);

        intent.putExtra("crop", true);
        intent.putExtra("return-data", false);
        return intent;
    }

    public void doGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("vnd.android.cursor.dir/image");
        intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        activity.startActivityForResult(intent, REQUEST_PICK_FROM_GALLERY);
    }

    public void doCamera() {
        cameraFileUri = Uri.fromFile(makeImageFile());
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraFileUri);
        activity.startActivityForResult(intent, REQUEST_TAKE_FROM_CAMERA);
    }

    public static Bitmap getImageFromPath(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Unlike ImageOptimization, this uses a fixed sample factor with no target size and no
        // rotation correction.
        options.inSampleSize = 10;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Lowers quality in steps of 5 until the JPEG is under maximum bytes. For example, starting at
     * 100 it tries 100, 95, 90 and so on, re-encoding each time. A quality under 5 is
     * returned even when still too large, since the next step would go below 0.
     */
    public static int compress(Bitmap bitmap, int maximum, int quality) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        byte[] bytes = baos.toByteArray();
        // Each call re-encodes the whole bitmap; starting at 100 there are at most 21 encodes,
        // ending at 0 if none fits.
        if (bytes.length < maximum || quality < 5) {
            return quality;
        } else {
            return compress(bitmap, maximum, quality - 5);
        }
    }

    public static String getLocalDirPath() {
        return (Environment.getExternalStorageDirectory() + "/campusstore/");
    }

    /**
     * name is appended directly to the directory path, and compress is the JPEG quality, for
     * example a value from compress(). Exceptions are only printed, and the stream is closed in
     * finally on every path.
     */
    public static void saveImageToLocal(String name, Bitmap bitmap, int compress) {
        if (bitmap == null) {
            return;
        }
        String storage = getLocalDirPath();
        File dir = new File(storage);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(storage + name);
        OutputStream os = null;
        try {
            // If the file already exists this returns false, and the FileOutputStream below
            // overwrites it.
            file.createNewFile();
            os = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, compress, os);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (os != null) {
                    os.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static void removeImageInLocal(String name) {
        String storage = getLocalDirPath();
        File file = new File(storage + name);
        // The result is ignored, so a missing file is silently skipped.
        file.delete();
    }

    /**
     * Names have millisecond resolution, so a crop's output doesn't take its camera source's name.
     */
    private File makeImageFile() {
        // This directory differs from getLocalDirPath; crop and camera files are kept apart from
        // saved images.
        String path = Environment.getExternalStorageDirectory() + "/brivovik/";
        String name = getNowTime() + ".jpg";

        File myPath = new File(path);
        if (!myPath.exists()) {
            myPath.mkdirs();
        }
        return new File(myPath, name);
    }

    private String getNowTime() {
        // Gives a 17-digit name running from year to milliseconds, so names sort by creation time.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.KOREA);
        Date curDate = new Date();
        return dateFormat.format(curDate);
    }

    /**
     * Gets the final bitmap, either from delegateResult after a crop or from ImageDownloadAsync
     * after a download; on failure it is not called.
     */
    public interface ImageListener {
        void finish(Bitmap bitmap);
    }
}
