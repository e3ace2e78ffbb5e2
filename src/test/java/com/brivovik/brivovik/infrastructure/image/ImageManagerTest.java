/*
 * Exercises the image helpers with native graphics so JPEG and PNG encoding and decoding give real
 * sizes: ImageManager.compress stepping its quality down, saving, reading back and removing a
 * local file, ImageOptimization downscaling and honouring an EXIF rotation, and ImageDownloadAsync
 * fetching a PNG from a local HTTP server. solid and encode build the bitmaps and the byte arrays
 * the results are measured against.
 */
package com.brivovik.brivovik.infrastructure.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ExifInterface;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageManagerTest {

    @Test
    public void compressStepsQualityDownByFiveUntilUnderMaximum() {
        // Random opaque pixels barely compress, so the JPEG size falls steadily with quality and
        // each size bound picks one quality.
        Bitmap noise = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        // A fixed seed gives the same noise, and so the same encoded sizes, on every run.
        Random random = new Random(1);
        for (int x = 0; x < 100; x++) {
            for (int y = 0; y < 100; y++) {
                // OR with Color.BLACK sets the alpha byte to full, so every pixel is opaque.
                noise.setPixel(x, y, random.nextInt() | Color.BLACK);
            }
        }
        // A limit one byte above the size at quality 100 lets the start quality fit at once; the
        // next limit, one byte above the size at 80, must make quality step 100, 95, 90, 85 and
        // stop at 80.
        assertEquals(100, ImageManager.compress(noise, encode(noise, Bitmap.CompressFormat.JPEG, 100).length + 1, 100));
        assertEquals(80, ImageManager.compress(noise, encode(noise, Bitmap.CompressFormat.JPEG, 80).length + 1, 100));
    }

    @Test
    public void savedImageIsReadBackDownscaledAndRemoved() {
        // Saved at quality 90 under the name later used to remove it.
        ImageManager.saveImageToLocal("saved.jpg", solid(80, 80), 90);
        // The name is appended straight to getLocalDirPath, so that path is expected to end with a
        // separator.
        File file = new File(ImageManager.getLocalDirPath() + "saved.jpg");

        // sample size 10: 8 px here, 10 px if it acted as 8 as the code's comment says
        Bitmap read = ImageManager.getImageFromPath(file.getPath());
        assertTrue(read.getWidth() <= 10 && read.getHeight() <= 10);

        ImageManager.removeImageInLocal("saved.jpg");
        // Removal by name must delete the very file that was saved.
        assertFalse(file.exists());
    }

    @Test
    public void optimizedBitmapIsDownscaledAndTurnedByExif() throws Exception {
        // The cache directory gives a writable file that only this test uses.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "turned.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(encode(solid(80, 40), Bitmap.CompressFormat.JPEG, 90));
        }
        ExifInterface exif = new ExifInterface(file.getPath());
        // A quarter turn swaps width and height, so the 80x40 picture must come back 40x80.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();

        ImageOptimization optimization = new ImageOptimization();
        // the default 400x400 keeps a small image whole; 20x10 asked for decodes it at a quarter
        Bitmap bitmap = optimization.getOptimizedBitmap(file.getPath());
        assertEquals(40, bitmap.getWidth());
        assertEquals(80, bitmap.getHeight());
        optimization.setStandardSize(20, 10);
        bitmap = optimization.getOptimizedBitmap(file.getPath());
        // A quarter of 80x40 is 20x10, turned by the EXIF tag into 10 wide and 20 high.
        assertEquals(10, bitmap.getWidth());
        assertEquals(20, bitmap.getHeight());
    }

    @Test
    public void downloadFromServerReachesListener() throws Exception {
        final byte[] png = encode(solid(16, 16), Bitmap.CompressFormat.PNG, 100);
        // Port 0 lets the system pick a free port, read back below to build the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/picture.png", exchange -> {
            // The declared length is the PNG's size, so the client reads exactly those bytes.
            exchange.sendResponseHeaders(200, png.length);
            exchange.getResponseBody().write(png);
            exchange.close();
        });
        server.start();
        // A one-element array lets the listener lambda hand back its result, since a captured
        // local must be effectively final.
        final Bitmap[] received = new Bitmap[1];
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/picture.png";
            new ImageDownloadAsync(activity, url, bitmap -> received[0] = bitmap).execute();
            // The download runs off the test thread; each pass sleeps and idles the main looper so
            // work it posts there can run, giving up after ten seconds.
            for (long end = System.currentTimeMillis() + 10000; received[0] == null && System.currentTimeMillis() < end; ) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
        } finally {
            // Stopped in finally so the server's port and thread are released even when the wait
            // or activity setup throws.
            server.stop(0);
        }
        assertNotNull(received[0]);
        // Width 16 shows the PNG arrived whole and decoded at full size.
        assertEquals(16, received[0].getWidth());
    }

    private static Bitmap solid(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // A plain fill is enough where only sizes are checked.
        bitmap.eraseColor(Color.BLUE);
        return bitmap;
    }

    private static byte[] encode(Bitmap bitmap, Bitmap.CompressFormat format, int quality) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(format, quality, out);
        return out.toByteArray();
    }
}
