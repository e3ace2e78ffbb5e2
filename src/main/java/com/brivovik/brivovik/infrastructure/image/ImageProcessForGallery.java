/*
 * Maps a gallery uri string to a file path or a web address from its scheme alone, without opening
 * the file.
 */
package com.brivovik.brivovik.infrastructure.image;

import android.app.Activity;
import android.net.Uri;

/**
 * Turns a picked gallery uri into the path ImageConvertor reads: a local file path, or an https
 * address that is downloaded later. Null when it can't tell; the caller then queries the uri's
 * MediaStore DATA column itself.
 */
public class ImageProcessForGallery {

    /**
     * The uri alone tells the path, so the activity is not needed.
     */
    public ImageProcessForGallery(Activity activity) {
    }

    public String processImage(String uriString) {
        Uri uri = Uri.parse(uriString);
        String scheme = uri.getScheme();
        // An https uri comes back exactly as given, so the later download gets the full address.
        if ("https".equalsIgnoreCase(scheme)) {
            return uriString;
        }
        if (scheme == null || "file".equalsIgnoreCase(scheme)) {
            return uri.getPath();
        }
        return null;
    }
}
