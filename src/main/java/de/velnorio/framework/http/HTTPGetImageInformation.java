package de.velnorio.framework.http;

import android.graphics.Bitmap;

/**
 * Receives the picture that HTTP downloads for a TYPE_GET_IMAGE request.
 */
public class HTTPGetImageInformation implements HTTPInformation {
    private Bitmap image;

    public void setImage(final Bitmap image) {
        this.image = image;
    }

    public Bitmap getImage() {
        return this.image;
    }
}
